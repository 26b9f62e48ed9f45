/*
 * Tests the poem detail screen AyReaderInfoMp3 and the spoken-idea screen AyReaderMp3 under
 * Robolectric against the test server. Helpers log in, fetch a poem from the type list or a work
 * from a child's works list through the server API, and start the activity with the extras those
 * lists pass. The controllers are kept in fields so tests can pause, stop and destroy the screens.
 * Tests click views and advance the main looper's clock to check playback time, TV box commands,
 * likes, sharing, recording and submitting ideas, and the first-open help. The server's store is
 * seeded or read directly to set up cases and verify effects.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.buihha.audiorecorder.Mp3Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.talverio.zhb.activity.AdShare;
import edu.talverio.zhb.activity.AyPoetryWorkSocre;
import edu.talverio.zhb.activity.AyReaderInfoMp3;
import edu.talverio.zhb.activity.AyReaderMp3;
import edu.talverio.zhb.activity.MyInfoOption;
import edu.talverio.zhb.activity.aff.PoetryInfoHelp;
import telmevo.ext.share.ShareSetting;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.PlayerAmrUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;

/** The poem detail's jobs: AyReaderInfoMp3 opened on a seeded poem or work. */
@RunWith(RobolectricTestRunner.class)
public class PoemDetailTest extends AppTestBase {

	/**
	 * Kept so a test can end the screen's lifecycle, for example to check the box's quit command
	 * or that the recorder stops.
	 */
	private ActivityController<AyReaderInfoMp3> screen;
	private ActivityController<AyReaderMp3> ideaScreen;

	@Before
	public void media() {
		// The host's part: Robolectric's MediaPlayer knows no media; the seeded one lasts 16 s.
		media("/files/sound/sample.mp3", 16000);
	}

	private static void media(String path, int ms) {
		// The key must be the full URL the activity hands to MediaPlayer, hence getSplitServerIP
		// on the path. MediaInfo(ms, 0) gives the length and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtil.getSplitServerIP(app(), path)),
				new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	private static String api(int path, String user) {
		// Joins the server URL with the path resource after replacing {userId}. For example,
		// api(path, "10001") puts 10001 in the path.
		return app().getString(R.string.server_url) + app().getString(path).replace("{userId}", user);
	}

	/** The first poem of the home list (一年级 必背: 咏鹅), opened as the list opens it. */
	private AyReaderInfoMp3 openPoem(String user, boolean helpSeen) throws Exception {
		loginAs(user, "123456");
		// Setting first4 to false records the help as seen, so the screen does not start
		// PoetryInfoHelp. theHelpShowsOnTheFirstOpenOnly passes false to see it.
		if (helpSeen) {
			AppBean help = new AppBean();
			help.setFirst4(false);
			UserShareUtils.getInstance().setHelpInfo(app(), help);
		}
		String reply = post(api(R.string.telmevo_sound_poetry_type_list, user), "typeId=1&grade=1&page=1&size=15");
		// The reply's result is itself a JSON string, so it is parsed twice to reach the list.
		String list = JSON.parseObject(JSON.parseObject(reply, MsgBean.class).getResult()).getString("list");
		return open(JSON.parseArray(list, PoetryInfo.class).get(0), new Intent().putExtra("isReader", true)
				.putExtra("isPoetryId", true).putExtra("isUser", false).putExtra("itemIndex", 0));
	}

	/** A child's work from a works list (the child's page), opened as that list opens it. */
	private AyReaderInfoMp3 openWork(String user, String owner, String workId, Intent extras) throws Exception {
		loginAs(user, "123456");
		String reply = post(api(R.string.telmevo_sound_class_user_info, user), "classUserId=" + owner + "&page=1");
		String list = JSON.parseObject(JSON.parseObject(reply, MsgBean.class).getResult()).getString("list");
		// Searches the works by id and fails with an AssertionError when the seeded work is
		// absent.
		for (PoetryInfo work : JSON.parseArray(list, PoetryInfo.class)) {
			if (work.getId().equals(workId)) {
				return open(work, extras);
			}
		}
		throw new AssertionError("no work " + workId);
	}

	private AyReaderInfoMp3 open(PoetryInfo bean, Intent extras) {
		// The bean is put after the extras, so it replaces any poetryNoteBean the extras carry.
		Intent intent = new Intent(app(), AyReaderInfoMp3.class).putExtras(extras).putExtra("poetryNoteBean", bean);
		screen = Robolectric.buildActivity(AyReaderInfoMp3.class, intent).setup();
		return screen.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screens started by the activity, by class name. */
	private static List<String> startedNames(Activity a) {
		List<String> names = new java.util.ArrayList<>();
		Intent next;
		// Drains every started intent, so each call sees the intents only once.
		while ((next = started(a)) != null) {
			names.add(next.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void playsThePoemsMediaWithTimesAndPause() throws Exception {
		AyReaderInfoMp3 a = openPoem("10001", true);
		// Once prepared, the 16000 ms media seeded in media() shows as 0:16.
		waitFor(() -> text(a, R.id.player_duration).equals("0:16"));
		// Three seconds of looper clock move the play time to 0:03. After the pause, three more
		// seconds leave it at 0:03, which shows the pause stops the timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("0:03", text(a, R.id.player_play_time));
		a.findViewById(R.id.player_play_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("0:03", text(a, R.id.player_play_time));
	}

	@Test
	public void onTheTvThePlayCommandsGoToTheBox() throws Exception {
		// Poetry setting 2, with a TV bound to box STB-10001, sends playback to the box. The
		// server keeps the last command sent to each box.
		ShareSetting.setSettingPoetry(app(), 2);
		UserShareUtils.getInstance().setTVInfo(app(), 1, "STB-10001");
		AyReaderInfoMp3 a = openPoem("10001", true);
		waitFor(() -> server.store.tvCommands.containsKey("STB-10001"));
		Map<String, String> play = server.store.tvCommands.get("STB-10001");
		assertEquals("yuan", play.get("command"));
		assertEquals("p01", play.get("originalPoetryId"));
		assertEquals("sample", play.get("fileName"));
		a.findViewById(R.id.rm_player_play_pause).performClick();
		// The play/pause button yields a status command with status 2. Destroying the screen
		// yields quit.
		waitFor(() -> "status".equals(server.store.tvCommands.get("STB-10001").get("command")));
		assertEquals("2", server.store.tvCommands.get("STB-10001").get("status"));
		screen.pause().stop().destroy();
		waitFor(() -> "quit".equals(server.store.tvCommands.get("STB-10001").get("command")));
	}

	@Test
	public void aWorkOnTheTvShowsNoLoadingSpinner() throws Exception {
		ShareSetting.setSettingPoetry(app(), 2);
		UserShareUtils.getInstance().setTVInfo(app(), 1, "STB-10001");
		AyReaderInfoMp3 a = openWork("10001", "10002", "w1", new Intent());
		waitFor(() -> server.store.tvCommands.containsKey("STB-10001"));
		assertFalse(a.findViewById(R.id.layout_loading).isShown());
	}

	@Test
	public void tappingTheVideoWhileOnTheTvKeepsTheScreen() throws Exception {
		ShareSetting.setSettingPoetry(app(), 2);
		AyReaderInfoMp3 a = openPoem("10001", true);
		// An ACTION_UP at (5, 5) on the video surface. The screen must stay open while on the TV.
		a.findViewById(R.id.player_surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(a.isFinishing());
	}

	@Test
	public void notesTabsShowTheServersText() throws Exception {
		AyReaderInfoMp3 a = openPoem("10001", true);
		assertEquals("曲项：弯着脖子。拨：划动。", text(a, R.id.tv_poetry_gaze));
		ViewGroup tabs = a.findViewById(R.id.tabPageIndicator_type);
		waitFor(() -> {
			tabs.getChildAt(1).performClick();
			return text(a, R.id.tv_poetry_gaze).startsWith("鹅啊鹅，弯着脖子向天歌唱。");
		});
		tabs.getChildAt(2).performClick();
		assertTrue(text(a, R.id.tv_poetry_gaze).startsWith("诗人七岁所作"));
	}

	@Test
	public void likeThenLikeAgain() throws Exception {
		AyReaderInfoMp3 a = openWork("10001", "10002", "w1", new Intent());
		// Waits until the like button is enabled and no like from 10001 on w1 exists yet, so the
		// next click is the one that likes.
		waitFor(() -> a.findViewById(R.id.relative_play_bg).findViewById(R.id.player_overlay_collection).isEnabled()
				&& !server.store.likes.contains("10001/w1"));
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.player_overlay_collection).performClick();
		waitFor(() -> server.store.likes.contains("10001/w1"));
		waitFor(() -> a.findViewById(R.id.relative_play_bg).findViewById(R.id.player_overlay_collection).isEnabled());
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.player_overlay_collection).performClick();
		// A second click on an already liked work only shows the tip. The counts below prove no
		// second like was stored.
		assertEquals("已点赞！", lastTip());
		// the lists count the like once: 王芳's space (12 seeded) and 最热's 静夜思 (w1 12 + w3 7)
		assertEquals(13, likes(R.string.telmevo_sound_class_user_info, "classUserId=10002", "w1"));
		assertEquals(20, likes(R.string.telmevo_sound_ranking_poetry, "", "p02"));
	}

	/** The likes a list of the server shows on its row id. */
	private static int likes(int path, String form, String id) throws Exception {
		String list = JSON.parseObject(JSON.parseObject(post(api(path, "10001"), form + "&page=1"), MsgBean.class)
				.getResult()).getString("list");
		for (PoetryInfo row : JSON.parseArray(list, PoetryInfo.class)) {
			if (row.getId().equals(id)) {
				// The count a row shows is the sum of thumbsUpTimes and thumbsUp.
				return row.getThumbsUpTimes() + row.getThumbsUp();
			}
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void shareReportsBack() throws Exception {
		AyReaderInfoMp3 a = openWork("10001", "10002", "w1", new Intent());
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.player_overlay_fen).performClick();
		// The share screen is started for a result. It is built from that intent, finishes on the
		// WeChat button, and its result is fed back so the detail can report success.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AdShare.class.getName(), asked.intent.getComponent().getClassName());
		AdShare share = Robolectric.buildActivity(AdShare.class, asked.intent).setup().get();
		share.findViewById(R.id.btn_share_wechat).performClick();
		assertTrue(share.isFinishing());
		shadowOf(a).receiveResult(asked.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		waitForTip("分享成功");
	}

	/** The owner records a spoken idea, stops it (完成) and submits it (提交). */
	private void recordAndSubmit(AyReaderInfoMp3 a) throws Exception {
		a.findViewById(R.id.btn_recode_submit).performClick();
		a.findViewById(R.id.img_recoad_start).performClick();
		// A real sleep lets the recorder run. The first click stops it and relabels the button 提交,
		// the idle runs posted work, and the second click submits.
		Thread.sleep(500);
		Button done = a.findViewById(R.id.btn_recode_success);
		done.performClick();
		assertEquals("提交", done.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		done.performClick();
	}

	@Test
	public void recordAndSubmitReachesRate100() throws Exception {
		recordAndSubmit(openWork("10002", "10002", "w1", new Intent()));
		waitForTip("录制理解成功 !");
		// The upload must match the file the recorder wrote in AudioRecorder under external
		// storage, byte count for byte count.
		File take = new File(android.os.Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles()[0];
		String ideaUrl = server.store.works.get("w1").get("ideaUrl");
		try (InputStream in = new URL(AppUtil.getSplitServerIP(app(), ideaUrl)).openStream()) {
			assertEquals(take.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void aRecordingStoppedAt60sCanStillBeSubmitted() throws Exception {
		AyReaderInfoMp3 a = openWork("10002", "10002", "w1", new Intent());
		a.findViewById(R.id.btn_recode_submit).performClick();
		a.findViewById(R.id.img_recoad_start).performClick();
		// 61 s of clock passes the 60 s limit. The button already reads 提交, so the recording
		// stopped by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Button done = a.findViewById(R.id.btn_recode_success);
		assertEquals("提交", done.getText().toString());
		done.performClick();
		waitForTip("录制理解成功 !");
	}

	@Test
	public void aChildsPagePlaysTheSpokenIdea() throws Exception {
		// Seeds a 64-byte idea for w3 on the server and registers it as 3 s of media, so the
		// player can prepare it.
		String idea = server.saveUpload("idea", "w3_idea.wav", new byte[64]);
		server.store.works.get("w3").put("ideaUrl", idea);
		media(idea, 3000);
		// frames come with the clock, as on a phone: the avatar's endless pulse must not run at once
		ShadowChoreographer.setPaused(true);
		AyReaderInfoMp3 a = openWork("10001", "10004", "w3", new Intent().putExtra("isUserImage", true));
		a.findViewById(R.id.img_study_play).performClick();
		// Up to 100 steps of 50 ms, that is 5 s of clock. The loop stops early once the player
		// plays or any tip shows.
		for (int i = 0; i < 100 && !PlayerAmrUtil.getInster(a).isPlayer() && lastTip() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(null, lastTip());
		assertTrue(PlayerAmrUtil.getInster(a).isPlayer());
	}

	@Test
	public void submitRefusedByTheServerTellsTheFailure() throws Exception {
		AyReaderInfoMp3 a = openWork("10002", "10002", "w4", new Intent());
		// w4 is removed after the screen opened with it, so the server refuses the submit.
		server.store.works.remove("w4");
		recordAndSubmit(a);
		waitForTip("录制理解失败 !");
	}

	@Test
	public void reciteOpensTheScoreScreen() throws Exception {
		AyReaderInfoMp3 a = openPoem("10001", true);
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.voice_btn_share).performClick();
		waitFor(() -> a.isFinishing());
		// Recite finishes the detail, and the only screen it started is the score screen.
		assertEquals(List.of(AyPoetryWorkSocre.class.getName()), startedNames(a));
	}

	@Test
	public void reciteIsRefusedAfterFiveRecitations() throws Exception {
		// Adds five copies of w1 as works x0 to x4 for poem p01. Opening p01 as 10002 then hits
		// the five-recitation limit.
		for (int i = 0; i < 5; i++) {
			Map<String, String> work = new HashMap<>(server.store.works.get("w1"));
			work.put("id", "x" + i);
			work.put("poetryId", "p01");
			server.store.works.put("x" + i, work);
		}
		AyReaderInfoMp3 a = openPoem("10002", true);
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.voice_btn_share).performClick();
		waitForTip("该诗已经朗诵超过五次！请删除以前的朗诵");
		assertFalse(a.isFinishing());
	}

	@Test
	public void theHelpShowsOnTheFirstOpenOnly() throws Exception {
		AyReaderInfoMp3 a = openPoem("10001", false);
		assertEquals(List.of(PoetryInfoHelp.class.getName()), startedNames(a));
		ActivityController<PoetryInfoHelp> help = Robolectric.buildActivity(PoetryInfoHelp.class).setup();
		// An ACTION_UP on the help finishes it. A second detail built from the same intent then
		// starts nothing, because the first open recorded the help as seen.
		help.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(help.get().isFinishing());
		help.pause().stop().destroy();
		screen.pause().stop().destroy();
		screen = Robolectric.buildActivity(AyReaderInfoMp3.class, a.getIntent()).setup();
		assertEquals(List.of(), startedNames(screen.get()));
	}

	/** The spoken-idea screen after 王芳 (10002) recited 咏鹅 as her work w1; ideaUrl null: no idea yet. */
	private AyReaderMp3 openIdea(String ideaUrl) throws Exception {
		loginAs("10002", "123456");
		String reply = post(api(R.string.telmevo_sound_poetry_type_list, "10002"), "typeId=1&grade=1&page=1&size=15");
		String list = JSON.parseObject(JSON.parseObject(reply, MsgBean.class).getResult()).getString("list");
		// The work bean carries w1 and its recording URL. The idea bean carries the idea URL, null
		// meaning none yet.
		TVCodeBean work = new TVCodeBean();
		work.setUserPoetryId("w1");
		work.setUserPoetryUrl("/files/sound/sample.mp3");
		TVCodeBean idea = new TVCodeBean();
		idea.setIdeaUrl(ideaUrl);
		Intent intent = new Intent(app(), AyReaderMp3.class).putExtra("PoProgress", work).putExtra("poProgressNote", idea)
				.putExtra("poetryNoteBean", JSON.parseArray(list, PoetryInfo.class).get(0));
		ideaScreen = Robolectric.buildActivity(AyReaderMp3.class, intent).setup();
		return ideaScreen.get();
	}

	/** Starts a recording (录制理解, then start). */
	private static void startRecording(Activity a) {
		a.findViewById(R.id.btn_recode_submit).performClick();
		a.findViewById(R.id.img_recoad_start).performClick();
	}

	/** Pauses and resumes within the first second, then records 10 s more: the clock counts 10 s. */
	private static void pauseAndResumeQuickly(Activity a) {
		startRecording(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a.findViewById(R.id.img_recoad_start).performClick();
		a.findViewById(R.id.img_recoad_start).performClick();
		// 0.5 s before the quick pause and resume plus 10.5 s after it make 11 s of clock. The
		// reading must still be 0:10, so a clock that counted ahead would fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals("0:10", text(a, R.id.text_recode_date));
	}

	@Test
	public void aQuickPauseAndResumeCountsEachSecondOnce() throws Exception {
		pauseAndResumeQuickly(openWork("10002", "10002", "w1", new Intent()));
		pauseAndResumeQuickly(openIdea(null));
	}

	@Test
	public void aSubmitBeforeTheRecordersFileArrivesUploadsOnce() throws Exception {
		AyReaderInfoMp3 a = openWork("10002", "10002", "w1", new Intent());
		startRecording(a);
		Thread.sleep(500);
		a.findViewById(R.id.btn_recode_success).performClick();
		// Counts the toasts after the stop click. The submit must add exactly one toast, even
		// after 50 more idles about 20 ms apart.
		int tips = ShadowToast.shownToastCount();
		a.findViewById(R.id.btn_recode_success).performClick();
		waitForTip("录制理解成功 !");
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(tips + 1, ShadowToast.shownToastCount());
	}

	/** Leaving while recording stops the recorder and its clock. */
	private static void leftWhileRecording(Activity a, ActivityController<?> controller) {
		startRecording(a);
		controller.pause().stop().destroy();
		// After destroy, 3 s more of clock must leave the clock at 00:00. The recorder is read
		// through its mp3Recorder field to check it stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00:00", text(a, R.id.text_recode_date));
		assertFalse(((Mp3Recorder) ReflectionHelpers.getField(a, "mp3Recorder")).isRecording());
	}

	@Test
	public void leavingWhileRecordingStopsTheRecorder() throws Exception {
		leftWhileRecording(openWork("10002", "10002", "w1", new Intent()), screen);
		leftWhileRecording(openIdea(null), ideaScreen);
	}

	@Test
	public void anIdeaStoppedAt60sAfterARecitationIsSubmittedAndSaved() throws Exception {
		AyReaderMp3 a = openIdea(null);
		startRecording(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Button done = a.findViewById(R.id.btn_recode_success);
		assertEquals("提交", done.getText().toString());
		done.performClick();
		waitForTip("录制理解成功 !");
		// After a successful submit, the save button starts only MyInfoOption.
		a.findViewById(R.id.relative_play_bg).findViewById(R.id.voice_btn_share).performClick();
		assertEquals(List.of(MyInfoOption.class.getName()), startedNames(a));
	}

	@Test
	public void theIdeaScreenOnTheTvTakesATapAndASaveWithNothingRecorded() throws Exception {
		ShareSetting.setSettingPoetry(app(), 2);
		AyReaderMp3 a = openIdea(null);
		// On the TV setting, tap the surface, then press save with nothing recorded. It must show
		// the tip, stay enabled, and leave no dialog showing.
		a.findViewById(R.id.player_surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		View save = a.findViewById(R.id.tv_controller).findViewById(R.id.voice_btn_share);
		save.performClick();
		assertEquals("没有录制诗词理解!", lastTip());
		assertTrue(save.isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
