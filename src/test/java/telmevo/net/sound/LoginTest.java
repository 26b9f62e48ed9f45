/*
 * Login tests that fill AyLogin's name and password fields and press its button against the
 * in-process server. On success the screen finishes, starts the main screen and stores the login
 * info with the password typed in. A wrong password shows the server's message and stores nothing.
 * An empty name is refused with a tip before any request is sent.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.talverio.zhb.activity.AyLogin;
import edu.talverio.zhb.slidemenu.MainActivity;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.TVCodeBean;

/** The login job: AyLogin against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	/**
	 * Returns right after the click without idling. The login runs asynchronously, so each test
	 * waits for its own outcome.
	 */
	private AyLogin loginWith(String name, String pwd) {
		AyLogin login = Robolectric.setupActivity(AyLogin.class);
		((EditText) login.findViewById(R.id.edit_name)).setText(name);
		((EditText) login.findViewById(R.id.edit_pw)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void seededUserLogsInAndOpensTheMainScreen() {
		AyLogin login = loginWith("10001", "123456");
		// The screen finishing is the sign that the reply was handled and the next screen was
		// started.
		waitFor(() -> login.isFinishing());
		Intent next = started(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The stored name comes from the server's reply, while the password is the one typed in.
		TVCodeBean stored = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app());
		assertEquals("李明", stored.getName());
		assertEquals("123456", stored.getPwd());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		AyLogin login = loginWith("10001", "wrong");
		waitForTip("用户名或密码错误！");
		assertNull(started(login));
		assertNull(UserShareUtils.getInstance().getLoginInfo(app()));
	}

	@Test
	public void emptyNameIsRefusedBeforeSending() throws Exception {
		AyLogin login = loginWith("", "123456");
		// The tip is read without idling, so it must be shown during the click itself.
		assertEquals("用户名不能为空!", lastTip());
		// After 300 ms of real time and an idle, the same tip must still be the latest. A reply
		// from the server would have replaced it.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("用户名不能为空!", lastTip());
		assertNull(started(login));
	}
}
