/*
 * Plays a parsed lyric against a clock that counts only unpaused time, calling every registered
 * observer in order. waitUntil is the one place that blocks and advances that clock, and other
 * threads may pause, stop or register observers while it runs.
 */
package com.example.lyric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按真实时间播放歌词：通知每个监听 onShowStart，每行 onLineStart、每个字 onCharStart、onLineEnd，
 * 最后 onShowEnd（stopShow 之后也会通知）。暂停的时间不计入。
 */
public class LyricManagerThread extends Thread {

	private Lyric mLyric;
	/**
	 * Copy-on-write, so a registration from another thread does not disturb the loops iterating
	 * this list.
	 */
	private List<LyricShowStateObserver> mObservers = new CopyOnWriteArrayList<LyricShowStateObserver>();
	private volatile boolean mIsStop = false;
	private volatile boolean mIsPause = false;
	private long mShowTime = 0;// 已播放时间，不含暂停

	public LyricManagerThread(Lyric lyric) {
		mLyric = lyric;
	}

	public void regeditObserver(LyricShowStateObserver observer) {
		mObservers.add(observer);
	}

	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	public void stopShow() {
		mIsStop = true;
	}

	@Override
	public void run() {
		for (LyricShowStateObserver o : mObservers) {
			o.onShowStart();
		}
		List<LyricLine> lines = mLyric.getLyricLines();
		// A stop during the wait ends the loop before that line's onLineStart, but onShowEnd still
		// follows.
		for (int i = 0; i < lines.size() && waitUntil(lines.get(i).getStartTime()); i++) {
			LyricLine line = lines.get(i);
			for (LyricShowStateObserver o : mObservers) {
				o.onLineStart(i, line.getContext(), line.getStartTime());
			}
			long time = line.getStartTime();
			List<LyricChar> chars = line.getLyricChars();
			// After a stop the remaining characters are skipped, yet onLineEnd is still sent for
			// this line.
			for (int j = 0; j < chars.size() && !mIsStop; j++) {
				for (LyricShowStateObserver o : mObservers) {
					o.onCharStart(j, chars.get(j).getTimeLength());
				}
				time += chars.get(j).getTimeLength();
				waitUntil(time);
			}
			for (LyricShowStateObserver o : mObservers) {
				o.onLineEnd(i);
			}
		}
		for (LyricShowStateObserver o : mObservers) {
			o.onShowEnd();
		}
	}

	/** 等到播放到 time 毫秒；停止时返回 false */
	private boolean waitUntil(long time) {
		long last = System.currentTimeMillis();
		while (!mIsStop && mShowTime < time) {
			try {
				// Sleeps at most 20 ms so that pause and stop are noticed quickly; with 7 ms left
				// it sleeps 7.
				sleep(Math.min(20, time - mShowTime));
			} catch (InterruptedException e) {
				mIsStop = true;
			}
			long now = System.currentTimeMillis();
			if (!mIsPause) {
				// Wall time spent paused is dropped, so playback resumes where it left off, and an
				// interrupt counts as a stop.
				mShowTime += now - last;
			}
			last = now;
		}
		return !mIsStop;
	}
}
