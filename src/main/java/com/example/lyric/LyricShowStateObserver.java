/*
 * Callbacks that LyricManagerThread makes on its own playback thread as a lyric advances.
 */
package com.example.lyric;

/** 歌词播放状态监听 */
public interface LyricShowStateObserver {

	void onShowStart();

	void onLineStart(int lineIndex, String lineText, long startTime);

	/** totalShowTime：该字的时长，毫秒 */
	void onCharStart(int charIndex, long totalShowTime);

	void onLineEnd(int lineIndex);

	void onShowEnd();
}
