/*
 * Lazily created singleton that implements Cloud's svod callback and hands each SvodInfo unchanged
 * to the one CtrlObserver last set on it.
 */
package com.caltetix.remote.ctrl;

import com.cyber.Cloud;
import com.cyber.SvodInfo;

public class MySvodCallback implements Cloud.SvodCallback {

	private static MySvodCallback sInstance;
	private CtrlObserver observer;
	
	private MySvodCallback() {
	}
	
	public static synchronized MySvodCallback getInstance() {
		if (sInstance == null) {
			sInstance = new MySvodCallback();
		}
		return sInstance;
	}
	
	public void setCtrlObserver(CtrlObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public void svodCallback(SvodInfo svodInfo) {
		// With no observer set, the info is discarded.
		if (observer != null) {
			observer.svodCallback(svodInfo);
		}
	}

}
