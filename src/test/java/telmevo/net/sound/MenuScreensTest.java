/*
 * Tests the main menu's list screens under Robolectric against the test server. Before each test,
 * user 10001 logs in and a fresh MainActivity is built. A test opens a menu entry, waits until its
 * list shows a known seeded text, taps a row, then checks which activity the tap started and the
 * bean it carried. Two tests call the list adapters directly to check a row's text and the avatar
 * shown in a reused row.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import edu.talverio.zhb.activity.AyGroupNote;
import edu.talverio.zhb.activity.AyGroupStu;
import edu.talverio.zhb.activity.AyPersonalPortry;
import edu.talverio.zhb.activity.AyReaderInfoMp3;
import edu.talverio.zhb.slidemenu.MainActivity;
import telmevo.run.bean.PoetryInfo;
import telmevo.ext.utils.AppUtil;
import telmevo.run.bean.StuBean;
import telmevo.sound.control.adapter.AdpBasePoetrySort;
import telmevo.sound.control.adapter.AdpBaseScore;
import telmevo.sound.control.adapter.AdpBaseSele;

/** The menu's list screens: each shows the server's rows and a row opens the screen for it. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTestBase {

	private MainActivity main;

	@Before
	public void openMain() throws Exception {
		// The login comes before the activity is built, so the menu starts as this user.
		loginAs("10001", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens a menu entry and waits until its list shows text. */
	private ListView open(int entry, String text) {
		main.findViewById(entry).performClick();
		// Rows arrive only after the server replies, so the helper polls for a known row text
		// before it hands back the list.
		waitFor(() -> shows(main.findViewById(R.id.listView_pop), text));
		return (ListView) main.findViewById(R.id.listView_pop);
	}

	/** Taps row position (1 is the first row after the list's header) and returns the screen opened. */
	private Intent tapRow(ListView list, int position) {
		// Drains intents that earlier steps started, so the started(main) call after the tap
		// returns only the screen this tap opened.
		while (started(main) != null) {
		}
		// The position is passed as both position and id. Position 0 is the header, so 1 is the
		// first data row.
		list.performItemClick(null, position, position);
		return started(main);
	}

	private static PoetryInfo bean(Intent intent) {
		return (PoetryInfo) intent.getSerializableExtra("poetryNoteBean");
	}

	@Test
	public void classmatesOpenTheirSpace() {
		Intent next = tapRow(open(R.id.groupBtnLayout, "王芳"), 1);
		assertEquals(AyGroupStu.class.getName(), next.getComponent().getClassName());
		assertEquals("10002", ((StuBean) next.getSerializableExtra("poetryNoteBean")).getUserId());
	}

	@Test
	public void searchingClassmatesWithoutMatchShowsNone() {
		ListView list = open(R.id.groupBtnLayout, "王芳");
		main.findViewById(R.id.ivTitleBtnRight).performClick();
		((android.widget.EditText) main.findViewById(R.id.pop_info_edit)).setText("张");
		main.findViewById(R.id.btn_sercher).performClick();
		waitForTip("没有任何数据");
		// Data rows are the adapter count minus headers and footers, so 0 means the search for "张"
		// left no row.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void parentsCircleOpensAWorkWithItsAuthor() {
		ListView list = open(R.id.circleBtnLayout, "诵读：爸爸听我朗诵");
		Intent next = tapRow(list, 1);
		assertEquals(AyReaderInfoMp3.class.getName(), next.getComponent().getClassName());
		assertEquals("w4", bean(next).getId());
		assertTrue(next.getBooleanExtra("isUserImage", false));
	}

	@Test
	public void rankingsListPoemsByLikesThenChildrenByScore() {
		Intent poem = tapRow(open(R.id.attenBtnLayout, "赞：30"), 1);
		assertEquals(AyGroupNote.class.getName(), poem.getComponent().getClassName());
		assertEquals("p03", bean(poem).getId());

		((ViewGroup) main.findViewById(R.id.tabPageIndicator)).getChildAt(1).performClick();
		waitFor(() -> shows(main.findViewById(R.id.listView_pop), "积分数：210"));
		Intent child = tapRow((ListView) main.findViewById(R.id.listView_pop), 1);
		assertEquals(AyPersonalPortry.class.getName(), child.getComponent().getClassName());
		assertEquals("10004", bean(child).getUserId());
		assertTrue(child.getBooleanExtra("isSort", false));
	}

	/** Entries with these names (a child's or a poem's) and avatars, each its own user and teacher. */
	private static ArrayList<PoetryInfo> entries(String[] names, String... avatars) {
		ArrayList<PoetryInfo> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			PoetryInfo p = new PoetryInfo();
			p.setName(names[i]);
			// Names beyond the avatars given get an empty avatar. For example,
			// entries({"王芳","陈静"}, url) gives 王芳 the url and 陈静 none.
			p.setAvatar(avatars.length > i ? avatars[i] : "");
			p.setUserAvatar(p.getAvatar());
			// Each entry is its own user poetry and teacher info, so an adapter that reads the
			// nested beans finds the same name and avatar.
			p.setUserPoetry(p);
			p.setTeacherInfo(p);
			list.add(p);
		}
		return list;
	}

	@Test
	public void poemSortShowsARowForEachPoem() {
		AdpBasePoetrySort sort = new AdpBasePoetrySort(main, entries(new String[] { "春晓", "静夜思" }));
		assertEquals(2, sort.getCount());
		View row = sort.getView(1, null, new FrameLayout(main));
		assertEquals("静夜思", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
	}

	private static int avatarPixel(View row) {
		// Samples pixel (48, 48) of the shown avatar bitmap. Comparing it with the same pixel of
		// icon_default tells the default icon from a loaded image.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image_bg)).getDrawable()).getBitmap().getPixel(48, 48);
	}

	/** Rankings and teachers' picks: a row reused for a child without avatar while the last one's loads. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReusedRowOfAChildWithoutAvatarKeepsTheDefaultIcon() {
		ArrayList<PoetryInfo> children = entries(new String[] { "王芳", "陈静" },
				AppUtil.getSplitServerIP(main, "/files/poetry/p01.png"));
		int icon = BitmapFactory.decodeResource(main.getResources(), R.drawable.icon_default).getPixel(48, 48);
		BitmapUtils loader = new BitmapUtils(main);
		// Both adapters are checked with the same children and the same BitmapUtils loader.
		for (BaseAdapter adapter : new BaseAdapter[] { new AdpBaseScore(main, children, loader, true),
				new AdpBaseSele(main, children, loader) }) {
			ViewGroup parent = new FrameLayout(main);
			// Row 0 starts loading 王芳's avatar, then that same view is reused for 陈静, who has no
			// avatar.
			View row = adapter.getView(0, null, parent);
			adapter.getView(1, row, parent);
			// A fresh row for child 0 shows when the load has finished. The extra 500 ms let any
			// late delivery reach the reused row before it must still show the icon.
			View loaded = adapter.getView(0, null, parent);
			waitFor(() -> avatarPixel(loaded) != icon);
			long end = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertEquals(icon, avatarPixel(row));
		}
	}

	@Test
	public void teachersPicksOpenThePickedWork() {
		ListView list = open(R.id.videoBtnLayout, "推荐老师：张老师");
		Intent next = tapRow(list, 1);
		assertEquals(AyReaderInfoMp3.class.getName(), next.getComponent().getClassName());
		assertEquals("w1", bean(next).getId());
	}
}
