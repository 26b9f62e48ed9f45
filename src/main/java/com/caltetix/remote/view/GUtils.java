/*
 * Static geometry for touch controls: the angle and straight-line distance of a point from a
 * centre, and an inclusive circle hit test.
 */
package com.caltetix.remote.view;

/**
 * 摇杆和按键的几何计算：角度、距离、点是否在圆内。
 */
public class GUtils {

	/**
	 * (x,y) 相对圆心 (cx,cy) 的角度，单位度：0 向右，逆时针增大，90 向上，270 向下（屏幕 Y 轴向下），取值 [0,360)。
	 */
	public static double getAngle(float x, float y, float cx, float cy) {
		// Screen Y grows downward, so a point directly below the centre gives an atan2 of -90,
		// which is returned as 270.
		double angle = Math.toDegrees(Math.atan2(cy - y, x - cx));
		return angle < 0 ? angle + 360 : angle;
	}

	public static double getDistance(float x, float y, float cx, float cy) {
		return Math.hypot(x - cx, y - cy);
	}

	public static boolean isInCircle(float x, float y, float cx, float cy, float r) {
		return getDistance(x, y, cx, cy) <= r;
	}
}
