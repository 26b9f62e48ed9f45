/*
 * Draws a pitch frame as a row of bars, plus an optional volume dot. The view height is split into
 * 10 levels and the width into one column per frame entry. A value v becomes a rectangle filling
 * level v counted from the bottom. showCurrentFrame runs on the refresh thread and onDraw on the
 * UI thread; both are synchronized on the view so the rectangles are not read mid-update.
 */
package com.example.state;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import telmevo.net.sound.R;

public class StateView extends View {
	private int mWidth;
	private int mHeight;
	private RectF[] mRects;
	private Point mVolume;
	private final static int mPathCount = 10;
	private boolean mIsInit = false;
	private boolean mInitRect = false;
	private Paint mLyricPaint;
	private Paint mVolumePaint;

	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		mLyricPaint = new Paint();
		mLyricPaint.setStyle(Paint.Style.FILL);
		mLyricPaint.setColor(getContext().getResources().getColor(R.color.mp3_view_color));
		mVolumePaint = new Paint();
		mVolumePaint.setStrokeWidth(15.0f);
		mVolumePaint.setColor(Color.RED);
	}
	
	public synchronized void showCurrentFrame(int[] currentFrame) {
		// Example: height 300 gives a level height of 30. Value 2 then spans top 210 to bottom
		// 240. Width 1000 with 2000 entries gives 0.5 px per bar. Before the first onDraw, both
		// sizes are 0.
		int pathHeight = mHeight / mPathCount;
		float pathWidth = (float) mWidth / currentFrame.length;
		if (!mInitRect) {
			// The rectangle array is sized by the first frame and never reallocated, so later
			// frames must be no longer than that one.
			mRects = new RectF[currentFrame.length];
			for (int i = 0; i < currentFrame.length; i++) {
				mRects[i] = new RectF(i * pathWidth, mHeight - (currentFrame[i] + 1) * pathHeight, (i + 1) * pathWidth, mHeight - currentFrame[i]	* pathHeight);
			}
			mInitRect = true;
		}
		for (int i = 0; i < currentFrame.length; i++) {
			mRects[i].left = i * pathWidth;
			mRects[i].top = mHeight - (currentFrame[i] + 1) * pathHeight;
			mRects[i].right = (i + 1) * pathWidth;
			mRects[i].bottom = mHeight - currentFrame[i] * pathHeight;
		}		
		postInvalidate();

	}
	
	public void showVolume(int volume){
		int pathHeight = mHeight / mPathCount;
		// Places the dot at horizontal centre, volume levels up from the bottom. It is drawn with
		// a 15-pixel stroke.
		mVolume = new Point(mWidth/2,mHeight - volume * pathHeight); 
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is read only on the first draw, so later resizes are not picked up.
		if (!mIsInit) {
			mWidth = canvas.getWidth();
			mHeight = canvas.getHeight();
			mIsInit = true;
		}
		if (mRects != null) {
			for (RectF mRect : mRects) {
				canvas.drawRect(mRect, mLyricPaint);
			}
		}
		if(mVolume != null){
			canvas.drawPoint(mVolume.x, mVolume.y, mVolumePaint);
		}
	}
}
