/*
 * Turns a Lyric into a pitch timeline and scrolls a window of it to StateView. The constructor
 * fills one array slot per time unit: 0 for silence before and between lines, and each character's
 * patch value repeated for its time length. After onShowStart, the loop runs every 20 ms. It takes
 * the elapsed milliseconds since start as the position, cuts out 2000 entries centred on it, and
 * hands them to the view. Of the observer callbacks, only onShowStart and onShowEnd do anything.
 */
package com.example.state;

import com.example.lyric.Lyric;
import com.example.lyric.LyricChar;
import com.example.lyric.LyricLine;
import com.example.lyric.LyricShowStateObserver;

import java.util.List;

public class SateShowThread extends Thread implements LyricShowStateObserver {
	private int mTimeLength = 2000;//控制屏幕有多少条柱子
	private int mRefreshTime = 20;//刷新间隔
	private volatile boolean mIsStop = false;
	private StateView mStateShowView;
	private List<LyricLine> mCurrentLines;
	private int[] mCurrentLyricState;
	private volatile boolean mIsPause = false;//是否暂停
	private Lyric mLyric;
	private long mStartTime = 0;

	public boolean ismIsPause() {
		return mIsPause;
	}

	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	public SateShowThread(StateView stateShowView, Lyric lyric) {
		this.mStateShowView = stateShowView;
		this.mLyric = lyric;
		this.mCurrentLines = lyric.getLyricLines();
		mIsPause = false;
		initLyricState();
	}

	private void initLyricState() {

		// The array length is the lyric's total time length. Lines and characters running past it
		// make the writes below throw ArrayIndexOutOfBoundsException.
		mCurrentLyricState = new int[(int) mLyric.getTimeLength()];
		boolean isFirstLine = true;
		int count = 0;
		for (LyricLine line : mCurrentLines) {
			long linePreTime = 0;
			//用来表示第一句歌词之前的无声时间
			if (isFirstLine) {
				linePreTime = line.getStartTime();
				isFirstLine = false;
				// Zero-fills up to the first line's start time. The while loop below would also
				// cover this span.
				for (int i = 0; i < linePreTime; i++) {
					mCurrentLyricState[i] = 0;
					count++;
				}
			}
			//歌词之间的无声时间，使每句从自己的开始时间起
			while (count < line.getStartTime()) {
				mCurrentLyricState[count++] = 0;
			}

			List<LyricChar> chars = line.getLyricChars();
			for (LyricChar charI : chars) {
				long charTimeLength = charI.getTimeLength();
				//用来表示每个歌词字符的播放时间
				for (int i = 0; i < charTimeLength; i++) {
					mCurrentLyricState[count] = charI.getPatch();
					//设置音高
					count++;
				}
			}
		}

	}

	@Override
	public void run() {
		while (!mIsStop) {
			// While paused, the loop spins without sleeping. mStartTime is not shifted, so the
			// window jumps ahead when the pause ends.
			if (mIsPause)
				continue;
			showCurrentFrame();
			try {
				//每隔一段时间画一次
				sleep(mRefreshTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//以当前播放时间为中心截取一帧音高数据
	private void showCurrentFrame() {
		long now = System.currentTimeMillis() - mStartTime;
		// Example: now = 5000 gives temp = 6000. Slot 1999 takes index 6000 and slot 0 takes 4001,
		// so the window spans now−999 to now+1000. Indices outside the timeline read as 0.
		float temp = now + mTimeLength / 2.0f;
		int[] currentFrame = new int[mTimeLength];
		int srcIndex;

		for (int i = currentFrame.length - 1; i >= 0; i--, temp--) {
			srcIndex = (int) temp;
			if (temp >= mCurrentLyricState.length || temp < 0) {
				currentFrame[i] = 0;
			} else {
				currentFrame[i] = mCurrentLyricState[srcIndex];

			}
		}
		
		mStateShowView.showCurrentFrame(currentFrame);

	}

	public void stopShow() {
		mIsStop = true;
	}

	@Override
	public void onLineStart(int lineIndex, String lineText, long startTime) {
	}

	@Override
	public void onCharStart(int charIndex, long totalShowTime) {

	}

	@Override
	public void onShowEnd() {
		mIsStop = true;
	}

	@Override
	public void onShowStart() {
		// The start time is set before start(), so the first frame already measures from it.
		mStartTime = System.currentTimeMillis();
		this.start();//启动刷新线程
	}

	@Override
	public void onLineEnd(int lineIndex) {

	}

}
