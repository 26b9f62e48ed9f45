package telmevo.run.bean;

/**
 * The phone's identity, filled in by AppUtil.getInfo and sent with login and uploads.
 */
public class UserBean {

	/**
	 * Mutable statics that start empty. Read them only after they have been filled.
	 */
	public static String DEVICEID = "";
	public static String MODEL = "";
	public static String VERSION_RELEASE = "";
	public static String VERSION_SDK = "";
}
