/*
 * Runs activation on a fresh install: fill() opens AyRegister in reset mode, types the name, sets
 * the birthday through the date picker and picks the district and school rows through AyInfoOption
 * by way of pick(). Submitting a child the server recognises finishes AyRegister and starts
 * AyUserInit with the new id. Setting a password there leads to MainActivity, with the login saved
 * locally and usable on the server. The register field is shared by fill, pick and the tests, so
 * fill must run first.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import edu.talverio.zhb.activity.AyInfoOption;
import edu.talverio.zhb.activity.AyRegister;
import edu.talverio.zhb.activity.AyUserInit;
import edu.talverio.zhb.slidemenu.MainActivity;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.TVCodeBean;

/** Activation: AyRegister with AyInfoOption, then AyUserInit, on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

	/**
	 * Null until fill() runs; pick() and the tests read it afterwards.
	 */
	private AyRegister register;

	/** Fills the form for a child: name, birthday through the date picker, district and school rows. */
	private void fill(String name, int year, int month, int day, int district, int school) {
		register = Robolectric.buildActivity(AyRegister.class, new Intent().putExtra("isReset", true)).setup().get();
		// The form is touched only once edit_option shows text.
		waitFor(() -> ((EditText) register.findViewById(R.id.edit_option)).length() > 0);
		((EditText) register.findViewById(R.id.edit_name)).setText(name);
		register.findViewById(R.id.edit_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 5 becomes 4, which is May.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pick(R.id.edit_option, district);
		pick(R.id.edit_school, school);
	}

	/** Taps the field, picks a row in AyInfoOption and hands its result back. */
	private void pick(int field, int row) {
		register.findViewById(field).performClick();
		// The picker is built from the intent AyRegister started, so AyInfoOption gets the extras
		// it was sent.
		Intent request = started(register);
		Activity option = Robolectric.buildActivity(AyInfoOption.class, request).setup().get();
		ListView list = option.findViewById(R.id.listView_option);
		// The row is passed as both position and id.
		list.performItemClick(null, row, row);
		// Choosing a row must close the picker by itself.
		assertTrue(option.isFinishing());
		shadowOf(register).receiveResult(request, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
	}

	@Test
	public void newChildActivatesAndEndsLoggedIn() throws Exception {
		// Birthday 2009-05-20 with district row 1 and school row 0 matches a child the server
		// knows, and that school row reads 西湖小学.
		fill("张小雨", 2009, 5, 20, 1, 0);
		assertEquals("西湖小学", ((EditText) register.findViewById(R.id.edit_school)).getText().toString());
		register.findViewById(R.id.btn_login).performClick();
		waitFor(() -> register.isFinishing());
		AyUserInit init = Robolectric.buildActivity(AyUserInit.class, started(register)).setup().get();
		// The server hands out 10003 as the new account id.
		assertEquals("10003", ((EditText) init.findViewById(R.id.edit_name)).getText().toString());
		((EditText) init.findViewById(R.id.edit_pw)).setText("abc123");
		((EditText) init.findViewById(R.id.edit_new_pass)).setText("abc123");
		init.findViewById(R.id.btn_save_info).performClick();
		waitFor(() -> init.isFinishing());
		assertEquals(MainActivity.class.getName(), started(init).getComponent().getClassName());
		TVCodeBean stored = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app());
		assertEquals("10003", stored.getUserId());
		assertEquals("abc123", stored.getPwd());
		// A fresh login with the new password returns the typed name, so the server kept both the
		// password and the name.
		assertEquals("张小雨", loginAs("10003", "abc123").getName());
	}

	@Test
	public void unknownChildIsRefusedWithTheServersMessage() {
		// One day off the birthday finds no child, and the server's message is shown unchanged
		// with no screen started.
		fill("张小雨", 2009, 5, 21, 1, 0);
		register.findViewById(R.id.btn_login).performClick();
		waitForTip("没有找到该学生的信息，请核对后重试！");
		assertNull(started(register));
	}

	@Test
	public void differingPasswordsAreRefusedBeforeSending() {
		TVCodeBean child = new TVCodeBean();
		child.setUserId("10003");
		// Opens AyUserInit directly with a bean for 10003, skipping registration.
		AyUserInit init = Robolectric.buildActivity(AyUserInit.class, new Intent().putExtra("tvCodeBean", child))
				.setup().get();
		((EditText) init.findViewById(R.id.edit_pw)).setText("abc123");
		((EditText) init.findViewById(R.id.edit_new_pass)).setText("abc124");
		init.findViewById(R.id.btn_save_info).performClick();
		assertEquals("两次密码输入不一致!", lastTip());
		// The server-side password is still empty, so the mismatch is caught before any request is
		// sent.
		assertTrue(server.store.users.get("10003").get("pwd").isEmpty());
	}
}
