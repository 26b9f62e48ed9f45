/*
 * Stand-in for the set-top-box cloud SDK (com.cyber), a link to a TV box that cannot be had here:
 * Init and CommandRequest answer success, the registered callbacks hear a connected box with one
 * terminal, and OnKey keeps the keys sent.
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
	/** The URLs sent with CommandRequest, oldest first. */
	public final List<String> commands = new ArrayList<String>();
	private NetStatusCallback netStatus;
	private TerminalInfoCallback terminalInfo;
	private CyberCmdRequestCallback cmdRequest;
	private TerminalInfo terminal;

	public static synchronized Cloud getInstance() {
		if (instance == null) {
			instance = new Cloud();
		}
		return instance;
	}

	public void NetStatusCallback(NetStatusCallback callback) {
		netStatus = callback;
	}

	public void RegisterTerminalInfoCallBack(TerminalInfoCallback callback) {
		terminalInfo = callback;
	}

	public void SvodRegisterCallback(SvodCallback callback) {
	}

	public void RegisterCmdIndirectCallback(CyberCmdIndirectCallback callback) {
	}

	public void RegisterCmdRequestCallback(CyberCmdRequestCallback callback) {
		cmdRequest = callback;
	}

	/** Connects to the box: 1 on success; the box reports itself connected with one TV terminal. */
	public int Init(String userInfo, String stbInfo, String devSupport) {
		terminal = new TerminalInfo();
		terminal.uTerminalClass = 1;
		terminal.uTerminalID = 1;
		if (netStatus != null) {
			netStatus.netStatusCallback(2);
		}
		if (terminalInfo != null) {
			terminalInfo.terminalInfoCallback(new TerminalInfo[] { terminal }, 1);
		}
		return 1;
	}

	/** Sends a command (an address to open) to a terminal: 1 when the terminal is connected. */
	public synchronized int CommandRequest(long terminalId, int cmdId, String url) {
		if (terminal == null || terminal.uTerminalID != terminalId) {
			return 0;
		}
		commands.add(url);
		if (cmdRequest != null) {
			cmdRequest.cyberCmdRequestCallback(cmdId, 0, url);
		}
		return 1;
	}

	public synchronized int OnKey(int type, RC rc) {
		keys.add(rc);
		return terminal == null ? 0 : 1;
	}

	/** Disconnects from the box. */
	public synchronized int Final() {
		terminal = null;
		return 1;
	}
}
