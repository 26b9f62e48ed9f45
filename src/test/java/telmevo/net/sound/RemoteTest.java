/*
 * Checks the remote screen and its two controls. The end-to-end test opens the remote from
 * MainActivity's menu, touches positions worked out from the bitmap sizes and screen width, and
 * reads the key events queued on the Cloud singleton through keys(), which also clears them. The
 * other two tests build GHandle and GButton directly on blank bitmaps, feed them MotionEvents
 * (multi-pointer ones from event()) and record what their state listeners receive.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltetix.remote.view.GButton;
import com.caltetix.remote.view.GHandle;
import com.cyber.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import edu.talverio.zhb.slidemenu.MainActivity;

/** The remote control: the joystick and the buttons reach the set-top box as IR key bytes. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends AppTestBase {

	/**
	 * A single-pointer event stamped with the current uptime and no meta state, sent through the
	 * view's normal touch dispatch.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** An event whose pointers (ids 0, 1, ...) sit at the given x, y pairs. */
	private static MotionEvent event(int action, float... xy) {
		// One pointer per x, y pair, so four values give two pointers; an odd trailing value is
		// ignored.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The zero and one arguments are meta state, button state, unit precision, device id, edge
		// flags, source and flags.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The keys the box got since the last call, as "button:key". */
	private static List<String> keys() {
		List<String> sent = new ArrayList<>();
		// Each queued RC is printed as its button and key value, for example "1:39".
		for (Cloud.RC rc : Cloud.getInstance().keys) {
			sent.add(rc.uButton + ":" + rc.uKeyValue);
		}
		// Clearing the queue makes the next call return only keys sent after this one.
		Cloud.getInstance().keys.clear();
		return sent;
	}

	@Test
	public void joystickAndButtonsSendKeysToTheBox() throws Exception {
		loginAs("10001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.settingBtnLayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
		View remote = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// Throws away any keys sent while the screen was opening.
		keys();
		// the joystick sits centred at the top, the buttons (确定 first) in a row below it
		int out = BitmapFactory.decodeResource(main.getResources(), R.drawable.remote_handle_out).getHeight();
		int lamp = BitmapFactory.decodeResource(main.getResources(), R.drawable.remote_lamp).getHeight();
		float width = main.getResources().getDisplayMetrics().widthPixels;
		float cy = out / 2f + lamp * 2;

		// A press at the centre and a move 60 px right give 1:39; moving 5 px further right keeps
		// the same direction and sends nothing; the move up releases it (0:39) and presses 1:38;
		// lifting the finger releases 38.
		touch(remote, MotionEvent.ACTION_DOWN, width / 2, cy);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 + 60, cy - 8);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 + 65, cy - 8);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 - 8, cy - 60);
		touch(remote, MotionEvent.ACTION_UP, width / 2 - 8, cy - 60);
		assertEquals(List.of("1:39", "0:39", "1:38", "0:38"), keys());

		// The buttons sit in a row at twice cy plus 30, and width / 8 falls on the first one,
		// which sends key 13 on press and on release.
		float button = cy * 2 + 30;
		touch(remote, MotionEvent.ACTION_DOWN, width / 8, button);
		touch(remote, MotionEvent.ACTION_UP, width / 8, button);
		assertEquals(List.of("1:13", "0:13"), keys());
	}

	@Test
	public void handleReadsTheFourDirectionsFromTheAngle() {
		// A handle centred at 200, 200, with a 180 px ring and a 70 px knob.
		Bitmap out = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		Bitmap in = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
		GHandle handle = new GHandle(200, 200, in, out, in, in, in, in, in, 4, 4);
		int[] state = new int[1];
		handle.setStateListenter((ox, oy, rx, ry, sx, sy, s) -> state[0] = s);
		// Each pair gives an angle in degrees and the direction expected; 10 and 350 both read
		// RIGHT, so the right sector spans 0°.
		int[][] sectors = { { 10, GHandle.RIGHT }, { 350, GHandle.RIGHT }, { 100, GHandle.TOP },
				{ 190, GHandle.LEFT }, { 280, GHandle.BOTTOM } };
		for (int[] sector : sectors) {
			// Reset first, so a missing callback shows up as 0 rather than the previous direction.
			state[0] = 0;
			double a = Math.toRadians(sector[0]);
			// Points 50 px from the centre, with y subtracted because screen y grows downward; at
			// 100° that is about (191.3, 150.8), which reads TOP.
			handle.startControl((float) (200 + 50 * Math.cos(a)), (float) (200 - 50 * Math.sin(a)));
			assertEquals("angle " + sector[0], sector[1], state[0]);
		}
	}

	@Test
	public void buttonAndHandleLetGoOnSlideOffCancelAndReturnToTheCentre() {
		Bitmap round = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		GButton button = new GButton(100, 100, round, round);
		List<Integer> actions = new ArrayList<>();
		button.setStateListenter((id, action) -> actions.add(action));
		// the second finger holds the button and slides off it, the first stays put elsewhere
		button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 300));
		// The pointer index 1 is packed into the action, so the button sees that the second finger
		// pressed it at 100, 100.
		button.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				300, 300, 100, 100));
		// The second finger moves to 200, 100, off the 60 px button, which must report UP even
		// though the first finger is still down.
		button.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 300, 200, 100));
		// a cancelled press lets go too
		button.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		button.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 100, 100));
		// Exactly four reports: the slide-off and the cancel each end their press with UP.
		assertEquals(List.of(MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
				MotionEvent.ACTION_UP), actions);
		assertFalse(button.isPressed());

		Bitmap out = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		Bitmap in = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
		GHandle handle = new GHandle(200, 200, in, out, in, in, in, in, in, 4, 4);
		List<Integer> states = new ArrayList<>();
		handle.setStateListenter((ox, oy, rx, ry, sx, sy, s) -> states.add(s));
		// dragged right, back into the middle while held, right again, then the gesture is cancelled
		handle.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200));
		// 50 px right and 10 px up reads RIGHT.
		handle.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 190));
		// About 5.8 px from the centre reads CENTER even while the finger is still down.
		handle.onTouchEvent(event(MotionEvent.ACTION_MOVE, 205, 203));
		handle.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 190));
		handle.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 250, 190));
		// The cancel returns the knob to CENTER just as a lift would.
		assertEquals(List.of(GHandle.RIGHT, GHandle.CENTER, GHandle.RIGHT, GHandle.CENTER), states);
	}
}
