/*
 * Covers the user centre reached from MainActivity's menu: the avatar from the gallery and from
 * the preset grid, the profile, binding and unbinding the box, the version offer, the score page,
 * feedback input rules, help topics, clearing the cache and logging out. openUserCentre() sets the
 * screen and main fields that most tests use, and opened(), open() and finished() follow the child
 * screens through the intents each activity started and pass their results back. Gallery is
 * registered under MediaStore's authority so that a picked image uri resolves to a real file.
 * Native graphics mode makes bitmaps hold real pixels, so the uploaded crop decodes to its true
 * size.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import edu.talverio.zhb.activity.AdBindHelp;
import edu.talverio.zhb.activity.AppFeed;
import edu.talverio.zhb.activity.AppHelp;
import edu.talverio.zhb.activity.AyCompostion;
import edu.talverio.zhb.activity.AyPoetryUnBind;
import edu.talverio.zhb.activity.ImageOptionAd;
import edu.talverio.zhb.activity.MainCopy;
import edu.talverio.zhb.activity.UserInfoAd;
import edu.talverio.zhb.activity.aff.AppHelpBase;
import edu.talverio.zhb.activity.aff.WelcomeActivity;
import edu.talverio.zhb.slidemenu.MainActivity;
import com.zf.myzxing.CaptureActivity;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.TVCodeBean;

/** The user centre's jobs, run from the menu of MainActivity as a logged-in child would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AppTestBase {

	/**
	 * Set by openUserCentre(); tests pause and resume it to make the centre show fresh box status.
	 */
	private ActivityController<MainActivity> screen;
	private MainActivity main;

	/** Logs in as 李明 and opens the user centre from the menu. */
	private void openUserCentre() throws Exception {
		loginAs("10001", "123456");
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.listBtnLayout).performClick();
		// Ready once the logout button exists and the name field shows 李明, the name of the 10001
		// test account.
		waitFor(() -> main.findViewById(R.id.btn_out) != null && shows(main.findViewById(R.id.tx_name), "李明"));
	}

	/** Skips the other screens the activity opened up to the one wanted (a class or an action). */
	private static Intent opened(Activity from, String what) {
		// Stops at the first started intent whose action or component class equals what, skipping
		// those before it; implicit intents such as ACTION_PICK have no component and match by
		// action only.
		for (Intent i; (i = started(from)) != null;) {
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		// No started intent matched, so the screen that was expected to open never did.
		throw new AssertionError(what + " was not opened");
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Builds the child activity from the exact intent the parent started.
		return Robolectric.buildActivity(type, opened(from, type.getName())).setup().get();
	}

	private static void finished(Activity from, Activity done) {
		// Uses done's own launch intent as the request, so done must have been built from the
		// intent the parent started.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private TVCodeBean login() {
		// Null once logged out, as the logout test checks.
		return (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(app());
	}

	/** The phone's gallery: one picture, handed over as the media row holding its path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the provider instance built at registration reads whichever file the test set;
		 * it must be set before any query.
		 */
		static File picture;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// A single row in the DATA column holding the picture's path, whatever uri is asked
			// for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void galleryPictureIsCroppedSquareAndUploadedAsAvatar() throws Exception {
		Gallery.picture = new File(app().getCacheDir(), "photo.jpg");
		// A 300 × 200 red photo saved as JPEG, so the square crop has a known size.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Queries on content uris under MediaStore's authority now reach Gallery.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		openUserCentre();

		main.findViewById(R.id.imageView_icon).performClick();
		// Item 1 of the avatar dialog launches the ACTION_PICK intent looked for below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = opened(main, Intent.ACTION_PICK);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		MainCopy copy = open(main, MainCopy.class);
		// MainCopy receives the path that Gallery's row supplied.
		assertEquals(Gallery.picture.getPath(), copy.getIntent().getStringExtra("filePath"));
		copy.findViewById(R.id.btn_confire).performClick();
		finished(main, copy);

		waitFor(() -> !AppUtil.isStrNull(login().getAvatar()));
		// The avatar url holds the user id, a 12-digit stamp and _copy.jpg under /files/avatar on
		// the local server.
		assertTrue(login().getAvatar().matches("http://127\\.0\\.0\\.1:\\d+/files/avatar/10001_\\d{12}_copy\\.jpg"));
		Bitmap uploaded;
		try (InputStream in = new URL(AppUtil.getSplitServerIP(app(), login().getAvatar())).openStream()) {
			uploaded = BitmapFactory.decodeStream(in);
		}
		// 300 × 200 cropped square gives 200 × 200, the shorter side.
		assertEquals(200, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "updateImage".equals(i.getAction())));
	}

	@Test
	public void avatarChoiceShowsTheTwelveAndSavesTheLast() throws Exception {
		loginAs("10001", "123456");
		ImageOptionAd choice = Robolectric.buildActivity(ImageOptionAd.class).setup().get();
		GridView grid = (GridView) choice.findViewById(R.id.gridView1);
		// Waits for the twelve presets to be laid out; child 11 is the last one.
		waitFor(() -> grid.getChildCount() == 12);
		grid.getChildAt(11).performClick();
		choice.findViewById(R.id.btn_confire).performClick();
		waitFor(choice::isFinishing);
		assertEquals(11, shadowOf(choice).getResultIntent().getIntExtra("index", -1));
		// Index 11 is saved on the server as photoId a12, one above the index.
		assertEquals("a12", server.store.users.get("10001").get("photoId"));
	}

	@Test
	public void profileShowsTheLoggedInChild() throws Exception {
		openUserCentre();
		main.findViewById(R.id.layout_info).performClick();
		UserInfoAd info = open(main, UserInfoAd.class);
		// Name, id, class, grade and score must each appear somewhere in the window.
		for (String text : new String[] { "李明", "10001", "三年级二班", "三年级", "120" }) {
			assertTrue(text, shows(info.getWindow().getDecorView(), text));
		}
	}

	@Test
	public void scanningTheBoxBindsIt() throws Exception {
		openUserCentre();
		assertTrue(shows(main.findViewById(R.id.tx_tv_status), "未绑定"));
		main.findViewById(R.id.layout_ir).performClick();
		AdBindHelp help = open(main, AdBindHelp.class);
		assertEquals("下一步", ((TextView) help.findViewById(R.id.tv_stb_right)).getText().toString());
		help.findViewById(R.id.tv_stb_right).performClick();
		CaptureActivity scanner = open(help, CaptureActivity.class);
		((EditText) scanner.findViewById(R.id.edit_code)).setText(app().getString(R.string.server_url) + "stb/bindSTB?deviceNo=TV0001");
		scanner.findViewById(R.id.btn_scan).performClick();
		waitForTip("绑定成功");
		assertEquals("TV0001", server.store.boxes.get("10001"));

		// Waits until the stored TV info reports status 1, then pauses and resumes so the centre
		// shows the new status.
		waitFor(() -> UserShareUtils.getInstance().getTVInfo(app()).getStbStatus() == 1);
		screen.pause().resume();
		assertTrue(shows(main.findViewById(R.id.tx_tv_status), "已绑定"));
	}

	@Test
	public void unbindFreesTheBox() throws Exception {
		// Seeds a binding before opening, so the ir row opens the unbind screen.
		server.store.boxes.put("10001", "TV0002");
		openUserCentre();
		waitFor(() -> UserShareUtils.getInstance().getTVInfo(app()).getStbStatus() == 1);
		screen.pause().resume();
		main.findViewById(R.id.layout_ir).performClick();
		AyPoetryUnBind unbind = open(main, AyPoetryUnBind.class);
		assertTrue(shows(unbind.findViewById(R.id.tv_driverNo), "TV0002"));
		unbind.findViewById(R.id.btn_unbind).performClick();
		waitForTip("操作成功!");
		assertTrue(unbind.isFinishing());
		assertNull(server.store.boxes.get("10001"));
		screen.pause().resume();
		assertTrue(shows(main.findViewById(R.id.tx_tv_status), "未绑定"));
	}

	@Test
	public void aboutOffersANewerVersion() throws Exception {
		// The server advertises 1.1, so the about screen offers an upgrade.
		server.store.app.put("versionName", "1.1");
		openUserCentre();
		main.findViewById(R.id.layout_collection_abole).performClick();
		AppHelp help = open(main, AppHelp.class);
		waitFor(() -> shows(help.findViewById(R.id.tx_tv_status), "点击升级"));
		// Set back to 1.0 once the offer is shown, so later reads from the store give 1.0 again.
		server.store.app.put("versionName", "1.0");
		assertTrue(shows(help.findViewById(R.id.tv_version), "版本 1.0"));
		help.findViewById(R.id.layout_update).performClick();
		// The upgrade opens ACTION_VIEW on the store's appUrl, and that url must answer 200.
		String url = opened(help, Intent.ACTION_VIEW).getDataString();
		assertEquals(server.store.app.get("appUrl"), url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void scorePageIsTheChildsOwn() throws Exception {
		openUserCentre();
		main.findViewById(R.id.layout_collection).performClick();
		AyCompostion score = open(main, AyCompostion.class);
		String url = shadowOf((WebView) score.findViewById(R.id.web_help)).getLastLoadedUrl();
		// The score page is score_url with the user id appended.
		assertEquals(app().getString(R.string.score_url) + "10001", url);
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The page must name the child, show the score 120 and carry the viewport width
			// setting.
			assertTrue(page, page.contains("李明") && page.contains("120") && page.contains("width=device-width"));
		}
	}

	private AppFeed openFeed() throws Exception {
		openUserCentre();
		main.findViewById(R.id.layout_collection_abole).performClick();
		AppHelp help = open(main, AppHelp.class);
		help.findViewById(R.id.layout_feed).performClick();
		return open(help, AppFeed.class);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		AppFeed feed = openFeed();
		((EditText) feed.findViewById(R.id.ed_content)).setText("背诵打分很好用谢谢");
		feed.findViewById(R.id.btn_submit).performClick();
		waitForTip("提交成功！");
		assertTrue(feed.isFinishing());
		// The newest feed entry holds exactly the text typed.
		assertEquals("背诵打分很好用谢谢", server.store.feeds.get(server.store.feeds.size() - 1).get("content"));
	}

	@Test
	public void feedbackTooShortOrWithEmojiIsRefused() throws Exception {
		AppFeed feed = openFeed();
		int sent = server.store.feeds.size();
		EditText content = (EditText) feed.findViewById(R.id.ed_content);
		// Two characters count as too little to send.
		content.setText("很好");
		feed.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈信息太少！", lastTip());
		// The emoji are surrogate pairs; the whole edit is refused, the previous text stays, and
		// the tip shows as the text is entered, before any submit.
		content.setText("很好用\uD83D\uDE00\uD83D\uDE00");
		assertEquals("不支持表情输入", lastTip());
		assertEquals("很好", content.getText().toString());
		assertEquals(sent, server.store.feeds.size());
	}

	@Test
	public void feedbackWithPunctuationOrPastedOverASelectionIsKept() throws Exception {
		AppFeed feed = openFeed();
		EditText content = (EditText) feed.findViewById(R.id.ed_content);
		// Plain ASCII punctuation passes the filter unchanged.
		content.setText("背诵打分很好用, 谢谢老师!");
		assertEquals("背诵打分很好用, 谢谢老师!", content.getText().toString());
		// Replaces characters 7 to 14 with a longer run of full-width punctuation; a replacement
		// over a selection must pass the filter too.
		content.setSelection(7, 14);
		content.getText().replace(7, 14, "，真的谢谢老师！");
		assertEquals("背诵打分很好用，真的谢谢老师！", content.getText().toString());
		// Null means no tip was shown at any point during these edits.
		assertNull(lastTip());
		feed.findViewById(R.id.btn_submit).performClick();
		waitForTip("提交成功！");
		assertEquals("背诵打分很好用，真的谢谢老师！", server.store.feeds.get(server.store.feeds.size() - 1).get("content"));
	}

	@Test
	public void helpTopicShowsItsPicturesOneAfterAnother() throws Exception {
		openUserCentre();
		main.findViewById(R.id.layout_collection_help).performClick();
		AppHelpBase help = open(main, AppHelpBase.class);
		ListView list = (ListView) help.findViewById(R.id.listView_pop);
		// Row 4 opens a topic of three pictures; one tap moves from 4_1 to 4_2 and the counter to
		// 2/3.
		list.performItemClick(null, 4, 4);
		WelcomeActivity topic = open(help, WelcomeActivity.class);
		ImageView picture = (ImageView) topic.findViewById(R.id.img_help);
		assertTrue(shows(topic.getWindow().getDecorView(), "我的作品"));
		assertEquals(R.drawable.app_help_4_1, shadowOf(picture.getDrawable()).getCreatedFromResId());
		picture.performClick();
		assertEquals(R.drawable.app_help_4_2, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertTrue(shows(topic.getWindow().getDecorView(), "2/3"));
	}

	@Test
	public void cacheClearEmptiesTheLyricAndAccompanimentFolders() throws Exception {
		// Run before FileUtil.noteTheDrc and noteTheBan are read, and the files are then written
		// into those folders.
		FileUtil.execuFile(app());
		File drc = new File(FileUtil.noteTheDrc, "p01.drc");
		File ban = new File(FileUtil.noteTheBan, "p01.mp3");
		for (File f : new File[] { drc, ban }) {
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				// 2048 zero bytes in each file, 4096 bytes in all, which shows as 4.00KB, so 1024
				// bytes make a KB.
				out.write(new byte[2048]);
			}
		}
		openUserCentre();
		assertEquals("4.00KB", ((TextView) main.findViewById(R.id.tv_file_size)).getText().toString());
		main.findViewById(R.id.layout_cache).performClick();
		// Clearing waits for the positive button of the confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForTip("清理处理完毕！");
		assertFalse(drc.exists() || ban.exists());
		// With both folders emptied, the size label reads 0.00B.
		assertTrue(shows(main.findViewById(R.id.tv_file_size), "0.00B"));
	}

	@Test
	public void logOutForgetsTheLoginAndOpensTheLoginScreen() throws Exception {
		openUserCentre();
		main.findViewById(R.id.btn_out).performClick();
		// AyLogin is matched by its class name as a string.
		opened(main, "edu.talverio.zhb.activity.AyLogin");
		assertNull(UserShareUtils.getInstance().getLoginInfo(app()));
		// Logging out also finishes the main screen.
		assertTrue(main.isFinishing());
	}
}
