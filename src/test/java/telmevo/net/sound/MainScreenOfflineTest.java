/*
 * Tests the main screen when the server is unreachable: it shows a network tip, loads no poems,
 * stays open, and a pull on the empty list closes its header at once.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import edu.talverio.zhb.slidemenu.MainActivity;
import server.SoundServer;

/** The main screen while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenOfflineTest extends AppTestBase {

	@Test
	public void serverDownGivesTheTipAndNoCrash() throws Exception {
		// The login has to come before the stop, because loginAs posts to the server.
		loginAs("10001", "123456");
		SoundServer.stop();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForTip("获取失败 , 请查看网络！");
		assertFalse(a.isFinishing());
		assertFalse(shows(a.getWindow().getDecorView(), "望庐山瀑布"));
		// with no poem types, a pull closes its header at once
		ListView list = a.findViewById(R.id.listView_pop);
		pull(list, true);
		// headerText is a private field of the list, read by reflection. "下拉刷新" is its resting,
		// un-pulled text.
		assertEquals("下拉刷新", ((TextView) ReflectionHelpers.getField(list, "headerText")).getText().toString());
	}
}
