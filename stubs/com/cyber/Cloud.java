/*
 * Stand-in for the set-top-box cloud SDK (com.cyber), a link to a TV box that cannot be had here.
 * Init carries the SDK's licence key, which cannot be checked here and for which no key is made, so
 * the link is always refused: no terminal connects, CommandRequest fails, and OnKey keeps the keys
 * sent but delivers none.
 */
package com.cyber;

import java.util.ArrayList;
import java.util.List;

public class Cloud {

	public interface NetStatusCallback {
		void netStatusCallback(int status);
	}

	public interface TerminalInfoCallback {
		void terminalInfoCallback(TerminalInfo[] terminfs, long size);
	}

	public interface SvodCallback {
		void svodCallback(SvodInfo info);
	}

	public interface CyberCmdIndirectCallback {
		void cyberCmdIndirectCallback(int cmdId, int errorcode, String error, long nodeid);
	}

	public interface CyberCmdRequestCallback {
		void cyberCmdRequestCallback(int cmdId, int errorcode, String error);
	}

	/** A remote-control key: the button state and the key value. */
	public class RC {
		public byte uButton;
		public int uKeyValue;

		public RC(byte button, int keyValue) {
			uButton = button;
			uKeyValue = keyValue;
		}

		public void setuButton(byte button) {
			uButton = button;
		}

		public void setuKeyValue(int keyValue) {
			uKeyValue = keyValue;
		}
	}

	private static Cloud instance;

	/** The keys sent with OnKey, oldest first. */
	public final List<RC> keys = new ArrayList<RC>();

	public static synchronized Cloud getInstance() {
		if (instance == null) {
			instance = new Cloud();
		}
		return instance;
	}

	public void NetStatusCallback(NetStatusCallback callback) {
	}

	public void RegisterTerminalInfoCallBack(TerminalInfoCallback callback) {
	}

	public void SvodRegisterCallback(SvodCallback callback) {
	}

	public void RegisterCmdIndirectCallback(CyberCmdIndirectCallback callback) {
	}

	public void RegisterCmdRequestCallback(CyberCmdRequestCallback callback) {
	}

	/** Connects to the box: refused (0), the licence key in stbInfo being unchecked here. */
	public int Init(String userInfo, String stbInfo, String devSupport) {
		return 0;
	}

	/** Sends a command to a terminal: 0, no terminal being connected. */
	public int CommandRequest(long terminalId, int cmdId, String url) {
		return 0;
	}

	/** Keeps the key; 0, no box being connected. */
	public synchronized int OnKey(int type, RC rc) {
		keys.add(rc);
		return 0;
	}

	public int Final() {
		return 1;
	}
}
