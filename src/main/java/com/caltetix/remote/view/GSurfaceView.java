package com.caltetix.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * This view runs its own render thread, drawing every GDrawable continuously for as long as the
 * surface exists.
 */
public class GSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder mHolder;
	private Canvas mCanvas;
	private ArrayList<GDrawable> mDrawables;
	private Thread mThread;
	private volatile boolean flag;
	private OnSurfaceViewBlankCallback blankCallback;

	public GSurfaceView(Context context, ArrayList<GDrawable> drawables) {
		super(context);

		mDrawables = drawables;

		setKeepScreenOn(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// The view is translucent and placed on top so the controls overlay whatever lies beneath,
		// and the canvas is cleared to transparent on each frame.
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is started each time the surface is created. The old one has already exited
		// in surfaceDestroyed.
		mThread = new Thread(this);
		flag = true;
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This signals the loop to stop and waits for it to finish, so no frame is drawing as the
		// surface goes away and no old thread is left running when the surface comes back.
		flag = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The blank callback fires on every touch event, before the drawables see it, whether or
		// not any control was hit.
		if (blankCallback != null) {
			blankCallback.OnTouchBlank();
		}
		for (GDrawable gDrawable : mDrawables) {
			gDrawable.onTouchEvent(motionEvent);
		}
		// Returning true consumes every event, so the view keeps receiving MOVE and UP events for
		// the gesture.
		return true;
	}

	public void draw() {
		// Draw errors are swallowed so the loop keeps running. The finally block always tries to
		// unlock a locked canvas.
		try {
			mCanvas = mHolder.lockCanvas();
			if (mCanvas != null) {
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清屏
				for (GDrawable gDrawable : mDrawables) {
					gDrawable.draw(mCanvas);
				}
			}
		} catch (Exception e) {

		} finally {
			try {
				if (mCanvas != null)
					mHolder.unlockCanvasAndPost(mCanvas);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void run() {
		// The loop has no frame delay, so it redraws as fast as lockCanvas allows.
		while (flag) {
			draw();
		}
	}

	public void setOnSurfaceViewBlankCallback(
			OnSurfaceViewBlankCallback onSurfaceViewBlankCallback) {
		this.blankCallback = onSurfaceViewBlankCallback;
	}

	/**
	 * 按到空白地方的回调
	 */
	public static interface OnSurfaceViewBlankCallback {
		void OnTouchBlank();
	}
}
