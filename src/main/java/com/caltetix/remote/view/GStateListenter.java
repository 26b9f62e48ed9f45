/*
 * Callback contract reporting a change from an old state to a new one.
 */
package com.caltetix.remote.view;

public interface GStateListenter {
	void onChange(int oldState, int newState);
}
