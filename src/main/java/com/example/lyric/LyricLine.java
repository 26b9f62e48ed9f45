/*
 * Immutable parsed lyric line: its start in milliseconds, its displayed text and its per-character
 * timings, all built by the parser in matching order.
 */
package com.example.lyric;

import java.util.List;

/** 一行歌词：开始时间(毫秒)、文字和每个字 */
public class LyricLine {

	private long mStartTime;
	private String mContext;
	private List<LyricChar> mLyricChars;

	public LyricLine(long startTime, String context, List<LyricChar> lyricChars) {
		mStartTime = startTime;
		mContext = context;
		mLyricChars = lyricChars;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public String getContext() {
		return mContext;
	}

	public List<LyricChar> getLyricChars() {
		return mLyricChars;
	}
}
