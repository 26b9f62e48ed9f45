/*
 * Serializable holder of three strings (app name, version name and app URL) with plain accessors.
 * Each stays null until set, and TVCodeBean carries one as its appVersion.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * The newest app version offered by the server.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String versionName;
	private String appUrl;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

}
