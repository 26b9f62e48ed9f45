/*
 * Class student list with a name search: the search bar's text is sent as the search parameter on
 * every request, and hiding the bar clears an active search and reloads.
 */
package edu.talverio.zhb.slidemenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;

import edu.talverio.zhb.activity.AyGroupStu;

import telmevo.net.sound.R;
import telmevo.run.bean.StuBean;
import telmevo.sound.control.adapter.AdpStudent;

/**
 * 同学：本班同学的列表，可按名字搜索，点一位同学进入他的空间。
 */
public class FragmentFriend extends BaseListFragment<StuBean> {

	private View layout_sercher;
	private EditText edit_sercher;
	private String editString = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base builds the list and, having no tabs, starts the first load before the search
		// views are found; editString is still empty at that point.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		layout_sercher = view.findViewById(R.id.layout_sercher);
		edit_sercher = (EditText) view.findViewById(R.id.pop_info_edit);
		view.findViewById(R.id.btn_sercher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editString = edit_sercher.getText().toString().trim();
				// A new search restarts at page 1.
				ref(0);
			}
		});
		return view;
	}

	@Override
	public void initSercher(int index) {
		super.initSercher(index);
		// index is passed straight through as a View visibility value.
		layout_sercher.setVisibility(index);
		// 收起搜索栏时去掉搜索条件，重新列出全班
		if (index == View.GONE && editString.length() > 0) {
			// Reloads only when a search was in effect, so hiding an unused bar costs no request.
			edit_sercher.setText("");
			editString = "";
			ref(0);
		}
	}

	@Override
	protected int layoutId() {
		return R.layout.fragment_listview;
	}

	@Override
	protected int channel() {
		return 1;
	}

	@Override
	protected int pathId() {
		return R.string.telmevo_sound_class_user_list;
	}

	@Override
	protected Class<StuBean> itemType() {
		return StuBean.class;
	}

	@Override
	protected void addParams(RequestParams params) {
		// Sent on every request, and empty when there is no search.
		params.addQueryStringParameter("search", editString);
	}

	@Override
	protected BaseAdapter newAdapter() {
		return new AdpStudent(context, items);
	}

	@Override
	protected void open(StuBean item) {
		startActivity(intentFor(AyGroupStu.class, item));
	}
}
