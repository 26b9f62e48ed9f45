/*
 * Immutable duration in milliseconds and pitch of one lyric character, built by the parser from
 * each char<duration,pitch> group.
 */
package com.example.lyric;

/** 一个字：时长(毫秒)和音高(0-9，0 为无声) */
public class LyricChar {

	private long mTimeLength;
	private int mPatch;

	public LyricChar(long timeLength, int patch) {
		mTimeLength = timeLength;
		mPatch = patch;
	}

	public long getTimeLength() {
		return mTimeLength;
	}

	public int getPatch() {
		return mPatch;
	}
}
