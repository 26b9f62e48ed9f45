/*
 * Lazily created singleton that implements Cloud's indirect-command callback and passes each
 * result, node id included, to the single CtrlObserver last set on it.
 */
package com.caltetix.remote.ctrl;

import com.cyber.Cloud;

public class MyCyberCmdIndirectCallback implements Cloud.CyberCmdIndirectCallback {

	private static MyCyberCmdIndirectCallback sInstance;
	private CtrlObserver observer;
	
	private MyCyberCmdIndirectCallback() {
	}
	
	public static synchronized MyCyberCmdIndirectCallback getInstance() {
		if (sInstance == null) {
			sInstance = new MyCyberCmdIndirectCallback();
		}
		return sInstance;
	}
	
	/**
	 * Replaces any earlier observer; while the observer is null, results are dropped without
	 * notice.
	 */
	public void setCtrlObserver(CtrlObserver observer) {
		this.observer = observer;
	}

	@Override
	public void cyberCmdIndirectCallback(int cmdId, int errorcode,
			String error, long nodeid) {
		if (observer != null) {
			observer.cmdIndirectCallback(cmdId, errorcode, error, nodeid);
		}
	}

}
