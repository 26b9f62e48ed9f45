/*
 * Drives the recitation flow end to end under Robolectric against the shared sound server, with
 * every screen built from the intent the previous screen started. poem() fetches a poem from the
 * server's list, and recite() starts AyPoetryWorkSocre with it, plays the LoadingAnim count-in
 * that the screen launches and hands its result back. The tests then check line highlighting,
 * submission to AySynMp3, the back confirmation, the two-round upload whose result intent carries
 * cmdCode 5 or 6, and saving a work through AyReaderMp3 and MyInfoOption. Several tests read or
 * seed server.store, and one stops the server and restarts it in a finally block so later tests
 * still have it.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import edu.talverio.zhb.activity.AdBackAlert;
import edu.talverio.zhb.activity.AyPoetryWorkSocre;
import edu.talverio.zhb.activity.AyReaderMp3;
import edu.talverio.zhb.activity.AySynMp3;
import edu.talverio.zhb.activity.LoadingAnim;
import edu.talverio.zhb.activity.MyInfoOption;
import server.SoundServer;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;

/** The recitation: reciting a poem, the two upload rounds, reviewing and saving the work. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest extends AppTestBase {

	/** The poem as the home list hands it to the detail and the recitation. */
	private static PoetryInfo poem(String id) throws Exception {
		// Lists type 1, grade 0, 50 entries for user 10001, so a poem id outside that first page
		// is reported as missing.
		String reply = post(app().getString(R.string.server_url)
				+ app().getString(R.string.telmevo_sound_poetry_type_list).replace("{userId}", "10001"),
				"typeId=1&grade=0&size=50");
		// The reply's "result" field is itself a JSON string, so it is parsed a second time as a
		// PageBean, and the poem is matched by exact id.
		for (PoetryInfo p : JSON.parseObject(JSON.parseObject(reply).getString("result"), PageBean.class).list) {
			if (p.getId().equals(id)) {
				return p;
			}
		}
		// Failing here names the missing fixture, instead of passing a null on to the screens.
		throw new AssertionError("no poem " + id);
	}

	/** Waits until the activity starts this screen; the intent it started it with. */
	private static Intent waitForStart(Activity activity, Class<?> screen) {
		// A one-element array, because the lambda given to waitFor cannot assign a local variable.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each pass reads started intents until none is left and passes over those for other
			// screens, so the wait ends only once the wanted screen has been started.
			for (Intent next; (next = started(activity)) != null;) {
				if (next.getComponent().getClassName().equals(screen.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Opens the recitation of a poem and runs the real count-in; the show is running afterwards. */
	private static AyPoetryWorkSocre recite(String poemId) throws Exception {
		// The poem travels as the "poetryNoteBean" extra, the same key AySynMp3 and AyReaderMp3
		// are given below.
		Intent intent = new Intent(app(), AyPoetryWorkSocre.class).putExtra("poetryNoteBean", poem(poemId));
		AyPoetryWorkSocre work = Robolectric.buildActivity(AyPoetryWorkSocre.class, intent).setup().get();
		// AyPoetryWorkSocre launches the count-in itself, and LoadingAnim is built from that exact
		// intent so it sees the extras the screen chose.
		Intent countIn = waitForStart(work, LoadingAnim.class);
		LoadingAnim anim = Robolectric.buildActivity(LoadingAnim.class, countIn).setup().get();
		waitFor(anim::isFinishing);
		// Delivers the animation's result code and intent back as an activity result; without this
		// step the recitation never gets past the count-in.
		shadowOf(work).receiveResult(countIn, shadowOf(anim).getResultCode(), shadowOf(anim).getResultIntent());
		return work;
	}

	@Test
	public void recitationSubmitsToAySynMp3OnceTwoLinesAreReached() throws Exception {
		loginAs("10001", "123456");
		AyPoetryWorkSocre work = recite("p02");
		LinearLayout lines = work.findViewById(R.id.article_main);
		// p02 has four lines, and each is its own TextView under article_main.
		assertEquals(4, lines.getChildCount());
		assertEquals("床前明月光，", ((TextView) lines.getChildAt(0)).getText().toString());
		// Submitting right after the count-in, before any line has been reached, must give a tip
		// and start nothing.
		work.findViewById(R.id.img_bottom_submit).performClick();
		assertEquals("最少录制一句诗！", lastTip());

		// Index 2 carrying spans means the third line is current, so indices 0 and 1 have been
		// reached and the second is already shown red.
		waitFor(() -> ((TextView) lines.getChildAt(2)).getText() instanceof Spanned);
		assertEquals(Color.RED, ((TextView) lines.getChildAt(1)).getCurrentTextColor());
		work.findViewById(R.id.img_bottom_submit).performClick();
		Intent syn = waitForStart(work, AySynMp3.class);
		assertEquals("p02", syn.getStringExtra("poetryId"));
		// PATH_NAME must name a recording that already holds data.
		assertTrue(new File(syn.getStringExtra("PATH_NAME")).length() > 0);
	}

	@Test
	public void afterAPauseEveryLineLightsAndTheLyricThreadEnds() throws Exception {
		loginAs("10001", "123456");
		AyPoetryWorkSocre work = recite("p02");
		LinearLayout lines = work.findViewById(R.id.article_main);
		// Waits until the first line is lit, so the pause lands on a running show.
		waitFor(() -> ((TextView) lines.getChildAt(0)).getText() instanceof Spanned);
		work.findViewById(R.id.img_bottom_pause).performClick();
		Thread.sleep(2000);
		work.findViewById(R.id.img_bottom_pause).performClick();
		for (int line = 1; line < 4; line++) {
			TextView shown = (TextView) lines.getChildAt(line);
			waitFor(() -> shown.getText() instanceof Spanned || shown.getCurrentTextColor() == Color.RED);
		}
		// Reads the private "thread" field by reflection; the lyric thread must end by itself once
		// the last line has passed.
		Thread lyric = ReflectionHelpers.getField(work, "thread");
		waitFor(() -> !lyric.isAlive());
	}

	@Test
	public void malformedLyricsCloseTheRecitationWithATip() throws Exception {
		loginAs("10001", "123456");
		// The files are placed under FileUtil.homeFile in the drc and banzou/sound folders for p03
		// before the recitation opens.
		File drc = new File(FileUtil.homeFile, "drc/p03.drc");
		File accompaniment = new File(FileUtil.homeFile, "banzou/sound/p03.mp3");
		drc.getParentFile().mkdirs();
		accompaniment.getParentFile().mkdirs();
		// A single lyric line with one bracketed pair; the test expects the recitation to reject
		// it, show the tip and finish.
		Files.write(drc.toPath(), "春眠不觉晓<450,5>".getBytes(StandardCharsets.UTF_8));
		// The accompaniment only needs to exist, so one byte is enough.
		Files.write(accompaniment.toPath(), new byte[] { 1 });
		AyPoetryWorkSocre work = recite("p03");
		assertEquals("歌词加载失败,请检查网络 ,重试！", lastTip());
		assertTrue(work.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingTheRecitation() throws Exception {
		loginAs("10001", "123456");
		AyPoetryWorkSocre work = recite("p02");
		// The same screen is used for both passes: cancel must leave it open and able to ask
		// again, and only confirm finishes it.
		for (int button : new int[] { R.id.btn_cancel, R.id.btn_confire }) {
			work.findViewById(R.id.aboutTitleBtnLeft).performClick();
			Intent ask = waitForStart(work, AdBackAlert.class);
			AdBackAlert alert = Robolectric.buildActivity(AdBackAlert.class, ask).setup().get();
			alert.findViewById(button).performClick();
			shadowOf(work).receiveResult(ask, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
			assertEquals(button == R.id.btn_confire, work.isFinishing());
		}
	}

	/**
	 * Writes the take into the cache, opens AySynMp3 with score 80, and presses btn_like once
	 * before image_start to check the refusal tip, then once after it to run both upload rounds,
	 * returning once the screen finishes.
	 */
	private static AySynMp3 synthesize(PoetryInfo poem, byte[] take) throws Exception {
		File file = new File(app().getCacheDir(), "take.wav");
		Files.write(file.toPath(), take);
		Intent intent = new Intent(app(), AySynMp3.class).putExtra("PATH_NAME", file.getPath()).putExtra("score", 80)
				.putExtra("poetryNoteBean", poem).putExtra("poetryId", poem.getId());
		AySynMp3 syn = Robolectric.buildActivity(AySynMp3.class, intent).setup().get();
		syn.findViewById(R.id.btn_like).performClick();
		assertEquals("请录制诗词理解！", lastTip());
		// Only after image_start does the same btn_like go through.
		syn.findViewById(R.id.image_start).performClick();
		syn.findViewById(R.id.btn_like).performClick();
		waitFor(syn::isFinishing);
		return syn;
	}

	@Test
	public void bothUploadRoundsEndWithCmdCode5AndTheWork() throws Exception {
		loginAs("10001", "123456");
		// The take is plain text rather than audio; the server stores the bytes unchanged, so they
		// can be compared after download.
		byte[] take = "RIFF take of p02".getBytes(StandardCharsets.UTF_8);
		Intent result = shadowOf(synthesize(poem("p02"), take)).getResultIntent();
		// cmdCode 5 marks both rounds done; the work and idea beans come back as Serializable
		// extras.
		assertEquals(5, result.getIntExtra("cmdCode", 0));
		TVCodeBean work = (TVCodeBean) result.getSerializableExtra("PoProgress");
		TVCodeBean idea = (TVCodeBean) result.getSerializableExtra("poProgressNote");
		// The returned work url is resolved with getSplitServerIP and then downloaded from the
		// test server.
		try (InputStream in = new URL(AppUtil.getSplitServerIP(app(), work.getUserPoetryUrl())).openStream()) {
			assertArrayEquals(take, in.readAllBytes());
		}
		// The server keys works by userPoetryId; a fresh upload has an empty type, and ideaUrl
		// links it to the second round.
		Map<String, String> stored = server.store.works.get(work.getUserPoetryId());
		assertEquals("10001", stored.get("userId"));
		assertEquals("p02", stored.get("poetryId"));
		assertEquals("80", stored.get("score"));
		assertEquals(idea.getIdeaUrl(), stored.get("ideaUrl"));
		assertEquals("", stored.get("type"));
	}

	@Test
	public void uploadOfAnUnknownPoemEndsWithCmdCode6() throws Exception {
		loginAs("10001", "123456");
		PoetryInfo unknown = poem("p02");
		// p99 is not a poem the server knows, so the upload must end with cmdCode 6 and store no
		// work.
		unknown.setId("p99");
		// Counted first, so the final assert proves that no work was added.
		int works = server.store.works.size();
		assertEquals(6, shadowOf(synthesize(unknown, new byte[] { 1 })).getResultIntent().getIntExtra("cmdCode", 0));
		assertEquals(works, server.store.works.size());
	}

	@Test
	public void aProgressPollThatGetsNoReplyEndsWithCmdCode6() throws Exception {
		loginAs("10001", "123456");
		PoetryInfo poem = poem("p02");
		File file = new File(app().getCacheDir(), "take.wav");
		Files.write(file.toPath(), new byte[] { 1 });
		Intent intent = new Intent(app(), AySynMp3.class).putExtra("PATH_NAME", file.getPath()).putExtra("score", 80)
				.putExtra("poetryNoteBean", poem).putExtra("poetryId", poem.getId());
		AySynMp3 syn = Robolectric.buildActivity(AySynMp3.class, intent).setup().get();
		// Baseline for spotting the moment the upload has been stored.
		int works = server.store.works.size();
		syn.findViewById(R.id.image_start).performClick();
		syn.findViewById(R.id.btn_like).performClick();
		// Runs the tasks the clicks posted on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// The upload is answered; the network goes away before the first progress poll.
			long end = System.currentTimeMillis() + 10000;
			// Polls every 10 ms for up to 10 s until a work has been stored and the main looper
			// has pending work, so the server goes down after the upload but before the progress
			// poll.
			while ((server.store.works.size() == works || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// With the server gone, the pending poll gets no reply and the screen must finish with
			// cmdCode 6.
			SoundServer.stop();
			waitFor(syn::isFinishing);
		} finally {
			// Restarted in finally so the other tests keep a server even if the wait above fails.
			startServer();
		}
		assertEquals(6, shadowOf(syn).getResultIntent().getIntExtra("cmdCode", 0));
	}

	@Test
	public void savedFamilyWorkIsListedInTheParentsCircle() throws Exception {
		// Logs in as 10002, whose circle is the one listed at the end.
		loginAs("10002", "123456");
		// The beans are built by hand with server-relative urls, the shape AySynMp3 returns in
		// PoProgress and poProgressNote.
		TVCodeBean work = new TVCodeBean();
		work.setUserPoetryId("w1");
		work.setUserPoetryUrl("/files/sound/sample.mp3");
		TVCodeBean idea = new TVCodeBean();
		idea.setIdeaUrl("/files/sound/sample.mp3");
		Intent intent = new Intent(app(), AyReaderMp3.class).putExtra("poetryNoteBean", poem("p02"))
				.putExtra("PoProgress", work).putExtra("poProgressNote", idea);
		AyReaderMp3 reader = Robolectric.buildActivity(AyReaderMp3.class, intent).setup().get();
		// The share button lives inside relative_play_bg and opens MyInfoOption.
		reader.findViewById(R.id.relative_play_bg).findViewById(R.id.voice_btn_share).performClick();
		Intent save = waitForStart(reader, MyInfoOption.class);
		MyInfoOption option = Robolectric.buildActivity(MyInfoOption.class, save).setup().get();
		// Saving to the family asks for a message in AdBackAlert, and the typed text becomes the
		// work's info in the circle.
		option.findViewById(R.id.tv_my_fampoetry).performClick();
		Intent message = waitForStart(option, AdBackAlert.class);
		AdBackAlert alert = Robolectric.buildActivity(AdBackAlert.class, message).setup().get();
		((EditText) alert.findViewById(R.id.edit_show)).setText("爸爸，听我背静夜思");
		alert.findViewById(R.id.btn_confire).performClick();
		// Results are passed up the chain, from the alert to the option screen and then from the
		// option screen to the reader, which must then finish.
		shadowOf(option).receiveResult(message, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		waitFor(option::isFinishing);
		shadowOf(reader).receiveResult(save, shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
		assertTrue(reader.isFinishing());
		// The first broadcast the app sent must carry this action.
		assertEquals("com.flytvsound.net_num", shadowOf((android.app.Application) app()).getBroadcastIntents().get(0).getAction());

		// Page 1 of 10002's circle, asked for directly from the server.
		String circle = post(app().getString(R.string.server_url)
				+ app().getString(R.string.telmevo_sound_circle_list).replace("{userId}", "10002"), "page=1");
		String listed = null;
		for (PoetryInfo p : JSON.parseObject(JSON.parseObject(circle).getString("result"), PageBean.class).list) {
			// Keeps the info of the w1 entry, so listed stays null and the assert fails if w1 is
			// missing.
			listed = p.getId().equals("w1") ? p.getInfo() : listed;
		}
		assertEquals("爸爸，听我背静夜思", listed);
	}

	@Test
	public void savingAnotherChildsWorkFails() throws Exception {
		// 10001 tries to save w1, which the server's store already holds with type "MY".
		loginAs("10001", "123456");
		TVCodeBean work = new TVCodeBean();
		work.setUserPoetryId("w1");
		Intent intent = new Intent(app(), MyInfoOption.class).putExtra("poetryNoteBean", poem("p02"))
				.putExtra("tvMp3Bean", work);
		MyInfoOption option = Robolectric.buildActivity(MyInfoOption.class, intent).setup().get();
		option.findViewById(R.id.tv_my_poetry).performClick();
		// The save is refused; the screen stays open and the stored type is unchanged.
		waitForTip("保存失败！");
		assertFalse(option.isFinishing());
		assertEquals("MY", server.store.works.get("w1").get("type"));
	}
}
