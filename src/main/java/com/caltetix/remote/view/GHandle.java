/*
 * Draws an on-screen joystick: a round background, a knob that follows one chosen finger, and four
 * arrow lamps that light for the current direction, and reports direction changes to a listener.
 * onTouchEvent gives one pointer id ownership of the stick and feeds its coordinates to
 * startControl. startControl sorts the point into a dead zone or one of eight 45-degree sectors,
 * moves the knob, swaps the lamp bitmaps and sets mState. endControl puts the knob back at the
 * center and reports CENTER when that pointer lifts or the gesture is cancelled. draw reads the
 * same knob and lamp fields and clamps the knob so its bitmap stays inside the background.
 */
package com.caltetix.remote.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.caltetix.remote.util.LogUtil;

/**
 * Implements GDrawable so a host can forward touches and draw calls to it; mState starts at 0,
 * which matches none of the constants 200 to 208, until the first sector or center change.
 */
public class GHandle implements GDrawable {
	// 按下中间
	public static final int CENTER = 200;
	// 按下右侧
	public static final int RIGHT = 201;
	// 按下右上
	public static final int RIGHT_TOP = 202;
	// 按下上面
	public static final int TOP = 203;
	// 按下左上
	public static final int LEFT_TOP = 204;
	// 按下左侧
	public static final int LEFT = 205;
	// 按下左下
	public static final int LEFT_BOTTOM = 206;
	// 按下下面
	public static final int BOTTOM = 207;
	// 按下右下
	public static final int RIGHT_BOTTOM = 208;
	/**
	 * Half side of the square around the center inside which a knob move neither notifies nor
	 * relights lamps. It is static, so all instances share it and each initResource call
	 * overwrites it. Example: a background 200 wide and a knob 80 wide give 5 + (100 - 40) / 2 =
	 * 35.
	 */
	public static float buffer;
	private float RockerCircleX;//摇杆背景的X轴
	private float RockerCircleY;//摇杆背景的Y轴
	private float SmallRockerCircleX;//摇杆的X轴
	private float SmallRockerCircleY;// 摇杆的Y轴
	private float RockerCircleR;//摇杆背景的半径
	private float SmallRockerCircleR;// 摇杆的半径
	private int rockerBgHeight;// 摇杆背景资源的高度
	private int rockerBgWidth;// 摇杆背景资源的宽度
	private int rockerHeight;// 遥感的高度
	private int rockerWidth;// 遥感的宽度
	/**
	 * Knob-center positions at the edge of travel, at radius RockerCircleR - SmallRockerCircleR
	 * from the center, for eight directions numbered counterclockwise: right (1), up (3), left (5)
	 * and down (7). Screen y grows downward, so the upper points subtract from the center y.
	 */
	private float mX1, mX2, mX3, mX4, mX5, mX6, mX7, mX8, mY1, mY2, mY3, mY4,
			mY5, mY6, mY7, mY8;

	private int mState;

	/**
	 * Pointer id that owns the stick, or -1 when no finger does; only events for this id move or
	 * release the knob.
	 */
	private int mId = -1;
	private Bitmap mControlIn;// 摇杆
	private Bitmap mControlOut;// 摇杆背景
	private boolean isControl; // 是否开始控制
	/**
	 * Rebuilt on each sector hit from the center and buffer, and only used for the contains test
	 * in startControl.
	 */
	private Rect rect;
	private OnControlListener controlListener;
	/**
	 * Normal arrow bitmaps; draw takes every arrow's size and position from these, not from
	 * lamp_on.
	 */
	private Bitmap lamp_u;
	private Bitmap lamp_d;
	private Bitmap lamp_l;
	private Bitmap lamp_r;
	private Bitmap lamp_on;
	/**
	 * Bitmaps actually drawn for each arrow; each points either at its normal lamp or at lamp_on
	 * for a lit direction.
	 */
	private Bitmap mlamp_u;
	private Bitmap mlamp_d;
	private Bitmap mlamp_l;
	private Bitmap mlamp_r;
	/**
	 * Gaps between the ring and the arrows: draw uses offsetX above and to the left, and offsetY
	 * below and to the right. startControl declares locals with the same names that hide these
	 * fields.
	 */
	private int offsetX;
	private int offsetY;
	private Paint mPaint;

	/**
	 * Keeps a single listener and replaces any earlier one; null is allowed because every call
	 * checks for it.
	 */
	public void setStateListenter(OnControlListener listener) {
		this.controlListener = listener;
	}

	public int getState() {
		return mState;
	}

	/**
	 * Stores the arrow gaps and the paint before initResource sets up geometry and bitmaps. The
	 * bitmaps must not be null, because their widths are read at once.
	 */
	public GHandle(float x, float y, Bitmap controlIn, Bitmap controlOut,
			Bitmap lamp_u, Bitmap lamp_d, Bitmap lamp_l, Bitmap lamp_r,
			Bitmap lamp_on, int lampOffsetX, int lampOffsetY) {
		offsetX = lampOffsetX;
		offsetY = lampOffsetY;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		initResource(x, y, controlIn, controlOut, lamp_u, lamp_d, lamp_l,
				lamp_r, lamp_on);
	}

	/**
	 * Can be called again to move or reskin the stick: it recentres the knob, recomputes the edge
	 * points and buffer, and turns every lamp off. It keeps mState, the owning pointer and the
	 * listener.
	 */
	public void initResource(float x, float y, Bitmap controlIn,
			Bitmap controlOut, Bitmap lamp_u, Bitmap lamp_d, Bitmap lamp_l,
			Bitmap lamp_r, Bitmap lamp_on) {
		rockerBgWidth = controlOut.getWidth();
		rockerWidth = controlIn.getWidth();
		rockerBgHeight = controlOut.getHeight();
		rockerHeight = controlIn.getHeight();

		RockerCircleX = x;
		RockerCircleY = y;
		SmallRockerCircleX = RockerCircleX;
		SmallRockerCircleY = RockerCircleY;

		mControlIn = controlIn;
		mControlOut = controlOut;
		// Radii come from widths only, halved with integer division before the float store, so a
		// 201-pixel background gives 100.
		RockerCircleR = mControlOut.getWidth() / 2;
		SmallRockerCircleR = mControlIn.getWidth() / 2;
		// Example with center (100,100) and radii 100 and 40: travel is 60, so mX1 = 160 and mY3 =
		// 40. Point 2 is about (142.43, 57.57), since 60 * sin 45° ≈ 42.43.
		mX1 = RockerCircleR - SmallRockerCircleR + RockerCircleX;
		mY1 = RockerCircleY;
		mX2 = (float) ((RockerCircleR - SmallRockerCircleR) * Math.sin(Math
				.toRadians(45)) + RockerCircleX);
		mY2 = (float) (RockerCircleY - (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mX3 = RockerCircleX;
		mY3 = RockerCircleY - (RockerCircleR - SmallRockerCircleR);
		mX4 = (float) (RockerCircleX - (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mY4 = (float) (RockerCircleY - (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mX5 = RockerCircleX - (RockerCircleR - SmallRockerCircleR);
		mY5 = RockerCircleY;
		mX6 = (float) (RockerCircleX - (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mY6 = (float) (RockerCircleY + (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mX7 = RockerCircleX;
		mY7 = RockerCircleY + (RockerCircleR - SmallRockerCircleR);
		mX8 = (float) (RockerCircleX + (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));
		mY8 = (float) (RockerCircleY + (RockerCircleR - SmallRockerCircleR)
				* Math.sin(Math.toRadians(45)));

		this.lamp_u = lamp_u;
		this.lamp_d = lamp_d;
		this.lamp_l = lamp_l;
		this.lamp_r = lamp_r;
		this.lamp_on = lamp_on;

		mlamp_u = lamp_u;
		mlamp_d = lamp_d;
		mlamp_l = lamp_l;
		mlamp_r = lamp_r;

		 LogUtil.i("GHandle", "mX1  " + mX1 + "   mY1   " + mY1);
		 LogUtil.i("GHandle", "mX2  " + mX2 + "   mY2   " + mY2);
		 LogUtil.i("GHandle", "mX3  " + mX3 + "   mY3   " + mY3);
		 LogUtil.i("GHandle", "mX4  " + mX4 + "   mY4   " + mY4);
		 LogUtil.i("GHandle", "mX5  " + mX5 + "   mY5   " + mY5);
		 LogUtil.i("GHandle", "mX6  " + mX6 + "   mY6   " + mY6);
		 LogUtil.i("GHandle", "mX7  " + mX7 + "   mY7   " + mY7);
		 LogUtil.i("GHandle", "mX8  " + mX8 + "   mY8   " + mY8);
		buffer = 5 + (Math.abs(mX1 - RockerCircleX)) / 2f;
	}

	/**
	 * Places the knob at the touch point and reports a direction when the point leaves both the
	 * dead zone and the buffer square. GUtils supplies the angle and distance to the center. The
	 * dead zone is a circle of half the travel, 30 pixels in the example above. Each sector branch
	 * is skipped only when the knob already sits exactly on that sector's edge point. The listener
	 * gets fixed, non-negative offsets for the sector, never the finger's real distance, so only
	 * the state code tells the direction.
	 */
	@SuppressLint("NewApi")
	public void startControl(float x, float y) {
		double angle = GUtils.getAngle(x, y, RockerCircleX, RockerCircleY);
		double distance = GUtils.getDistance(x, y, RockerCircleX, RockerCircleY);
		// Inside the dead zone, endControl reports CENTER and turns the lamps off. The knob is
		// then set to the touch point so it is drawn under the finger. Nothing happens if the knob
		// is already exactly centered.
		if (distance >= 0
				&& distance <= (RockerCircleR - SmallRockerCircleR) / 2) {
			// 小摇杆被拖到中间的圆内（正中）
			if (SmallRockerCircleX != RockerCircleX
					|| SmallRockerCircleY != RockerCircleY) {
				// 回到中间：通知回中并熄灭方向灯
				endControl();
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
			}
		} else if (x == RockerCircleX && y < RockerCircleY) {// 如果小摇杆在正上
			if (SmallRockerCircleX != mX3 || SmallRockerCircleY != mY3) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				mState = TOP;
			}
		} else if (x == RockerCircleX && y > RockerCircleY) {// 如果小摇杆在正下
			if (SmallRockerCircleX != mX7 || SmallRockerCircleY != mY7) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				mState = BOTTOM;
			}
		} else if (x > RockerCircleX && y == RockerCircleY) {// 如果小摇杆在正右
			if (SmallRockerCircleX != mX1 || SmallRockerCircleY != mY1) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
			}
		} else if (x < RockerCircleX && y == RockerCircleY) {// 如果小摇杆在正左
			if (SmallRockerCircleX != mX5 || SmallRockerCircleY != mY5) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
			}
		} else if ((angle > 0 && angle <= 22) || angle > 337) {// 如果小摇杆在右
			if (SmallRockerCircleX != mX1 || SmallRockerCircleY != mY1) {

				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetX = Math.abs(mX1 - RockerCircleX);

				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				// Rect.contains includes the left and top edges and excludes the right and bottom.
				// With center (100,100) and buffer 35, the square covers 65 to 134. A touch at
				// (132,102) in a sector branch is past the 30-pixel dead zone yet inside the
				// square, so the knob moves but no event fires and the lamps stay as they were.
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, 0, RockerCircleX,
								RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, RIGHT);
						LogUtil.i("GHandle", "正右");
					}

					// Right lights only the right arrow, diagonal sectors light both of their
					// arrows, and every other arrow goes back to its normal bitmap.
					mlamp_u = lamp_u;
					mlamp_d = lamp_d;
					mlamp_l = lamp_l;
					mlamp_r = lamp_on;
					mState = RIGHT;
				}
			}
		} else if (angle > 22 && angle <= 67) {// 如果小摇杆在右上
			if (SmallRockerCircleX != mX2 || SmallRockerCircleY != mY2) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetX = Math.abs(mX2 - RockerCircleX);
				float offsetY = Math.abs(mY2 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, offsetY,
								RockerCircleX, RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, RIGHT_TOP);
						LogUtil.i("GHandle", "右上");
					}
					mlamp_u = lamp_on;
					mlamp_d = lamp_d;
					mlamp_l = lamp_l;
					mlamp_r = lamp_on;
					mState = RIGHT_TOP;
				}
			}
		} else if (angle > 67 && angle <= 112) {// 如果小摇杆在上
			if (SmallRockerCircleX != mX3 || SmallRockerCircleY != mY3) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetY = Math.abs(mY3 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(0, offsetY, RockerCircleX,
								RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, TOP);
						LogUtil.i("GHandle", "正上");
					}
					mlamp_u = lamp_on;
					mlamp_d = lamp_d;
					mlamp_l = lamp_l;
					mlamp_r = lamp_r;
					mState = TOP;
				}
			}
		} else if (angle > 112 && angle <= 157) {// 如果小摇杆在左上
			if (SmallRockerCircleX != mX4 || SmallRockerCircleY != mY4) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetX = Math.abs(mX4 - RockerCircleX);
				float offsetY = Math.abs(mY4 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, offsetY,
								RockerCircleX, RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, LEFT_TOP);
						LogUtil.i("GHandle", "左上");
					}
					mlamp_u = lamp_on;
					mlamp_d = lamp_d;
					mlamp_l = lamp_on;
					mlamp_r = lamp_r;
					mState = LEFT_TOP;
				}
			}
		} else if (angle > 157 && angle <= 202) {// 如果小摇杆在左
			if (SmallRockerCircleX != mX5 || SmallRockerCircleY != mY5) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetX = Math.abs(mX5 - RockerCircleX);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, 0, RockerCircleX,
								RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, LEFT);
						LogUtil.i("GHandle", "正左");
					}
					mlamp_u = lamp_u;
					mlamp_d = lamp_d;
					mlamp_l = lamp_on;
					mlamp_r = lamp_r;
					mState = LEFT;
				}
			}
		} else if (angle > 202 && angle <= 247) {// 如果小摇杆在左下
			if (SmallRockerCircleX != mX6 || SmallRockerCircleY != mY6) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetX = Math.abs(mX6 - RockerCircleX);
				float offsetY = Math.abs(mY6 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, offsetY,
								RockerCircleX, RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, LEFT_BOTTOM);
						LogUtil.i("GHandle", "左下");
					}
					mlamp_u = lamp_u;
					mlamp_d = lamp_on;
					mlamp_l = lamp_on;
					mlamp_r = lamp_r;
					mState = LEFT_BOTTOM;
				}
			}
		} else if (angle > 247 && angle <= 292) {// 如果小摇杆在下
			if (SmallRockerCircleX != mX7 || SmallRockerCircleY != mY7) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				float offsetY = Math.abs(mY7 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(0, offsetY, RockerCircleX,
								RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, BOTTOM);
						LogUtil.i("GHandle", "正下");
					}
					mlamp_u = lamp_u;
					mlamp_d = lamp_on;
					mlamp_l = lamp_l;
					mlamp_r = lamp_r;
					mState = BOTTOM;
				}
			}
		} else if (angle > 292 && angle <= 337) {// 如果小摇杆在右下
			if (SmallRockerCircleX != mX8 || SmallRockerCircleY != mY8) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;

				float offsetX = Math.abs(mX8 - RockerCircleX);
				float offsetY = Math.abs(mY8 - RockerCircleY);
				rect = new Rect((int) (RockerCircleX - buffer),
						(int) (RockerCircleY - buffer),
						(int) (RockerCircleX + buffer),
						(int) (RockerCircleY + buffer));
				if (!rect.contains((int) SmallRockerCircleX,
						(int) SmallRockerCircleY)) {
					if (controlListener != null) {
						controlListener.onControl(offsetX, offsetY,
								RockerCircleX, RockerCircleY, SmallRockerCircleX,
								SmallRockerCircleY, RIGHT_BOTTOM);
						LogUtil.i("GHandle", "右下");
					}
					mlamp_u = lamp_u;
					mlamp_d = lamp_on;
					mlamp_l = lamp_l;
					mlamp_r = lamp_on;
					mState = RIGHT_BOTTOM;
				}
			}
		} else {
			if (SmallRockerCircleX != mX1 || SmallRockerCircleY != mY1) {
				SmallRockerCircleX = x;
				SmallRockerCircleY = y;
				rect = null;
				if (controlListener != null) {
					LogUtil.i("GHandle", "14");
				}
			}
		}
	}

	/**
	 * Acts only when the knob is off center, so a second call in a row reports nothing. It snaps
	 * the knob back, sets CENTER, sends zero offsets to the listener and turns every lamp off.
	 */
	public void endControl() {
		if (SmallRockerCircleX != RockerCircleX
				|| SmallRockerCircleY != RockerCircleY) {
			SmallRockerCircleX = RockerCircleX;
			SmallRockerCircleY = RockerCircleY;
			mState = CENTER;
			if (controlListener != null) {
				controlListener.onControl(0, 0, RockerCircleX, RockerCircleY,
						SmallRockerCircleX, SmallRockerCircleY, CENTER);
			}
			mlamp_u = lamp_u;
			mlamp_d = lamp_d;
			mlamp_l = lamp_l;
			mlamp_r = lamp_r;
		}
	}

	/**
	 * Routes touches so one finger at a time drives the stick. The first finger down claims the
	 * stick only inside the ring, and so does an extra finger when no finger owns it. A move with
	 * no owner hands the stick to the first pointer found inside the ring. Once the stick is
	 * owned, moves are followed even outside the ring, and only lifting that pointer or a cancel
	 * releases it.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			if (!isControl
					&& GUtils.isInCircle(
							motionEvent.getX(motionEvent.getActionIndex()),
							motionEvent.getY(motionEvent.getActionIndex()),
							RockerCircleX, RockerCircleY, RockerCircleR)) {
				isControl = true;
				mId = motionEvent.getPointerId(motionEvent.getActionIndex());
				startControl(
						motionEvent.getX(motionEvent.getActionIndex()),
						motionEvent.getY(motionEvent.getActionIndex()));
			}
		} else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (isControl) {
				for (int i = 0; i < motionEvent.getPointerCount(); i++) {
					if (motionEvent.getPointerId(i) == mId) {
						startControl(motionEvent.getX(i), motionEvent.getY(i));
						break;
					}
				}
			} else {
				for (int i = 0; i < motionEvent.getPointerCount(); i++) {
					if (GUtils.isInCircle(motionEvent.getX(i),
							motionEvent.getY(i), RockerCircleX, RockerCircleY,
							RockerCircleR)) {
						isControl = true;
						mId = motionEvent.getPointerId(i);
						startControl(motionEvent.getX(i), motionEvent.getY(i));
						break;
					}
				}
			}
		} else if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			if (mId == motionEvent.getPointerId(motionEvent.getActionIndex())) {
				isControl = false;
				mId = -1;
				endControl();
			}
		} else if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The first finger down takes the stick without checking isControl, which replaces any
			// earlier owner.
			if (GUtils.isInCircle(motionEvent.getX(motionEvent.getActionIndex()),
					motionEvent.getY(motionEvent.getActionIndex()),
					RockerCircleX, RockerCircleY, RockerCircleR)) {
				isControl = true;
				mId = motionEvent.getPointerId(motionEvent.getActionIndex());
				startControl(motionEvent.getX(motionEvent.getActionIndex()), motionEvent.getY(motionEvent.getActionIndex()));
				LogUtil.i("GHandle", motionEvent.getX() + "     "+ motionEvent.getY());
			}
		} else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
			if (mId == motionEvent.getPointerId(motionEvent.getActionIndex())) {
				isControl = false;
				mId = -1;
				endControl();
			}
		} else if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// 手势被系统或父控件取消：放开摇杆并回中
			isControl = false;
			mId = -1;
			endControl();
		}
	}

	/**
	 * Draws the background with its top-left at the center minus the radius, then places each
	 * arrow just outside the ring, separated by the gap fields. Both side arrows are centered
	 * vertically by half of lamp_l's width.
	 */
	@Override
	public void draw(Canvas canvas) {
		//绘制摇杆背景图片
		canvas.drawBitmap(mControlOut, RockerCircleX - RockerCircleR,
				RockerCircleY - RockerCircleR, mPaint);
		//绘制上箭头
		canvas.drawBitmap(mlamp_u, RockerCircleX - lamp_u.getWidth() / 2,
				RockerCircleY - RockerCircleR - offsetX - lamp_u.getHeight(), mPaint);
		//绘制下箭头
		canvas.drawBitmap(mlamp_d, RockerCircleX - lamp_d.getWidth() / 2,
				RockerCircleY + RockerCircleR + offsetY, mPaint);
		//绘制左箭头
		canvas.drawBitmap(mlamp_l, RockerCircleX - RockerCircleR - offsetX - lamp_l.getWidth(),
				RockerCircleY - lamp_l.getWidth() / 2, mPaint);
		//绘制右箭头
		canvas.drawBitmap(mlamp_r, RockerCircleX + RockerCircleR + offsetY,
				RockerCircleY - lamp_l.getWidth() / 2, mPaint);

		// Clamps the knob's top-left to the background's box. Example: center x 100, a background
		// 200 wide and a knob 80 wide allow left from 0 to 120. A finger at x 250 with knob radius
		// 40 gives 210, so the knob is drawn at 120.
		float left_slip = SmallRockerCircleX - SmallRockerCircleR;
		float top_slip = SmallRockerCircleY - SmallRockerCircleR;
		//画摇杆 - 解决摇杆半个拖出背景框
		if (left_slip < RockerCircleX - rockerBgWidth / 2) {
			left_slip = RockerCircleX - rockerBgWidth / 2;
			LogUtil.i("GHandle", "left_slip   " + left_slip);
		}
		if (top_slip < RockerCircleY - rockerBgHeight / 2) {
			top_slip = RockerCircleY - rockerBgHeight / 2;
		}
		if (left_slip > (RockerCircleX + rockerBgWidth / 2 - rockerWidth)) {
			left_slip = (RockerCircleX + rockerBgWidth / 2 - rockerWidth);
		}
		if (top_slip > (RockerCircleY + rockerBgHeight / 2 - rockerHeight)) {
			top_slip = (RockerCircleY + rockerBgHeight / 2 - rockerHeight);
		}

		canvas.drawBitmap(mControlIn, left_slip, top_slip, mPaint);
	}

	/**
	 * Receives, in order, the sector offsets, the center, the knob position and one of the state
	 * constants.
	 */
	public interface OnControlListener {
		void onControl(double offsetX, double offsetY, double rockerCircleX,
				double rockerCircleY, double smallRockerCircleX,
				double smallRockerCircleY, int state);
	}

}
