/*
 * Teacher recommendation list: rows are PoetryInfo shown by AdpBaseSele, and a tap opens the work
 * page.
 */
package edu.talverio.zhb.slidemenu;

import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;

import edu.talverio.zhb.activity.AyReaderInfoMp3;

import telmevo.net.sound.R;
import telmevo.run.bean.PoetryInfo;
import telmevo.sound.control.adapter.AdpBaseSele;

/**
 * 老师推荐：老师挑出的作品和推荐的老师，点一条进入作品页。
 */
public class FragmentList extends BaseListFragment<PoetryInfo> {

	private BitmapUtils bitmapUtils;

	@Override
	protected int channel() {
		// Menu number 4.
		return 4;
	}

	@Override
	protected int pathId() {
		return R.string.telmevo_sound_teacher_list;
	}

	@Override
	protected Class<PoetryInfo> itemType() {
		return PoetryInfo.class;
	}

	@Override
	protected BaseAdapter newAdapter() {
		// Made the first time an adapter is built and reused after that.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return new AdpBaseSele(context, items, bitmapUtils);
	}

	@Override
	protected void open(PoetryInfo item) {
		// Opens the row's nested user poetry object, not the row itself.
		startActivity(intentFor(AyReaderInfoMp3.class, item.getUserPoetry()));
	}
}
