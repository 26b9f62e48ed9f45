/*
 * Lazily created singleton that implements Cloud's command-request callback and relays each result
 * code and message to the one CtrlObserver last set on it.
 */
package com.caltetix.remote.ctrl;

import com.cyber.Cloud;

public class MyCyberCmdRequestCallback implements Cloud.CyberCmdRequestCallback {
	
	private static MyCyberCmdRequestCallback sInstance;
	private CtrlObserver observer;
	
	private MyCyberCmdRequestCallback() {
		
	}
	
	/**
	 * Synchronized so that two first calls racing each other still create only one instance.
	 */
	public static synchronized MyCyberCmdRequestCallback getInstance() {
		if (sInstance == null) {
			sInstance = new MyCyberCmdRequestCallback();
		}
		return sInstance;
	}
	
	public void setCtrlObserver(CtrlObserver observer) {
		this.observer = observer;
	}

	@Override
	public void cyberCmdRequestCallback(int cmdId, int errorcode, String error) {
		if (observer != null) {
			observer.cmdRequestCallback(cmdId, errorcode, error);
		}
	}

}
