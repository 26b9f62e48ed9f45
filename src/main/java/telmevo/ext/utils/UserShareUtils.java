package telmevo.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import telmevo.run.bean.AppBean;
import telmevo.run.bean.TVCodeBean;

/**
 * What the app keeps between starts: the login (preferences "user"), the first-run help flags, and
 * the set-top box binding, which lives in the "config" preferences that MainActivity's bind chain
 * writes (userSTB, deviceNo, userCode).
 */
public class UserShareUtils {

	private static final String USER = "user";
	private static final String CONFIG = "config";
	private static UserShareUtils instance;

	public static synchronized UserShareUtils getInstance() {
		if (instance == null) {
			instance = new UserShareUtils();
		}
		return instance;
	}

	private SharedPreferences user(Context context) {
		return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
	}

	private SharedPreferences config(Context context) {
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	/** The stored login as a TVCodeBean, or null when nobody is logged in. */
	public Object getLoginInfo(Context context) {
		// Stored as JSON text; missing or unparsable text gives null.
		return AppUtil.getJSONBean(user(context).getString("login", null), TVCodeBean.class);
	}

	public void setLoginInfo(Context context, TVCodeBean bean) {
		// commit writes before returning, so the login is stored by the time the next screen reads
		// it.
		user(context).edit().putString("login", JSON.toJSONString(bean)).commit();
	}

	/** Forgets the set-top box of the last login, so that the new login's box is fetched again. */
	public void clearInfo(Context context) {
		// Removes the box keys, along with userToken.
		config(context).edit().remove("userSTB").remove("deviceNo").remove("userCode")
				.remove("userToken").commit();
	}

	/** Logs out. */
	public void clearLoginInfo(Context context) {
		user(context).edit().remove("login").commit();
		// Logging out also clears the box binding, so the next login does not inherit this user's
		// box.
		clearInfo(context);
	}

	public Object getHelpInfo(Context context) {
		AppBean bean = (AppBean) AppUtil.getJSONBean(user(context).getString("help", null), AppBean.class);
		// Never null: a new AppBean is returned when nothing is stored or the text does not parse.
		return bean == null ? new AppBean() : bean;
	}

	public void setHelpInfo(Context context, AppBean bean) {
		user(context).edit().putString("help", JSON.toJSONString(bean)).commit();
	}

	/** The set-top box binding: stbStatus 0 unbound, else bound; deviceNo and userCode of the box. */
	public TVCodeBean getTVInfo(Context context) {
		SharedPreferences sp = config(context);
		TVCodeBean bean = new TVCodeBean();
		// Built fresh from preferences on each call; missing keys give 0 and empty strings, which
		// means unbound.
		bean.setStbStatus(sp.getInt("userSTB", 0));
		bean.setDeviceNo(sp.getString("deviceNo", ""));
		bean.setUserCode(sp.getString("userCode", ""));
		return bean;
	}

	public void setTVInfo(Context context, int status, String deviceNo) {
		// userCode is not written here and keeps its earlier value.
		config(context).edit().putInt("userSTB", status).putString("deviceNo", deviceNo).commit();
	}
}
