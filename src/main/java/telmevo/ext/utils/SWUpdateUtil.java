/*
 * Checks for an app update: checkVersion posts to the update URL, unwraps the MsgBean reply into
 * AppInfo, and isUpdate compares its versionName with this app's; when the server's version is
 * newer, a dialog offers to open appUrl with ACTION_VIEW.
 */
package telmevo.ext.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.net.sound.R;
import telmevo.run.bean.AppInfo;
import telmevo.run.bean.MsgBean;

/**
 * Compares this app's version with the newest one the server offers.
 */
public class SWUpdateUtil {

	/** This app's versionName, as the last isUpdate read it. */
	public static String oldDayVersionName = "";

	/** True when the server offers a newer version than this app's. */
	public static boolean isUpdate(Context context, AppInfo appInfo) {
		try {
			oldDayVersionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo == null || AppUtil.isStrNull(appInfo.getVersionName())) {
			return false;
		}
		// Compares the dot-separated parts as numbers, counting a missing part as 0: "1.2.10"
		// against "1.2.9" first differs at 10 and 9 and returns true, while "1.2" against "1.2.0"
		// never differs and returns false.
		String[] newer = appInfo.getVersionName().split("\\.");
		String[] older = oldDayVersionName.split("\\.");
		for (int i = 0; i < Math.max(newer.length, older.length); i++) {
			int n = i < newer.length ? Integer.parseInt(newer[i].trim()) : 0;
			int o = i < older.length ? Integer.parseInt(older[i].trim()) : 0;
			if (n != o) {
				return n > o;
			}
		}
		return false;
	}

	/** Asks the server for its newest version and offers its download when it is newer. */
	public static void checkVersion(final Context context) {
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.send(HttpRequest.HttpMethod.POST,
				AppUtil.getServerUrl(context) + context.getString(R.string.telmevo_user_update_url),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MsgBean entity = (MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
						// Only a reply whose success field is the text "true" goes on to the
						// version check.
						if (entity == null || !"true".equals(entity.getSuccess())) {
							return;
						}
						final AppInfo appInfo = (AppInfo) AppUtil.getJSONBean(entity.getResult(), AppInfo.class);
						if (isUpdate(context, appInfo)) {
							// The dialog is built on the given context, so the caller must pass
							// one that can show a dialog, such as an activity.
							new AlertDialog.Builder(context).setTitle("发现新版本 " + appInfo.getVersionName())
									.setPositiveButton("升级", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											context.startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse(appInfo.getAppUrl())));
										}
									}).setNegativeButton("取消", null).show();
						}
					}

					// Failures are ignored, including timeouts after the 15 second limit set
					// above, so no dialog appears.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
