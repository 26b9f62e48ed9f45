/*
 * Shows progress as a ring with the percentage centred in it: setProgress turns a value out of
 * mMax into the ring's sweep angle and into the text, and the inner view draws a full grey circle
 * and then a coloured arc from the top.
 */
package telmevo.ext.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** 圆形进度条，中间显示百分比 */
public class RateTextCircularProgressBar extends FrameLayout {

	private CircularProgressBar mCircularProgressBar;
	private TextView mRateText;
	private int mMax = 100;

	public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCircularProgressBar = new CircularProgressBar(context);
		addView(mCircularProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRateText = new TextView(context);
		mRateText.setTextColor(Color.rgb(0xD8, 0x43, 0x15));
		mRateText.setTextSize(20);
		addView(mRateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setProgress(int progress) {
		// With mMax 100, progress 25 gives a sweep of 90 degrees and "25%"; the percentage uses
		// integer division, so 1 of 3 shows "33%".
		mCircularProgressBar.mSweep = 360f * progress / mMax;
		mCircularProgressBar.invalidate();
		mRateText.setText(progress * 100 / mMax + "%");
	}

	public CircularProgressBar getCircularProgressBar() {
		return mCircularProgressBar;
	}

	public static class CircularProgressBar extends View {

		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF mOval = new RectF();
		float mSweep = 0;

		CircularProgressBar(Context context) {
			super(context);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4);
		}

		public void setCircleWidth(float width) {
			mPaint.setStrokeWidth(width);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float inset = mPaint.getStrokeWidth();
			// The ring's square is the shorter side less one stroke width, centred, so the stroke,
			// which straddles the path, stays inside the view: a 100 by 80 view with stroke 4 gets
			// an oval from (12, 2) to (88, 78).
			float size = Math.min(getWidth(), getHeight()) - inset;
			mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
			mPaint.setColor(Color.LTGRAY);
			canvas.drawArc(mOval, 0, 360, false, mPaint);
			mPaint.setColor(Color.rgb(0xFF, 0x70, 0x43));
			// Starting at -90 degrees puts the arc's start at the top, and it runs clockwise by
			// mSweep.
			canvas.drawArc(mOval, -90, mSweep, false, mPaint);
		}
	}
}
