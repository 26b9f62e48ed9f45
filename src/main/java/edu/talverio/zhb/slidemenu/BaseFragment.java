package edu.talverio.zhb.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import telmevo.ext.base.BaseActivity;

/**
 * Base of the main screen's fragments: the context, the phone or TV mode, the search bar switch of
 * the title bar and the report of the page the child is on.
 */
public class BaseFragment extends Fragment {

	protected Context context;
	public boolean isTv;
	public int tvIndex;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is set only once attached, so calls before onAttach see null.
		context = activity;
	}

	/** Shows or hides the fragment's search bar; fragments that have one override this. */
	public void initSercher(int visibility) {
	}

	/**
	 * Reports menu entry channel1, tab channel2 and the child whose page this is (userId, or null);
	 * the callers pass null for extra, which is not sent.
	 */
	public void initPerson(int channel1, int channel2, String extra, String userId) {
		// The extra argument is dropped and null is sent in its place.
		BaseActivity.sendPerson(context, channel1, channel2, null, userId);
	}

	/** As above, with the grade shown. */
	public void initPerson(int channel1, int channel2, int grade, String extra1, String extra2, String userId) {
		// extra1 and extra2 are not sent.
		BaseActivity.sendPerson(context, channel1, channel2, grade, userId);
	}
}
