/*
 * Shows how far playback has moved through the current lyric character. The thread's loop runs
 * every 20 ms and passes the elapsed fraction of the current character to LyricShowView. It is
 * also an observer of playback events: onShowStart starts the thread, and onCharStart records the
 * character index, start time and duration, then enables updates. onLineStart turns updates off
 * and posts the line text and line index to the handler. onShowEnd or stopShow ends the loop. The
 * three flags are volatile because they are written from the caller's thread and read by the loop.
 */
package com.example.lyric;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import edu.talverio.zhb.activity.AyPoetryWorkSocre;

/**
 * 音屏
 */
public class LyricShowThread extends Thread implements LyricShowStateObserver {
	private LyricShowView mLyricShowView;
	private int mCurrentCharIndex = 0;//当前行字节	
	private int mRefreshTime = 20;//每个音节刷新间隔
	private long mCurrentCharTotalShowTime = 0;//当前刷新总时间
	private long mCurrentCharStartShowTime = 0;//当前刷新开始时间
	private volatile boolean mIsStop = false;//是否停止
	private Handler mHandler;
	private volatile boolean mIsShow = false;//是否播放
	private volatile boolean mIsPause = false;//是否暂停

	public boolean ismIsPause() {
		return mIsPause;
	}

	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	public LyricShowView getmLyricShowView() {
		return mLyricShowView;
	}

	public void setmLyricShowView(LyricShowView mLyricShowView) {
		this.mLyricShowView = mLyricShowView;
	}
	

	public LyricShowThread(LyricShowView _LyricShowView, Handler _Handler) {
		mLyricShowView = _LyricShowView;
		mHandler = _Handler;
		mIsPause = false;
	}

	@Override
	public void run() {
		while (!mIsStop) {
			// While paused, the loop goes straight back to the check without sleeping or updating
			// the view.
			if(mIsPause)
				continue;
			if (mIsShow) {
				// For example, a character started 100 ms ago with a total of 400 ms gives 0.25.
				// The value is not clamped, so it passes 1 once the duration is over and grows
				// until the next onCharStart. A total of 0 yields Infinity, or NaN at zero elapsed
				// time, instead of throwing.
				float showProgress = (float) (System.currentTimeMillis() - mCurrentCharStartShowTime) / mCurrentCharTotalShowTime;
				//让LyricShowView显示进度条
				mLyricShowView.setShowProgress(showProgress, mCurrentCharIndex);
			}			
			
			try {
				sleep(mRefreshTime);//每隔一段时间刷新一次			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

	public void stopShow() {
		this.mIsStop = true;//设置真，则不进行刷新
	}

	@Override
	public void onLineStart(int lineIndex, String lineText, long startTime) {
		mIsShow = false;//不进行单个字符刷新，准备进行行切换
		Bundle bundle = new Bundle();
		bundle.putInt("lineIndex", lineIndex);		
		// obtainMessage puts the line text in msg.obj. The line index travels separately in the
		// bundle under "lineIndex".
		Message msg = mHandler.obtainMessage(AyPoetryWorkSocre.FLAG_LINE,lineText);
		msg.setData(bundle);
		msg.what = AyPoetryWorkSocre.FLAG_LINE;
		mHandler.sendMessage(msg);//重置LyricShowView，取消进度条显示
	
	}

	@Override
	public void onCharStart(int charIndex, long totalShowTime) {	
		// The timing fields are written before the volatile mIsShow is set, so the loop sees a
		// complete character once updates are enabled.
		mCurrentCharStartShowTime = System.currentTimeMillis();
		mCurrentCharIndex = charIndex;
		mCurrentCharTotalShowTime = totalShowTime;
		mIsShow = true;//单个字符开始刷新
	}

	@Override
	public void onShowEnd() {	
		mIsStop = true;
	}

	@Override
	public void onShowStart() {
		// A Thread can be started only once, so a second onShowStart on the same instance throws
		// IllegalThreadStateException.
		this.start();
	}

	@Override
	public void onLineEnd(int lineIndex) {
		
		
	}

}
