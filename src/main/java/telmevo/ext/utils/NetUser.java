/*
 * Lists the kinds of network user that a request can name.
 */
package telmevo.ext.utils;

public enum NetUser {

	/** 机顶盒用户*/
	STB,

	TELMEVO,

	SUNNIWELLLOGIN,
	JIANVOD
}
