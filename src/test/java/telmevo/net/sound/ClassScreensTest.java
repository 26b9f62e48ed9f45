/*
 * Robolectric tests for three paged-list screens: a classmate's space, a poem's ranking and a
 * child's page. Each screen gets its subject bean in the "poetryNoteBean" extra, loads its rows
 * from the in-process server, and opens the reader screen with the tapped work. The @Before step
 * logs the seeded user in before every test, so each screen starts with login info already stored.
 * Tests wait on text in the list rather than on fixed times, because rows arrive asynchronously
 * after setup.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.talverio.zhb.activity.AyGroupNote;
import edu.talverio.zhb.activity.AyGroupStu;
import edu.talverio.zhb.activity.AyPersonalPortry;
import edu.talverio.zhb.activity.AyReaderInfoMp3;
import telmevo.ext.view.XListView;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.StuBean;
import telmevo.sound.control.adapter.AdpBaseMeItem;

/** A classmate's space, a poem's ranking and a child's page: paged lists whose rows open a work. */
@RunWith(RobolectricTestRunner.class)
public class ClassScreensTest extends AppTestBase {

	@Before
	public void login() throws Exception {
		loginAs("10001", "123456");
	}

	/**
	 * setup() takes the screen through create, start and resume, but the list loads later, so
	 * callers follow it with waitFor.
	 */
	private static <T extends Activity> T start(Class<T> screen, Serializable bean) {
		return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("poetryNoteBean", bean)).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView_pop);
	}

	/**
	 * Clicks a row with no row view and reads the screen's started intent. The position is an
	 * adapter position, so it counts any header rows the list adds.
	 */
	private static PoetryInfo opened(Activity a, int position) {
		list(a).performItemClick(null, position, position);
		// If the click opened nothing, next is null and the next line fails with an exception, not
		// an assertion.
		Intent next = started(a);
		assertEquals(AyReaderInfoMp3.class.getName(), next.getComponent().getClassName());
		return (PoetryInfo) next.getSerializableExtra("poetryNoteBean");
	}

	/** 王芳's space as the classmates list opens it, with its works shown. */
	private static AyGroupStu wangFangsSpace() {
		StuBean stu = new StuBean();
		stu.setUserId("10002");
		stu.setName("王芳");
		// The space gets the classmate's id 10002 and name through the bean alone, as the
		// classmates list passes them.
		AyGroupStu space = start(AyGroupStu.class, stu);
		// A known poem title in the list shows that the first page has arrived.
		waitFor(() -> shows(list(space), "静夜思"));
		return space;
	}

	@Test
	public void classmatesSpaceListsTheirWorksNewestFirst() {
		AyGroupStu space = wangFangsSpace();
		assertTrue(shows(space.findViewById(R.id.note_title), "王芳空间"));
		// Position 1 is expected to hold w4, the newest work.
		assertEquals("w4", opened(space, 1).getId());
	}

	@Test
	public void aTapDriftingDownOpensItsRowAndAPullReloadsOpeningNothing() {
		AyGroupStu space = wangFangsSpace();
		// The store is changed before any tap, so only the later reload can show the new count of
		// 9.
		server.store.works.get("w4").put("thumbsUp", "9");
		ListView list = list(space);
		long t = SystemClock.uptimeMillis();
		// Aims 20 px below the top of the second child. The 2 px drift between down and up is
		// meant to stay below the touch slop, so the gesture still counts as a tap.
		float row = list.getChildAt(1).getTop() + 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, row, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50, row + 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, row + 2, 0));
		// The looper is idled for a second because ListView posts the item click after the up
		// event instead of running it at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Reading the started intent here also takes it off the queue, so the assertNull below
		// sees only what the pull started.
		assertEquals("w4", ((PoetryInfo) started(space).getSerializableExtra("poetryNoteBean")).getId());

		// A released pull refreshes from the server. Waiting for "赞：9" proves that the rows were
		// reloaded, not just redrawn.
		pull(list, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> shows(list, "赞：9"));
		assertNull(started(space));
	}

	@Test
	public void poemRankingPutsTheMostLikedWorkFirst() {
		PoetryInfo poem = new PoetryInfo();
		poem.setId("p02");
		poem.setName("静夜思");
		AyGroupNote ranking = start(AyGroupNote.class, poem);
		// The ranking of poem p02 is awaited by an author name from the seed data. Position 1
		// should then be w1, the work with 12 likes.
		waitFor(() -> shows(list(ranking), "陈静"));
		assertTrue(shows(list(ranking), "赞：12"));
		assertEquals("w1", opened(ranking, 1).getId());
	}

	@Test
	public void poemRankingRowShowsThePoemOnceAndItsAuthorOnce() {
		PoetryInfo work = new PoetryInfo();
		work.setName("静夜思");
		work.setAuthor("李白");
		work.setDynasty("唐");
		ArrayList<PoetryInfo> works = new ArrayList<>();
		works.add(work);
		// Builds the row adapter directly with one work and a null convertView, so getView
		// inflates a fresh row. The parent FrameLayout only supplies layout params.
		View row = new AdpBaseMeItem(app(), works, false).getView(0, null, new FrameLayout(app()));
		// The title line joins dynasty and author with " • ". The poem's name appears only in
		// tv_name, so neither text is repeated.
		assertEquals("唐 • 李白", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("静夜思", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void spaceAndRankingKeepTheMenuAndTabTheyWereOpenedFrom() {
		StuBean stu = new StuBean();
		stu.setUserId("10002");
		stu.setName("王芳");
		PoetryInfo poem = new PoetryInfo();
		poem.setId("p02");
		poem.setName("静夜思");
		for (Class<? extends Activity> screen : List.of(AyGroupStu.class, AyGroupNote.class)) {
			// One intent shape serves both screens; only the bean differs. The channel extras are
			// the menu index and the tab index to hand back.
			Intent intent = new Intent(app(), screen).putExtra("poetryNoteBean", screen == AyGroupStu.class ? stu : poem)
					.putExtra("channel1", 3).putExtra("channel2", 1);
			Activity a = Robolectric.buildActivity(screen, intent).setup().get();
			// The screens keep the extras in fields of the same names, which are read by
			// reflection.
			assertEquals(3, (int) ReflectionHelpers.getField(a, "channel1"));
			assertEquals(1, (int) ReflectionHelpers.getField(a, "channel2"));
		}
	}

	@Test
	public void childsPageLoadsMoreWorksPageByPage() {
		for (int i = 0; i < 17; i++) {
			// Each copy starts as a new LinkedHashMap of w2, so w2 itself is left unchanged. The
			// copy then gets id x0 to x16 and a chantTime one greater than the last, which keeps
			// the order of the copies fixed.
			Map<String, String> w = new LinkedHashMap<>(server.store.works.get("w2"));
			w.put("id", "x" + i);
			w.put("chantTime", String.valueOf(1700000000000L + i));
			server.store.works.put("x" + i, w);
		}
		PoetryInfo work = new PoetryInfo();
		work.setUserId("10004");
		work.setUserName("陈静");
		work.setUserSchoolName("文澜小学");
		AyPersonalPortry page = start(AyPersonalPortry.class, work);
		XListView list = (XListView) list(page);
		waitFor(() -> shows(list, "春晓"));
		assertEquals("陈静", ((TextView) page.findViewById(R.id.tx_user_name)).getText().toString());
		// The row count leaves out header and footer views. The first page holds 15 rows.
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// onLoadMore is called directly, as the footer would call it. The second page brings the
		// total to 19.
		page.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 19);
		// Row 1 is still w3 after the append, so loading more adds rows at the end and leaves the
		// first page as it was.
		assertEquals("w3", opened(page, 1).getId());
	}
}
