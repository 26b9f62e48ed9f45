/*
 * Leaderboard list with two tabs: tab 0 lists poems and opens a poem's ranking, and tab 1 lists
 * students by score and opens a student's works with isSort set. Both tabs parse their rows as
 * PoetryInfo.
 */
package edu.talverio.zhb.slidemenu;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;

import edu.talverio.zhb.activity.AyGroupNote;
import edu.talverio.zhb.activity.AyPersonalPortry;

import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;
import telmevo.sound.control.adapter.AdpBaseScore;
import telmevo.sound.control.adapter.AdpBaseStyle;

/**
 * 排行榜：最热（诗词按作品得赞数排，点一首看这首诗的作品排名）和排名（同学按积分排，点一位进入他的作品）。
 */
public class FragmentAtten extends BaseListFragment<PoetryInfo> {

	private BitmapUtils bitmapUtils;

	@Override
	protected String[] tabs() {
		return new String[] { getString(R.string.poetry_text_top_title2),
				getString(R.string.poetry_text_top_title3) };
	}

	@Override
	protected int channel() {
		// Menu number sent with every page this list opens.
		return 3;
	}

	@Override
	protected int pathId() {
		// Read when ref builds the URL, after ItemClick has set tab.
		return tab == 0 ? R.string.telmevo_sound_ranking_poetry : R.string.telmevo_sound_ranking_score;
	}

	@Override
	protected Class<PoetryInfo> itemType() {
		return PoetryInfo.class;
	}

	@Override
	protected BaseAdapter newAdapter() {
		if (tab == 0) {
			return new AdpBaseStyle(context, items, true);
		}
		// Created once, the first time tab 1 is shown, and reused for later adapters.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return new AdpBaseScore(context, items, bitmapUtils, true);
	}

	@Override
	protected void open(PoetryInfo item) {
		if (tab == 0) {
			startActivity(intentFor(AyGroupNote.class, item));
		} else {
			Intent intent = intentFor(AyPersonalPortry.class, item);
			intent.putExtra("isSort", true);
			startActivity(intent);
		}
	}
}
