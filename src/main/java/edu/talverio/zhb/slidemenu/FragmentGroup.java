/*
 * List of works in the parents' circle: rows are PoetryInfo shown by AdpBaseCollItem, and a tap
 * opens the work page.
 */
package edu.talverio.zhb.slidemenu;

import android.content.Intent;
import android.widget.BaseAdapter;

import edu.talverio.zhb.activity.AyReaderInfoMp3;

import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;
import telmevo.sound.control.adapter.AdpBaseCollItem;

/**
 * 家长圈：孩子们读给家人听的作品，最新的在前，点一条进入作品页。
 */
public class FragmentGroup extends BaseListFragment<PoetryInfo> {

	@Override
	protected int channel() {
		// Menu number 2, sent as channel1 with each opened row.
		return 2;
	}

	@Override
	protected int pathId() {
		return R.string.telmevo_sound_circle_list;
	}

	@Override
	protected Class<PoetryInfo> itemType() {
		return PoetryInfo.class;
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new AdpBaseCollItem(context, items, false, false, false);
	}

	@Override
	protected void open(PoetryInfo item) {
		Intent intent = intentFor(AyReaderInfoMp3.class, item);
		// isUserImage is added to the standard row extras from intentFor.
		intent.putExtra("isUserImage", true);
		startActivity(intent);
	}
}
