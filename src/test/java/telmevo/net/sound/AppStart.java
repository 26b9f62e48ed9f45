package telmevo.net.sound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start: runs the server replacement, starts the launcher screen under Robolectric, follows
 * the screens it opens, and does the steps given in -Dsteps (separated by ";"):
 * type:id=text, click:id (or parentId/id), row:listId:position, back, dialog:positive|negative,
 * wait:ms, shot:name (writes target/name.png and prints the texts on screen). Without a last shot it
 * ends with shot:start.
 * Run: mvn -B -q test -Dtest=AppStart -Dsteps="type:edit_name=10001;type:edit_pw=123456;click:btn_login;back;shot:main"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	/**
	 * The opened screens, top first. The launcher screen stays at the bottom, because settle pops
	 * only while more than one screen remains.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		// The host's part: Robolectric's MediaPlayer knows no media, so each source that exists is given
		// the length of the seeded recordings (16 s); setDataSource fails for the others.
		ShadowMediaPlayer.setMediaInfoProvider(source -> exists(ReflectionHelpers.getField(source, "dataSource"))
				? new ShadowMediaPlayer.MediaInfo(16000, 0) : null);
		// Frame callbacks then wait for the main looper's clock to move, which happens through the
		// idleFor calls below.
		ShadowChoreographer.setPaused(true);
		open(new Intent(app(), Class.forName("edu.talverio.zhb.activity.AyLogin")));
		settle(1500);
		String steps = System.getProperty("steps", "").trim();
		// Only the last step is checked. "back;shot:x" ends with a shot, "shot:x;back" does not
		// and gets ";shot:start" added, and no steps at all gives just "shot:start".
		if (!steps.matches(".*shot:[^;]*$")) {
			steps += (steps.isEmpty() ? "" : ";") + "shot:start";
		}
		for (String step : steps.split(";")) {
			step = step.trim();
			System.out.println("> " + step);
			// The argument is everything after the first colon, so "row:list:3" keeps "list:3" for
			// its own split. A step without a colon gets "".
			String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			Activity top = top();
			// a screen opened late in the settle time is laid out (and attached) before it is used
			for (int i = 0; i < 100 && top.getWindow().getDecorView().getWidth() == 0; i++) {
				// At most 100 rounds, or 2 s of looper time. A screen still not laid out after
				// that is used as it is.
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			}
			if (step.startsWith("type:")) {
				((EditText) find(top, arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
			} else if (step.startsWith("click:")) {
				find(top, arg).performClick();
			} else if (step.startsWith("row:")) {
				String[] p = arg.split(":");
				AdapterView<?> list = (AdapterView<?>) find(top, p[0]);
				int pos = Integer.parseInt(p[1]);
				// The child index is the position less the first visible one. Position 5 with 3
				// first visible is child 2.
				list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
			} else if (step.equals("back")) {
				// The back key goes as a down and an up, so the screen sees a whole press.
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (step.startsWith("dialog:")) {
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(arg.equals("positive")
						? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			} else if (step.startsWith("wait:")) {
				// This comes on top of the 1500 ms that follows every step.
				settle(Long.parseLong(arg));
			} else if (step.startsWith("shot:")) {
				shot(top, arg);
			}
			// Each step gets 1.5 s to settle, so the screens it opens and the replies it waits for
			// land before the next step.
			settle(1500);
		}
	}

	private Activity top() {
		// This is never empty once start has opened the launcher screen.
		return screens.peek().get();
	}

	/** Opens a screen over the top one, which is paused and stopped as Android does. */
	private void open(Intent intent) {
		// The order is Android's: the screen below pauses, the new one is created and resumed,
		// then the one below stops.
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null) {
			below.pause();
		}
		screens.push(Robolectric.buildActivity(classOf(intent), intent).setup());
		if (below != null) {
			below.stop();
		}
	}

	/** A file that is there, an open file descriptor, or a URL that the server answers. */
	private static boolean exists(String source) {
		if (source == null) {
			return false;
		}
		// A real request to the server. Any I/O failure counts as not there.
		if (source.startsWith("http")) {
			try {
				return ((HttpURLConnection) new URL(source).openConnection()).getResponseCode() == 200;
			} catch (IOException e) {
				return false;
			}
		}
		return source.startsWith("java.io.FileDescriptor") || new File(source.replaceFirst("^file://", "")).isFile();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Only explicit intents reach here: start gives one, and settle opens only those with
			// a component in the app's package.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Idles for ms, following each screen started and each screen finished (with its result). */
	private void settle(long ms) throws InterruptedException {
		// The loop runs at least once, so settle(0) still idles 20 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			// This iterates over a copy, because open pushes onto screens during the loop.
			for (ActivityController<? extends Activity> c : screens.toArray(new ActivityController[0])) {
				Intent next;
				while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
					// Starts outside the app's package are taken from the queue and dropped.
					if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
						System.out.println("  opens " + next.getComponent().getShortClassName());
						open(next);
					}
				}
			}
			// Only the top is checked, and the launcher screen is never popped.
			while (screens.size() > 1 && top().isFinishing()) {
				ActivityController<? extends Activity> done = screens.pop();
				System.out.println("  closes " + done.get().getLocalClassName());
				done.pause();
				// The result goes to the screen below, matched by the intent that started the
				// finished screen.
				shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
						shadowOf(done.get()).getResultIntent());
				// A revealed screen that is finishing too is not resumed; the next round of this
				// loop pops it.
				if (!top().isFinishing()) {
					screens.peek().restart().resume();
				}
				done.stop().destroy();
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static View find(Activity a, String name) {
		View view = a.getWindow().getDecorView();
		// "parentId/id" looks the second id up inside the first. Every part must be found, or the
		// step fails.
		for (String part : name.split("/")) {
			int id = a.getResources().getIdentifier(part, "id", a.getPackageName());
			view = view.findViewById(id);
			if (view == null) {
				throw new IllegalArgumentException("no view " + name + " on " + a.getLocalClassName());
			}
		}
		return view;
	}

	private static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// A zero width or height makes createBitmap throw; the layout wait in start exists for
		// this.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// as on a phone, the first frame starts the screen's transitions (a picture fades in in 200 ms)
		root.draw(new Canvas(bitmap));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
		// The first frame is cleared, so the file holds only the second draw and not both.
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		// The shot overwrites any earlier file of the same name.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + a.getLocalClassName() + " (target/" + name + ".png)");
		print(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only one still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		System.out.println("  last tip: " + lastTip());
	}

	private static void print(View v, String indent) {
		// A hidden view is skipped with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// A view without an id prints as "[]".
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println(indent + "[" + id + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
