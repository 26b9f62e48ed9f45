/*
 * Receiver interface for the events that the callback singletons in this package relay: network
 * status changes, command results, terminal lists and svod info each arrive through one method
 * here.
 */
package com.caltetix.remote.ctrl;

import com.cyber.SvodInfo;
import com.cyber.TerminalInfo;

public interface CtrlObserver {
	public void net_Connected();

	public void net_UnConnected();

	public void net_CardUnbind();

	public void net_DisConnect();

	public void cmdRequestCallback(int cmdId, int errorcode, String error);

	public void cmdIndirectCallback(int cmdId, int errorcode, String error, long nodeid);

	public void terminalInfoCallback(TerminalInfo[] terminfs, long size);

	public void svodCallback(SvodInfo svodInfo);
}
