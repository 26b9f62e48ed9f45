/*
 * Contract for on-screen elements that paint themselves and handle touch events.
 */
package com.caltetix.remote.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface GDrawable {

	void draw(Canvas canvas);
	
	void onTouchEvent(MotionEvent event);
	
}
