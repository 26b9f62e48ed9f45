package edu.talverio.zhb.slidemenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltetix.remote.util.MusicUtil;
import com.caltetix.remote.util.VibratorUtil;
import com.caltetix.remote.view.GButton;
import com.caltetix.remote.view.GDrawable;
import com.caltetix.remote.view.GHandle;
import com.caltetix.remote.view.GStateListenter;
import com.caltetix.remote.view.GSurfaceView;

import telmevo.ext.utils.AppUtil;
import telmevo.net.sound.R;

import java.util.ArrayList;

/**
 * 遥控器界面：摇杆发方向键，下面一排按键发确定、返回和音量键，都作为红外键值发给机顶盒（按下 1，抬起 0）。
 */
public class FragmentSetting extends BaseFragment implements GHandle.OnControlListener, GStateListenter {

	// 红外键值
	static final int KEY_LEFT = 37, KEY_UP = 38, KEY_RIGHT = 39, KEY_DOWN = 40, KEY_OK = 13, KEY_BACK = 8,
			KEY_VOLUME_UP = 242, KEY_VOLUME_DOWN = 243;

	private static final int[] BUTTON_KEYS = { KEY_OK, KEY_BACK, KEY_VOLUME_UP, KEY_VOLUME_DOWN };
	private static final int[][] BUTTON_IMAGES = { { R.drawable.remote_ok, R.drawable.remote_ok_on },
			{ R.drawable.remote_back, R.drawable.remote_back_on },
			{ R.drawable.remote_volume_up, R.drawable.remote_volume_up_on },
			{ R.drawable.remote_volume_down, R.drawable.remote_volume_down_on } };

	private MusicUtil musicUtil;
	/** 摇杆正按着的方向键，0 为没有 */
	private int handleKey = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		musicUtil = new MusicUtil(context, R.raw.remote_key);
		float width = AppUtil.getRect(getActivity())[0];
		Bitmap out = bitmap(R.drawable.remote_handle_out);
		Bitmap lamp = bitmap(R.drawable.remote_lamp);
		float handleY = out.getHeight() / 2f + lamp.getHeight() * 2;
		GHandle handle = new GHandle(width / 2, handleY, bitmap(R.drawable.remote_handle_in), out, lamp, lamp,
				lamp, lamp, bitmap(R.drawable.remote_lamp_on), 4, 4);
		handle.setStateListenter(this);
		ArrayList<GDrawable> drawables = new ArrayList<GDrawable>();
		drawables.add(handle);
		for (int i = 0; i < BUTTON_KEYS.length; i++) {
			Bitmap normal = bitmap(BUTTON_IMAGES[i][0]);
			GButton button = new GButton(width * (2 * i + 1) / (2 * BUTTON_KEYS.length),
					handleY * 2 + normal.getHeight() / 2f, normal, bitmap(BUTTON_IMAGES[i][1]));
			button.setId(BUTTON_KEYS[i]);
			button.setStateListenter(this);
			drawables.add(button);
		}
		return new GSurfaceView(context, drawables);
	}

	private Bitmap bitmap(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	@Override
	public void onControl(double offsetX, double offsetY, double rockerCircleX, double rockerCircleY,
			double smallRockerCircleX, double smallRockerCircleY, int state) {
		int key = 0;
		switch (state) {
		case GHandle.TOP:
			key = KEY_UP;
			break;
		case GHandle.BOTTOM:
			key = KEY_DOWN;
			break;
		case GHandle.LEFT:
			key = KEY_LEFT;
			break;
		case GHandle.RIGHT:
			key = KEY_RIGHT;
			break;
		}
		// 摇杆每移动一下都会回调，只在方向变了时松开旧键、按下新键；斜方向和回中只松开
		if (key != handleKey) {
			if (handleKey != 0) {
				MainActivity.sendKeyValue(MainActivity.onKey(0, handleKey));
			}
			handleKey = key;
			if (key != 0) {
				press(key);
			}
		}
	}

	@Override
	public void onChange(int buttonId, int action) {
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			press(buttonId);
		} else {
			MainActivity.sendKeyValue(MainActivity.onKey(0, buttonId));
		}
	}

	private void press(int key) {
		VibratorUtil.vibrator(context);
		musicUtil.playMusic();
		MainActivity.sendKeyValue(MainActivity.onKey(1, key));
	}
}
