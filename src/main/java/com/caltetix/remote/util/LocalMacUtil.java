/*
 * Reads the Wi-Fi MAC address, replaces its colons with hyphens, sends it to the caller's Handler
 * as a message with what 4113 and saves it in the "config" preferences under "cpmaId". If the
 * address is unavailable and Wi-Fi is off, a worker thread turns Wi-Fi on, polls for the address
 * and then turns Wi-Fi off again.
 */
package com.caltetix.remote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

public class LocalMacUtil {
	/**
	 * Static, so every call shares it and the worker thread also writes it.
	 */
	private static String macAddress;

	public static void getLocalMacAddress(final Context context,final Handler handler) {
		final SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		final Editor edit = sp.edit();
		final WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();
		
		// If the address is null while Wi-Fi is already on, neither branch runs: the handler gets
		// no message and nothing is saved.
		if (macAddress == null && !wifi.isWifiEnabled()) {

			// temporarily enable wifi to read the MAC address, then disable it again
			new Thread() {
				public void run() {
					wifi.setWifiEnabled(true);
				
					// There are up to 10 attempts 500 ms apart, roughly five seconds; if all of
					// them fail, no message is sent.
					for (int i = 0; i < 10; i++) {
						macAddress = wifi.getConnectionInfo().getMacAddress();
						if (macAddress == null) {
							
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							
							continue;
							
						}
						
						
						LogUtil.i("LocalMacUtil", "" + macAddress);						
						String newMacAddress = convert(macAddress);
						
						
						Message message = Message.obtain();
						message.what = 4113;
						message.obj = newMacAddress;
						// The message is sent from the worker thread but handled on the Handler's
						// own looper thread.
						handler.sendMessage(message);

						edit.putString("cpmaId", newMacAddress);
						edit.commit();
						

						LogUtil.i("LocalMacUtil", newMacAddress);
						LogUtil.i("LocalMacUtil", "1111111111111111");
				
						break;
					}
					// Wi-Fi is turned off after a success or after the last failed attempt.
					wifi.setWifiEnabled(false);
				}
			}.start();

		} else if (macAddress != null) {

			LogUtil.i("LocalMacUtil", "" + macAddress);
			String newMacAddress = convert(macAddress);
			
		
			Message message = Message.obtain();
			message.what = 4113;
			message.obj = newMacAddress;
			handler.sendMessage(message);

			edit.putString("cpmaId", newMacAddress);
			edit.commit();

			LogUtil.i("LocalMacUtil", newMacAddress);

			LogUtil.i("LocalMacUtil", "222222222222222222");
		}
	}

	/**
	 * 将mac地址中的":"转换为"-"
	 */
	public static String convert(String macAddress) {
		String newMacAddress = macAddress.replace(':', '-');
		return newMacAddress;
	}

}
