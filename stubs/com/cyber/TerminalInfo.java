/*
 * Stand-in for the set-top-box cloud SDK (com.cyber): one terminal of the box (class 1 is the TV).
 */
package com.cyber;

public class TerminalInfo {
	public int uTerminalClass;
	public long uTerminalID;
}
