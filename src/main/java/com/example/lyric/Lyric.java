/*
 * Parses the whole lyric text once, in the constructor, into lines of timed characters plus the
 * overall length in milliseconds, which callers then read through the getters.
 */
package com.example.lyric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词(.drc)内容。格式：每行以 [开始毫秒] 开头，后跟该行每个显示的字，每个字后跟 <时长毫秒,音高0-9>，
 * 音高 0 为无声；不依赖换行，例如 [500]床<500,5>前<500,4>，<300,0>[3600]疑<500,6>...
 * 总时长为各行开始时间加其各字时长中最大的一个。
 */
public class Lyric {

	private static final Pattern LINE = Pattern.compile("\\[(\\d+)\\]((?:[^\\[<>]<\\d+,\\d>)+)");
	private static final Pattern CHAR = Pattern.compile("([^\\[<>])<(\\d+),(\\d)>");

	private List<LyricLine> mLyricLines = new ArrayList<LyricLine>();
	private long mTimeLength = 0;

	/** 解析整个 .drc 文本；格式不对时抛出 IOException。 */
	public Lyric(String drc) throws IOException {
		Matcher line = LINE.matcher(drc);
		int end = 0;
		// Each entry must begin exactly where the last one ended, so any character between
		// entries, a newline included, stops parsing and leads to the exception below.
		while (line.find() && line.start() == end) {
			end = line.end();
			long start = Long.parseLong(line.group(1));
			long time = start;
			StringBuilder text = new StringBuilder();
			List<LyricChar> chars = new ArrayList<LyricChar>();
			Matcher c = CHAR.matcher(line.group(2));
			while (c.find()) {
				text.append(c.group(1));
				chars.add(new LyricChar(Long.parseLong(c.group(2)), Integer.parseInt(c.group(3))));
			}
			mLyricLines.add(new LyricLine(start, text.toString(), chars));
			for (LyricChar lyricChar : chars) {
				// A line ends at its start plus every character's duration: [500]床<500,5>前<500,4>
				// ends at 1500.
				time += lyricChar.getTimeLength();
			}
			mTimeLength = Math.max(mTimeLength, time);
		}
		// Also thrown for empty input; a number too large for a long throws NumberFormatException
		// instead.
		if (mLyricLines.isEmpty() || end != drc.length()) {
			throw new IOException("歌词格式错误，位置 " + end);
		}
	}

	public List<LyricLine> getLyricLines() {
		return mLyricLines;
	}

	/** 总时长，毫秒 */
	public long getTimeLength() {
		return mTimeLength;
	}
}
