/*
 * Tests of the lyric engine. A seeded .drc file is fetched from the server and parsed into lines
 * and characters. LyricManagerThread then plays a short inline lyric while an observer records, in
 * order, the events it calls on its own thread. SateShowThread draws pitch frames into a StateView
 * subclass that keeps the last frame handed over. The second and third tests stop their threads
 * and join them before comparing what they recorded.
 */
package telmevo.net.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lyric.Lyric;
import com.example.lyric.LyricLine;
import com.example.lyric.LyricManagerThread;
import com.example.lyric.LyricShowStateObserver;
import com.example.state.SateShowThread;
import com.example.state.StateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telmevo.ext.utils.AppUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The lyric engine: a seeded .drc as the recitation reads it, and the manager playing it in time. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest extends AppTestBase {

	@Test
	public void seededDrcParsesToItsLinesAndTimings() throws Exception {
		String drc;
		try (InputStream in = new URL(AppUtil.getSplitServerIP(app(), "/files/drc/p02.drc")).openStream()) {
			// Newlines are removed so that Lyric gets the file as one string.
			drc = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\n", "");
		}
		Lyric lyric = new Lyric(drc);
		List<LyricLine> lines = lyric.getLyricLines();
		assertEquals(4, lines.size());
		assertEquals("床前明月光，", lines.get(0).getContext());
		assertEquals("低头思故乡。", lines.get(3).getContext());
		assertEquals(1000, lines.get(0).getStartTime());
		assertEquals(3950, lines.get(1).getStartTime());
		assertEquals(6, lines.get(0).getLyricChars().size());
		assertEquals(450, lines.get(0).getLyricChars().get(0).getTimeLength());
		assertEquals(0, lines.get(0).getLyricChars().get(5).getPatch());
		assertEquals(12400, lyric.getTimeLength());
	}

	@Test
	public void managerPlaysLinesInOrderAndEndsAfterStopShow() throws Exception {
		// "[t]" opens a line at t ms and each character carries <length ms, pitch>. The events
		// below show those lengths as 0/60 and 0/5000.
		Lyric lyric = new Lyric("[0]床<60,5>前<60,4>[200]疑<60,6>[400]举<5000,3>[6000]低<60,3>");
		// A CopyOnWriteArrayList is used because the observer adds from the manager's thread while
		// the test thread reads.
		List<String> events = new CopyOnWriteArrayList<>();
		LyricManagerThread manager = new LyricManagerThread(lyric);
		manager.regeditObserver(new LyricShowStateObserver() {
			@Override
			public void onShowStart() {
				events.add("start");
			}

			@Override
			public void onLineStart(int lineIndex, String lineText, long startTime) {
				events.add("line" + lineIndex + ":" + lineText);
			}

			@Override
			public void onCharStart(int charIndex, long totalShowTime) {
				events.add(charIndex + "/" + totalShowTime);
			}

			@Override
			public void onLineEnd(int lineIndex) {
				events.add("end" + lineIndex);
			}

			@Override
			public void onShowEnd() {
				events.add("showEnd");
			}
		});
		long begin = System.currentTimeMillis();
		manager.start();
		waitFor(() -> events.contains("line2:举"));
		long lineTwo = System.currentTimeMillis() - begin;
		manager.stopShow();
		// Joining before the comparison makes sure "showEnd" has been added.
		manager.join(2000);
		assertTrue("line 2 starts at 400 ms, not " + lineTwo, lineTwo >= 400 && lineTwo < 2000);
		assertEquals(List.of("start", "line0:床前", "0/60", "1/60", "end0", "line1:疑", "0/60", "end1", "line2:举",
				"0/5000", "end2", "showEnd"), events);
	}

	/** Takes the pitch frames the show hands over instead of drawing them. */
	static class Frames extends StateView {
		/**
		 * Volatile because the show thread writes it and the test thread reads it inside waitFor.
		 */
		volatile int[] last;

		Frames() {
			// The view is built without attributes; it is never laid out or drawn.
			super(app(), null);
		}

		@Override
		public void showCurrentFrame(int[] currentFrame) {
			last = currentFrame;
		}
	}

	/**
	 * Gives the index of the first entry equal to pitch, or -1 when the frame lacks it.
	 */
	private static int first(int[] frame, int pitch) {
		for (int i = 0; i < frame.length; i++) {
			if (frame[i] == pitch) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void pitchShowKeepsTheSilenceBetweenLines() throws Exception {
		Frames frames = new Frames();
		// Two one-character lines: pitch 5 at 0 ms and pitch 7 at 500 ms, each lasting 100 ms.
		SateShowThread show = new SateShowThread(frames, new Lyric("[0]床<100,5>[500]前<100,7>"));
		// onShowStart is called directly, standing in for a manager's call.
		show.onShowStart();
		int[][] frame = new int[1][];
		// The one-element array lets the lambda keep the frame it checked. The wait ends only when
		// one frame holds both pitches.
		waitFor(() -> (frame[0] = frames.last) != null && first(frame[0], 5) >= 0 && first(frame[0], 7) >= 0);
		show.onShowEnd();
		show.join(2000);
		// An index gap of 500 matches the 500 ms between the two line starts. So the 400 ms of
		// silence after the first 100 ms character stays in the frame.
		assertEquals(500, first(frame[0], 7) - first(frame[0], 5));
	}
}
