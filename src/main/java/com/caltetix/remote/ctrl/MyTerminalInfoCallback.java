/*
 * Lazily created singleton that implements Cloud's terminal-info callback and relays each array
 * and count to the one CtrlObserver last set on it.
 */
package com.caltetix.remote.ctrl;

import com.cyber.Cloud;
import com.cyber.TerminalInfo;

public class MyTerminalInfoCallback implements Cloud.TerminalInfoCallback {

	private static MyTerminalInfoCallback sInstance;
	private CtrlObserver observer;
	
	private MyTerminalInfoCallback() {
	}
	
	public static synchronized MyTerminalInfoCallback getInstance() {
		if (sInstance == null) {
			sInstance = new MyTerminalInfoCallback();
		}
		return sInstance;
	}
	
	public void setCtrlObserver(CtrlObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public void terminalInfoCallback(TerminalInfo[] terminfs, long size) {
		if (observer != null) {
			// size is passed on as received; nothing here checks it against terminfs.length.
			observer.terminalInfoCallback(terminfs, size);
		}
	}

}
