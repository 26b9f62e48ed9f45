/*
 * Tests of the main screen after login. main() stores a login through the server, then builds
 * MainActivity and waits until the first poem page shows. The tests cover the poem list, search,
 * grade choice, paging, the pull header, the sliding menu, first-run help, the background timer,
 * auto-login, and TV mode. Screens that MainActivity starts are only read from its started-intent
 * queue, and that queue is first in, first out, so a test sometimes has to skip the help screen.
 * Some tests change the server's routes or store, or stop it; the failed-reply test restarts it in
 * a finally block.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.caltetix.remote.service.AppStatusService;
import com.cyber.TerminalInfo;

import edu.talverio.zhb.activity.AyGroupMsg;
import edu.talverio.zhb.activity.AyReaderInfoMp3;
import edu.talverio.zhb.activity.aff.LeftHelp;
import edu.talverio.zhb.activity.aff.MainHelp;
import edu.talverio.zhb.activity.aff.MainPoetryHelp;
import edu.talverio.zhb.slidemenu.LeftSlidingMenuFragment;
import edu.talverio.zhb.slidemenu.MainActivity;
import server.SoundServer;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.PoetryInfo;

/** The main screen after login: the poem list, its search, paging and grades, the menu and the TV. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	/** MainActivity as AyLogin opens it for 李明 (grade 3), with the first page shown. */
	private MainActivity main() throws Exception {
		// Each call logs in and builds a new activity, so a test that calls main() twice gets two
		// screens.
		loginAs("10001", "123456");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shows(root(a), "望庐山瀑布"));
		return a;
	}

	private static View root(MainActivity a) {
		return a.getWindow().getDecorView();
	}

	private static int rows(MainActivity a) {
		ListView list = a.findViewById(R.id.listView_pop);
		// Subtracts header and footer views so that only poem rows are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The picture a row shows once loaded (it fades in over a transparent start), or null. */
	private static Bitmap picture(ListView list, int row) {
		// The row index counts the list's children, that is the rows on screen, not adapter
		// positions.
		Drawable d = ((ImageView) list.getChildAt(row).findViewById(R.id.imageView_bg)).getDrawable();
		// Layer 1 of the TransitionDrawable is the loaded bitmap fading in. Any other drawable
		// means the picture has not arrived yet, and null is returned.
		return d instanceof TransitionDrawable ? ((BitmapDrawable) ((TransitionDrawable) d).getDrawable(1)).getBitmap() : null;
	}

	private static void pickGrade(MainActivity a, int grade) {
		a.findViewById(R.id.button_grade).performClick();
		// The grade list lives in a PopupWindow, which is found through the application's shadow
		// rather than the activity's views.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView grades = pop.getContentView().findViewById(R.id.listView1);
		// The grade is passed as the popup list's position; position 1 shows "一年级".
		grades.performItemClick(null, grade, grade);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsTheTypesAndTheFirstPageOfTheGrade() throws Exception {
		MainActivity a = main();
		View tabs = a.findViewById(R.id.tabPageIndicator);
		assertTrue(shows(tabs, "必背") && shows(tabs, "选背") && shows(tabs, "拓展"));
		assertEquals("三年级", ((Button) a.findViewById(R.id.button_grade)).getText().toString());
		// The seeded third grade has 4 poems on its first page.
		assertEquals(4, rows(a));
		assertTrue(shows(root(a), "唐.李白") && shows(root(a), "朗读量：31"));

		ListView list = a.findViewById(R.id.listView_pop);
		// each poem shows its own picture
		waitFor(() -> picture(list, 1) != null && picture(list, 2) != null);
		// Compares the centre pixel of the two pictures, at (48, 48).
		assertNotEquals(picture(list, 1).getPixel(48, 48), picture(list, 2).getPixel(48, 48));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = started(a);
		assertEquals(AyReaderInfoMp3.class.getName(), open.getComponent().getClassName());
		assertEquals("望庐山瀑布", ((PoetryInfo) open.getSerializableExtra("poetryNoteBean")).getName());
		// After this broadcast the row's count is expected to go from 31 to 32.
		a.sendBroadcast(new Intent("com.flytvsound.net_num"));
		waitFor(() -> shows(root(a), "朗读量：32"));
	}

	@Test
	public void searchNarrowsTheList() throws Exception {
		MainActivity a = main();
		a.findViewById(R.id.ivTitleBtnRight).performClick();
		// The right title button opens the search bar.
		assertTrue(a.findViewById(R.id.layout_sercher).isShown());
		((EditText) a.findViewById(R.id.pop_info_edit)).setText("李白");
		a.findViewById(R.id.btn_sercher).performClick();
		// Searching for "李白" leaves 3 rows, so a poem by another author ("绝句") must be gone.
		waitFor(() -> rows(a) == 3);
		assertFalse(shows(root(a), "绝句"));

		((EditText) a.findViewById(R.id.pop_info_edit)).setText("杜牧");
		a.findViewById(R.id.btn_sercher).performClick();
		waitForTip("搜索不到数据 ！");

		((EditText) a.findViewById(R.id.pop_info_edit)).setText("！？");
		a.findViewById(R.id.btn_sercher).performClick();
		assertEquals("搜索字段非特殊字符！", lastTip());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gradePickReloadsTheList() throws Exception {
		MainActivity a = main();
		// Choosing grade 1 reloads the list with that grade's 4 poems.
		pickGrade(a, 1);
		waitFor(() -> shows(root(a), "咏鹅"));
		assertEquals("一年级", ((Button) a.findViewById(R.id.button_grade)).getText().toString());
		assertEquals(4, rows(a));
		assertFalse(shows(root(a), "望庐山瀑布"));

		a.findViewById(R.id.ivTitleBtnLeft).performClick();
		// This menu item brings the list back to the user's own grade, the third, which is
		// expected on the button again.
		a.findViewById(R.id.yixinBtnLayout).performClick();
		waitFor(() -> shows(root(a), "望庐山瀑布"));
		assertEquals("三年级", ((Button) a.findViewById(R.id.button_grade)).getText().toString());
	}

	@Test
	public void loadMoreAppendsPageTwo() throws Exception {
		MainActivity a = main();
		// Choosing position 0 gives a first page of 15 rows; this grade has 18 poems in total.
		pickGrade(a, 0);
		waitFor(() -> rows(a) == 15);
		ViewGroup more = a.findViewById(R.id.xlistview_footer);
		// The footer's first child shows only while more pages remain. It is hidden once page two
		// brings the last 3 rows.
		assertEquals(View.VISIBLE, more.getChildAt(0).getVisibility());
		more.performClick();
		waitFor(() -> rows(a) == 18);
		assertEquals(View.GONE, more.getChildAt(0).getVisibility());
	}

	@Test
	public void aPullOnAnEmptyTabClosesItsHeaderAndPullsAgain() throws Exception {
		MainActivity a = main();
		((ViewGroup) a.findViewById(R.id.tabPageIndicator)).getChildAt(1).performClick();
		waitForTip("搜索不到数据 ！");
		ListView list = a.findViewById(R.id.listView_pop);
		// The header is the first child of the list's first child, and its first child is the
		// state text.
		ViewGroup header = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		TextView state = (TextView) header.getChildAt(0);
		pull(list, true);
		// Even when nothing was loaded, the released pull must shrink the header back to height 0
		// and reset its text.
		waitFor(() -> header.getHeight() == 0 && state.getText().toString().equals("下拉刷新"));

		// A pull held without release must open the header again and show the release prompt.
		pull(list, false);
		assertEquals("松开刷新数据", state.getText().toString());
		assertTrue(header.getHeight() > 0);
		// the header's texts are centred across the list
		assertTrue(state.getLayout().getLineLeft(0) > 0);
	}

	@Test
	public void menuShowsNameScoreAndMessagesAndSwitchesContent() throws Exception {
		MainActivity a = main();
		View menu = a.findViewById(R.id.main_left_fragment);
		// Before the menu is opened, the user's name is not yet shown in it.
		assertFalse(shows(menu, "李明"));
		a.findViewById(R.id.ivTitleBtnLeft).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// The first menu opening also starts the menu's help screen.
		assertEquals(LeftHelp.class.getName(), started(a).getComponent().getClassName());
		// Score and message count come from the server; "2" is the expected number of unread
		// messages.
		waitFor(() -> shows(menu, "积分：120") && shows(menu, "2"));
		assertTrue(shows(menu, "李明"));

		a.findViewById(R.id.img_toast).performClick();
		Intent msg = started(a);
		assertEquals(AyGroupMsg.class.getName(), msg.getComponent().getClassName());
		// Robolectric does not launch started screens, so the message list is built from the
		// captured intent.
		AyGroupMsg list = Robolectric.buildActivity(AyGroupMsg.class, msg).setup().get();
		View shown = list.getWindow().getDecorView();
		assertTrue(shows(shown, "系统消息") && shows(shown, "王芳") && shows(shown, "陈静"));

		a.findViewById(R.id.yixinBtnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the poem item closes the menu and starts the poem-list help, and the poem list
		// is then expected to show.
		assertFalse(a.getSlidingMenu().isMenuShowing());
		assertEquals(MainPoetryHelp.class.getName(), started(a).getComponent().getClassName());
		waitFor(() -> shows(root(a), "望庐山瀑布"));
	}

	@Test
	public void helpOverlayShowsOnlyOnTheFirstStart() throws Exception {
		MainActivity a = main();
		// The first start of the main screen queues its help overlay.
		assertEquals(MainHelp.class.getName(), started(a).getComponent().getClassName());
		// Takes the help screen through setup and destroy. The next main screen then starts no
		// help, as the assertion below checks.
		Robolectric.buildActivity(MainHelp.class).setup().destroy();
		MainActivity again = main();
		assertNull(started(again));
	}

	@Test
	public void fiveMinutesInTheBackgroundCloseTheScreens() throws Exception {
		MainActivity a = main();
		ListView list = a.findViewById(R.id.listView_pop);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open;
		// Takes started intents off the queue until the reader screen appears, skipping the
		// first-run help before it. The loop throws if the queue runs out.
		while (!AyReaderInfoMp3.class.getName().equals((open = started(a)).getComponent().getClassName())) {
			// the first-run help
		}
		AyReaderInfoMp3 detail = Robolectric.buildActivity(AyReaderInfoMp3.class, open).setup().get();
		// The service that the app started is taken from the application's queue and given one
		// start command.
		ServiceController<AppStatusService> started = Robolectric.buildService(AppStatusService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		AppStatusService service = started.get();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				a.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The activity manager reports only this process, and the test changes its importance
		// below.
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
		// the count (seconds in the background) starts again in the foreground
		ReflectionHelpers.setField(service, "time", 300);
		// In the foreground the count falls back to 0 from 300, and no screen closes.
		waitFor(() -> (int) ReflectionHelpers.getField(service, "time") == 0);
		assertFalse(a.isFinishing() || detail.isFinishing());

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// In the background, 299 s leaves one second to the five minutes (300 s). Both screens
		// must then finish.
		ReflectionHelpers.setField(service, "time", 299);
		waitFor(() -> a.isFinishing() && detail.isFinishing());
		started.destroy();
	}

	@Test
	public void aLoginAgainSendsTheSavedPasswordAndKeepsIt() throws Exception {
		TVCodeBean saved = loginAs("10004", "654321");
		String name = saved.getName();
		// Saves the login with a wrong name, so a fresh name shows that a new login reply was
		// stored.
		saved.setName("?");
		UserShareUtils.getInstance().setLoginInfo(app(), saved);
		MainActivity a = Robolectric.buildActivity(MainActivity.class,
				new Intent(app(), MainActivity.class).putExtra("isAutoLogin", true)).setup().get();
		waitFor(() -> name.equals(((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app())).getName()));
		// The wrong name is stored again so that the menu's login() is checked on its own.
		UserShareUtils.getInstance().setLoginInfo(app(), saved);
		((LeftSlidingMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_left_fragment)).login();
		waitFor(() -> name.equals(((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app())).getName()));
		assertFalse(a.isFinishing());
		// The password is not part of the server's reply, so its survival means the saved one was
		// kept.
		assertEquals("654321", ((TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app())).getPwd());
	}

	@Test
	public void aFailedBoxReplyIsAskedForAFewTimesAndAnEmptyQuitReplyCrashesNothing() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// Replaces the box-binding route with a failure and counts how often it is asked.
		server.on("stb/{userId}/bindSTBInfo", req -> {
			asked.incrementAndGet();
			return SoundServer.fail("无法获取");
		});
		// An empty reply to the TV-quit request must not bring the screen down.
		server.on("tv/{userId}/quit_tv", req -> "");
		try {
			MainActivity a = main();
			// Twenty rounds of a 100 ms real sleep and a 1 s looper idle give the retries about 20
			// s of looper time. Between 2 and 7 requests are expected.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertTrue(asked.get() > 1 && asked.get() <= 7);
			a.showExitTv();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restarting the server brings back the handling that startServer sets up for the
			// tests after this one.
			startServer();
		}
	}

	@Test
	public void tvModeOpensTheBoundBoxAndPhoneModeQuitsIt() throws Exception {
		server.store.boxes.put("10001", "STB001");
		MainActivity a = main();
		// The bound box's number reaches the "config" preferences as deviceNo.
		waitFor(() -> "STB001".equals(a.getSharedPreferences("config", 0).getString("deviceNo", "")));
		a.findViewById(R.id.layout_tv).performClick();
		waitForTip("电视已打开诗词朗诵");
		// Opening TV mode sends the "init" command to that box.
		assertEquals("init", server.store.tvCommands.get("STB001").get("command"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// the box's page is asked for once a second while no terminal answers, six times, then no more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After 3 s plus 10 s, the counter has stopped at six requests and no further request
		// message is queued.
		assertEquals(6, (int) ReflectionHelpers.getField(a, "index"));
		assertFalse(((android.os.Handler) ReflectionHelpers.getField(a, "handler")).hasMessages(1000));
		// the SDK names only a terminal of another class
		TerminalInfo other = new TerminalInfo();
		other.uTerminalClass = 2;
		// Clears any terminal found so far, so the callback alone decides what is kept.
		MainActivity.terminalInfo = null;
		// Passes a terminal of class 2 to the callback, with a count of 1.
		a.terminalInfoCallback(new TerminalInfo[] { other }, 1);

		a.findViewById(R.id.layout_phone).performClick();
		// Phone mode replaces the box's last command with "quit_tv".
		waitFor(() -> "quit_tv".equals(server.store.tvCommands.get("STB001").get("command")));
	}
}
