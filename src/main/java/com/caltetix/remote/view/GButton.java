/*
 * Draws a round button that shows one of two bitmaps and tracks which touch pointer holds it down.
 * onTouchEvent turns down, up, move and cancel events into the isPressed flag plus the owning
 * pointer id in mId, and reports each change to the optional listener along with the id given to
 * setId. draw reads the same flag to choose the pressed or normal bitmap. The hit circle's radius
 * is half the normal bitmap's width, and every hit test goes through GUtils.isInCircle.
 */
package com.caltetix.remote.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class GButton implements GDrawable {

	private Paint mPaint = new Paint();

	/**
	 * Centre of the hit circle in canvas coordinates; draw subtracts the radius from it to get the
	 * bitmap's top-left corner.
	 */
	private float mButtonCircleX;

	private float mButtonCircleY;

	private float mButtonCircleR;

	/**
	 * Id of the pointer holding the button, or -1 when no pointer holds it; up events from other
	 * pointers are ignored by comparing against this.
	 */
	private int mId = -1;
	
	private boolean isPressed;
	
	private Bitmap mNormal;
	
	private Bitmap mPressed;
	
	private GStateListenter mGStateListenter;
	
	/**
	 * Passed to the listener with every change; it stays 0 until setId is called.
	 */
	private int mButtonId;
	
	public GButton(float x, float y, Bitmap normal, Bitmap pressed) {
		mPaint.setAntiAlias(true);
		mButtonCircleX = x;
		mButtonCircleY = y;
		mNormal = normal;
		mPressed = pressed;
		// Integer division, so a normal bitmap 81 pixels wide gives a radius of 40.
		mButtonCircleR = mNormal.getWidth() / 2;
	}
	
	public boolean isPressed() {
		return isPressed;
	}
	
	public void setStateListenter(GStateListenter stateListenter) {
		mGStateListenter = stateListenter;
	}

	public void setId(int id) {
		mButtonId = id;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTouchEvent(MotionEvent event) {
		// A later finger claims the button only while it is free, so it cannot take it from the
		// current owner.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			if (!isPressed) {
				if (GUtils.isInCircle(event.getX(event.getActionIndex()),
						event.getY(event.getActionIndex()), mButtonCircleX,
						mButtonCircleY, mButtonCircleR)) {
					isPressed = true;
					mId = event.getPointerId(event.getActionIndex());
					if (mGStateListenter != null) {
						mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_POINTER_DOWN);
					}
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Only the owning pointer's release frees the button.
			if (mId == event.getPointerId(event.getActionIndex())) {
				isPressed = false;
				mId = -1;
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_POINTER_UP);
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN starts a new gesture, so no pressed check is made before claiming.
			if (GUtils.isInCircle(event.getX(event.getActionIndex()),
					event.getY(event.getActionIndex()), mButtonCircleX,
					mButtonCircleY, mButtonCircleR)) {
				isPressed = true;
				mId = event.getPointerId(event.getActionIndex());
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_DOWN);
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mId == event.getPointerId(event.getActionIndex())) {
				isPressed = false;
				mId = -1;
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_UP);
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// A pointer sliding onto the button presses it; sliding off releases it
			if (!isPressed) {
				// Claims the first pointer, in index order, that lies inside the circle, and
				// reports it as ACTION_DOWN.
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (GUtils.isInCircle(event.getX(i), event.getY(i),
							mButtonCircleX, mButtonCircleY, mButtonCircleR)) {
						isPressed = true;
						mId = event.getPointerId(i);
						if (mGStateListenter != null) {
							mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_DOWN);
						}
						break;
					}
				}
			} else {
				// MOVE carries no meaningful action index (it is 0), so the owner's pointer is
				// looked up by its id, whatever its index in the event.
				int index = event.findPointerIndex(mId);
				// If the owner's current position is outside the circle, the button is released
				// and this is reported as ACTION_UP.
				if (!GUtils.isInCircle(event.getX(index),
						event.getY(index), mButtonCircleX,
						mButtonCircleY, mButtonCircleR)) {
					if (mId == event.getPointerId(index)) {
						isPressed = false;
						mId = -1;
						if (mGStateListenter != null) {
							mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_UP);
						}
					}
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// The system took the gesture away: release the button as if its finger slid off.
			if (isPressed) {
				isPressed = false;
				mId = -1;
				if (mGStateListenter != null) {
					mGStateListenter.onChange(mButtonId, MotionEvent.ACTION_UP);
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Both bitmaps are offset by the same radius, which places the circle centre at the
		// bitmap's centre.
		if (isPressed) {
			canvas.drawBitmap(mPressed, mButtonCircleX-mButtonCircleR, mButtonCircleY-mButtonCircleR, mPaint);
		} else {
			canvas.drawBitmap(mNormal, mButtonCircleX-mButtonCircleR, mButtonCircleY-mButtonCircleR, mPaint);
		}
	}

}
