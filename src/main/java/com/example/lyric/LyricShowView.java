/*
 * Text view that turns per-character progress into a horizontal x position. setShowProgress is
 * called from the refresh thread. On the first call after layout it builds each character's start
 * and end x from the text Layout. It then maps the fraction for the given character into currentX.
 * onDraw records the canvas size and moves mLastX up to currentX. An optional OnTextItemIndex
 * listener receives every progress call before any position work. While the pause flag is set,
 * neither currentX nor mLastX changes.
 */
package com.example.lyric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import telmevo.ext.view.inter.OnTextItemIndex;

import java.util.ArrayList;
import java.util.List;

public class LyricShowView extends TextView {
	
	/**
	 * Only the one-argument constructor creates this list. With the attribute constructor it stays
	 * null, and setShowProgress then only forwards to the listener.
	 */
	private List<LyricShowChar> mCurrentLyricShowChar;//每个字的位置

	private float charWidth;//字宽度	


	private float currentX;//当前位置的宽
	private float mHeight;//图器高
	private float mWidth;//图器宽
	private float mLastX;//上次位置
	private boolean mIsPause = false;//是否暂停
	
	private Paint mPaint,mPaintRead;//画器
	
	private Bitmap mDrawable;

	
	private OnTextItemIndex onTextItemIndex;
	public void setOnTextItemIndex(OnTextItemIndex onTextItemIndex) {
		this.onTextItemIndex = onTextItemIndex;
	}

	

	public boolean ismIsPause() {
		return mIsPause;
	}



	public void setmIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}



	public LyricShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		mPaint = new Paint();
	}

	public LyricShowView(Context context) {
		super(context);
		setDrawingCacheEnabled(true);
		mPaint = new Paint();
		mPaintRead = new Paint();
		mPaintRead.setColor(Color.RED);
		mCurrentLyricShowChar = new ArrayList<LyricShowChar>();
	}

		
	/**
	 * 清除图片背景
	 */
	public void clear() {
		if(mDrawable != null){
			// Uses the canvas size from the last onDraw, so before the first draw it writes no
			// pixels.
			for(int i=0;i<mHeight;i++){
				for(int j = 0;j<mWidth;j++){
					mDrawable.setPixel(j, i, Color.TRANSPARENT);
				}
			}
		}
		postInvalidate();
	}

	@SuppressLint("NewApi")
	public void setLyricLine(String text) {
		setText(text);
	}
	
	/**
	 * 文中字的起止位置
	 * 
	 */
	class LyricShowChar {
		
		public LyricShowChar(float startX, float endX) {			
			mShowStartX = startX;
			mShowEndX = endX;				
		}

		public float mShowStartX;
		public float mShowEndX;	
	}
	
	
	private void initLyricShowChars(){
		Layout layout = getLayout();
		// getLayout is null until the view has been laid out. Positions are computed only while
		// the list is empty, so they reflect the text as laid out at that first call.
		if(layout != null && mCurrentLyricShowChar.size() <= 0){
			float startX;
			float endX;
			boolean status = true;
			for (int i = 0; i < getText().toString().length(); i++){
				 // End x uses offset i+1. For the last character this equals the text length,
				 // which the Layout accepts as the end offset.
				 startX = layout.getPrimaryHorizontal(i);
				 if(status){
					 // Seeds mLastX with the x of the first character, the starting point for
					 // onDraw.
					 mLastX = startX;
				 	status = false;;
				 }
				 endX = layout.getSecondaryHorizontal(i+1);
				 mCurrentLyricShowChar.add(new LyricShowChar(startX, endX));
			}
		}
	}
	
	
	@SuppressLint("NewApi") 
	public void setShowProgress(float scale, int charIndex) {
		if(onTextItemIndex != null){
			onTextItemIndex.setShowProgress(scale,charIndex);
		}
		if (mCurrentLyricShowChar != null)
			initLyricShowChars();
		//计算当前字通过进度条的宽度
		if (mIsPause == false &&  mCurrentLyricShowChar != null && charIndex < mCurrentLyricShowChar.size()) {
			LyricShowChar lyricShowChar = mCurrentLyricShowChar.get(charIndex);
			charWidth = lyricShowChar.mShowEndX - lyricShowChar.mShowStartX;
			// Example: a character spanning x 40 to 70 with scale 0.5 gives width 30 and currentX
			// 55.
			currentX = lyricShowChar.mShowStartX + charWidth * scale;
		}						
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mHeight = canvas.getHeight();
		mWidth = canvas.getWidth();
		
		for(int h = 0;h<mHeight;h++){
			if (mIsPause == true)
				return;
			// These loops only check the pause flag. If it is set, onDraw returns before mLastX
			// catches up with currentX.
			for(int j = (int) mLastX ; j<currentX;j++){
				if (mIsPause == true)
					return;
			}
		}
		
		mLastX = currentX;
	}


}
