package telmevo.net.sound;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.talverio.zhb.slidemenu.MainActivity;
import server.SoundServer;

/** The main screen while the server is down. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenOfflineTest extends AppTestBase {

	@Test
	public void serverDownGivesTheTipAndNoCrash() throws Exception {
		loginAs("10001", "123456");
		SoundServer.stop();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForTip("获取失败 , 请查看网络！");
		assertFalse(a.isFinishing());
		assertFalse(shows(a.getWindow().getDecorView(), "望庐山瀑布"));
	}
}
