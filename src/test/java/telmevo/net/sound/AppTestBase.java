package telmevo.net.sound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.SoundServer;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;

/**
 * What the app's tests share: the server replacement started in-process with fresh seed data for
 * each test class, waiting for replies, and reading what the screen shows.
 */
public abstract class AppTestBase {

	/**
	 * Shared by the class's tests; each startServer call replaces it.
	 */
	protected static SoundServer server;

	/** Starts the server on the port of the app's setting (server_url in res/values/strings.xml). */
	@BeforeClass
	public static void startServer() throws Exception {
		String strings = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("res/values/strings.xml")),
				StandardCharsets.UTF_8);
		server = SoundServer.start(Integer.parseInt(strings.replaceAll("(?s).*name=\"server_url\">http://[^:]*:(\\d+)/.*", "$1")));
	}

	@AfterClass
	public static void stopServer() {
		SoundServer.stop();
	}

	/**
	 * The host's part, as on a phone, where graphics are ready before the app's threads start: a
	 * small picture is made and decoded on the main thread before any screen, so that no worker
	 * (the picture loader's) is the first to use the native graphics library.
	 */
	@Before
	public void readyGraphics() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds of real time. A condition that already holds returns after one idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only the tasks already due and does not move the clock.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The sleep gives worker threads, such as those reading server replies, time to
				// run between rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Pulls the list's top down by 300 px and, if asked, lets go. */
	protected static void pull(ListView list, boolean release) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. Moves go from y 150 to 400 in steps of 50, six moves
		// at t+30 to t+80, so the top is pulled 300 px.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int y = 150; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 5, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// Without the up, the list stays pulled, and its header shows the release state.
		if (release) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the last tip shown, or null. */
	protected static String lastTip() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a tip with this text has been shown. */
	protected static void waitForTip(String text) {
		// equals on the wanted text, so a null tip never matches.
		waitFor(() -> text.equals(lastTip()));
	}

	/** The next screen the activity started, or null. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the user in through the server, as AyLogin stores it. */
	protected static TVCodeBean loginAs(String userId, String password) throws Exception {
		// Server address plus the login path with {userId} filled in; the password goes as form
		// data.
		String reply = post(app().getString(R.string.server_url)
				+ app().getString(R.string.telmevo_user_login_login).replace("{userId}", userId),
				"password=" + password);
		// The reply's result field is itself JSON and is parsed a second time.
		TVCodeBean bean = JSON.parseObject(JSON.parseObject(reply, MsgBean.class).getResult(), TVCodeBean.class);
		// The stored bean carries the password typed, as LoginTest expects of AyLogin's stored
		// login.
		bean.setPwd(password);
		UserShareUtils.getInstance().setLoginInfo(app(), bean);
		return bean;
	}

	/** A form POST to the server; the reply's text. */
	protected static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws here for a status of 400 or more, so an error reply fails the
		// caller.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** True when a shown view below root holds this text. */
	protected static boolean shows(View root, String text) {
		// A partial match counts, and root itself is checked too.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
