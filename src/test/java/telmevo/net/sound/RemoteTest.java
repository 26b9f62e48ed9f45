package telmevo.net.sound;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The keys the box got since the last call, as "button:key". */
	private static List<String> keys() {
		List<String> sent = new ArrayList<>();
		for (Cloud.RC rc : Cloud.getInstance().keys) {
			sent.add(rc.uButton + ":" + rc.uKeyValue);
		}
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
		keys();
		// the joystick sits centred at the top, the buttons (确定 first) in a row below it
		int out = BitmapFactory.decodeResource(main.getResources(), R.drawable.remote_handle_out).getHeight();
		int lamp = BitmapFactory.decodeResource(main.getResources(), R.drawable.remote_lamp).getHeight();
		float width = main.getResources().getDisplayMetrics().widthPixels;
		float cy = out / 2f + lamp * 2;

		touch(remote, MotionEvent.ACTION_DOWN, width / 2, cy);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 + 60, cy - 8);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 + 65, cy - 8);
		touch(remote, MotionEvent.ACTION_MOVE, width / 2 - 8, cy - 60);
		touch(remote, MotionEvent.ACTION_UP, width / 2 - 8, cy - 60);
		assertEquals(List.of("1:39", "0:39", "1:38", "0:38"), keys());

		float button = cy * 2 + 30;
		touch(remote, MotionEvent.ACTION_DOWN, width / 8, button);
		touch(remote, MotionEvent.ACTION_UP, width / 8, button);
		assertEquals(List.of("1:13", "0:13"), keys());
	}

	@Test
	public void handleReadsTheFourDirectionsFromTheAngle() {
		Bitmap out = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		Bitmap in = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
		GHandle handle = new GHandle(200, 200, in, out, in, in, in, in, in, 4, 4);
		int[] state = new int[1];
		handle.setStateListenter((ox, oy, rx, ry, sx, sy, s) -> state[0] = s);
		int[][] sectors = { { 10, GHandle.RIGHT }, { 350, GHandle.RIGHT }, { 100, GHandle.TOP },
				{ 190, GHandle.LEFT }, { 280, GHandle.BOTTOM } };
		for (int[] sector : sectors) {
			state[0] = 0;
			double a = Math.toRadians(sector[0]);
			handle.startControl((float) (200 + 50 * Math.cos(a)), (float) (200 - 50 * Math.sin(a)));
			assertEquals("angle " + sector[0], sector[1], state[0]);
		}
	}
}
