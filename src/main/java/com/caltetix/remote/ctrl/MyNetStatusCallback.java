/*
 * Singleton that turns Cloud's integer network status into calls on the registered CtrlObserver.
 * Each known status is logged and then passed on through its own observer method. Until an
 * observer is set, statuses are only logged.
 */
package com.caltetix.remote.ctrl;

import com.cyber.Cloud;
import com.caltetix.remote.util.LogUtil;

public class MyNetStatusCallback implements Cloud.NetStatusCallback {

	private static MyNetStatusCallback sInstance;
	private CtrlObserver observer;
	
	private MyNetStatusCallback() {
	}
	
	public static synchronized MyNetStatusCallback getInstance() {
		if (sInstance == null) {
			sInstance = new MyNetStatusCallback();
		}
		return sInstance;
	}
	
	public void setCtrlObserver(CtrlObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public void netStatusCallback(int status) {
		// A status outside 1 to 4 matches no case, so it is neither logged nor forwarded.
		switch (status) {
		/** 未建立连接 */
		case 1:
			LogUtil.i("LaunchActivity", "kq-->未建立连接");
			if (observer != null) {
				observer.net_UnConnected();
			}
			break;
		/** 连接成功 */
		case 2:
			LogUtil.i("LaunchActivity", "kq-->连接成功");
			if (observer != null) {
				observer.net_Connected();
			}
			break;
		/** 连接断开 */
		case 3:
			LogUtil.i("LaunchActivity", "kq-->连接断开");
			if (observer != null) {
				observer.net_DisConnect();
			}
			break;
		/** 未绑定 */
		case 4:
			LogUtil.i("LaunchActivity", "kq-->未绑定");
			if (observer != null) {
				observer.net_CardUnbind();
			}
			break;
		}
	}

}
