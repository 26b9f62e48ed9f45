package telmevo.run.bean;

import java.io.Serializable;

/**
 * Reply envelope of every server call: success is "true" or "false"; result holds the JSON of
 * the bean the caller maps it to, or an error message.
 */
public class MsgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A string, not a boolean. Compare it with "true", and expect null until it is set.
	 */
	private String success;
	private String result;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
