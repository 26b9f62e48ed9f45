/*
 * Draws ten bars of rising height across the view, lighting the first volume bars in red and the
 * rest in grey, or all of them grey while paused; show stores both values and requests a redraw.
 */
package com.example.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 音量条：10 格，点亮音量对应的格数，暂停时全灰 */
public class LintWaveView extends View {

	private static final int COUNT = 10;
	private Paint mPaint = new Paint();
	private int mVolume = 0;
	private boolean mIsPause = false;

	public LintWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(int volume, boolean isPause) {
		// Clamped to 0..10, so 15 lights every bar.
		mVolume = Math.max(0, Math.min(COUNT, volume));
		mIsPause = isPause;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = (float) getWidth() / COUNT;
		for (int i = 0; i < COUNT; i++) {
			mPaint.setColor(!mIsPause && i < mVolume ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.LTGRAY);
			// Integer arithmetic: at a height of 95 the first bar is 9 px tall and the last is 95
			// px.
			float height = getHeight() * (i + 1) / COUNT;
			canvas.drawRect(i * width + 2, getHeight() - height, (i + 1) * width - 2, getHeight(), mPaint);
		}
	}
}
