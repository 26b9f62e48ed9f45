/*
 * Service that shuts the app down after it has stayed in the background for about five minutes. A
 * worker thread checks once per second whether this package's process is in the foreground and
 * counts consecutive background checks in time. At the limit it posts stopApp to the main thread,
 * which finalizes Cloud, stops this service and finishes every activity in
 * ConstantValue.ACTIVITY_MAP.
 */
package com.caltetix.remote.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyber.Cloud;
import com.caltetix.remote.ConstantValue;
import com.caltetix.remote.util.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppStatusService extends Service {

	private ActivityManager activityManager;
	private String packageName;
	// 定义是否停止的标志
	private volatile boolean isStop = false;
	private Cloud cloud = Cloud.getInstance();
	private int time;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("AppStatusService", "绑定服务");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// 获取当前应用程序的包名
		packageName = this.getPackageName();
		LogUtil.d("AppStatusService", "启动服务");
		// isStop is read only after each one-second sleep, so the loop can make one more check
		// after onDestroy.
		new Thread() {
			public void run() {
				try {
					while (!isStop) {
						Thread.sleep(1000);
						if (isAppOnForeground()) {
							time = 0;
							continue;
						} else {
							time++;
							// time resets to 0 whenever the app is seen in the foreground, so only
							// about 300 uninterrupted background seconds trigger shutdown;
							// afterwards counting starts again from 0.
							if (time > 300) {
								time = 0;
								// 界面在主线程登记和注销，所以也在主线程关闭它们
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										stopApp();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// Any exception, including an interrupt during sleep, ends polling for the
					// rest of the service's life.
					e.printStackTrace();
				}
			};
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 程序是否在前台运行
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as background, so it still advances the background counter.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("AppStatusService", "停止服务");
		// isStop is volatile so that the polling thread sees this write.
		isStop = true;
	}

	public void stopApp() {
		cloud.Final();
		stopService(new Intent(this, AppStatusService.class));
		
		Set<String> key = ConstantValue.ACTIVITY_MAP.keySet();
		Iterator<String> it = key.iterator();
		// finish only schedules onDestroy, which removes entries from the map later on this same
		// main thread, so the iteration is not disturbed.
		while (it.hasNext()) {
			String temp = it.next();
			Activity activity = ConstantValue.ACTIVITY_MAP.get(temp);
			activity.finish();
		}
	}

}
