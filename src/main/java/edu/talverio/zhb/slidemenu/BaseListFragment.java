/*
 * Shared paged-list logic for the menu fragments: subclasses supply the server path, item type,
 * adapter, menu number and what opening a row does, and ref loads pages into items, which their
 * adapters are built on. Optional tabs restart the list on change, and replies for an earlier tab
 * are dropped.
 */
package edu.talverio.zhb.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.tools.LoadingDataDialog;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜单里的列表页：服务器的分页列表放在 XListView 里，下拉刷新、上拉加载更多，点一行打开这一行的页面。
 * 有 tabs() 时显示分类标签，切换标签重新加载。
 */
public abstract class BaseListFragment<T> extends BaseFragment implements XListView.IXListViewListener,
		TabPageIndicator.TabOnItemTitleSelectClickLister {

	protected XListView xListView;
	/**
	 * Rows shown; subclasses pass this same list to their adapters.
	 */
	protected ArrayList<T> items = new ArrayList<T>();
	/**
	 * Current tab index; subclasses read it to pick the path and the adapter.
	 */
	protected int tab = 0;
	private LoadingDataDialog loadingDataDialog;
	/**
	 * Next page to request, starting at 1; size is the page length sent to the server.
	 */
	private int page = 1;
	private int size = 15;

	/** 菜单里的序号，打开的页面用它（channel1）告诉电视当前所在的页面 */
	protected abstract int channel();

	/** 当前列表的服务器路径（R.string） */
	protected abstract int pathId();

	protected abstract Class<T> itemType();

	protected abstract BaseAdapter newAdapter();

	/** 打开一行的页面 */
	protected abstract void open(T item);

	protected int layoutId() {
		return R.layout.fragment_group;
	}

	/** 分类标签，没有时返回 null */
	protected String[] tabs() {
		return null;
	}

	/** 请求的其他参数 */
	protected void addParams(RequestParams params) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		loadingDataDialog = new LoadingDataDialog(context, R.style.MyDialogStyle);
		xListView = (XListView) view.findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Load more stays off until a reply reports further pages.
		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 第 0 行是 XListView 的头，最后是加载更多
				if (position >= 1 && position <= items.size()) {
					// Shifted by one for the header; positions past the rows, such as the footer,
					// are ignored.
					open(items.get(position - 1));
				}
			}
		});
		TabPageIndicator tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tabPageIndicator);
		// Without tabs the first load starts now; with tabs it is left to ItemClick.
		if (tabs() == null) {
			tabPageIndicator.setVisibility(View.GONE);
			ref(0);
		} else {
			tabPageIndicator.init(tabs());
			tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
			tabPageIndicator.initTab();
		}
		return view;
	}

	@Override
	public void ItemClick(int index) {
		tab = index;
		// 换了标签，上一个标签的行不能再点
		items.clear();
		// tab is set first because newAdapter and pathId read it.
		xListView.setAdapter(newAdapter());
		// Reports the menu number and the new tab through BaseFragment.initPerson.
		initPerson(channel(), index, null, null);
		ref(0);
	}

	@Override
	public void onRefresh() {
		ref(1);
	}

	@Override
	public void onLoadMore() {
		ref(2);
	}

	/** 打开 cls，带上这一行和当前页面的序号 */
	protected Intent intentFor(Class<?> cls, Serializable bean) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("poetryNoteBean", bean);
		intent.putExtra("channel1", channel());
		intent.putExtra("channel2", tab);
		return intent;
	}

	/**
	 * type 0 重新加载，1 下拉刷新，2 加载下一页
	 */
	void ref(final int type) {
		// Reload and pull-to-refresh restart at page 1; load more uses the page that the last full
		// reply advanced.
		if (type != 2) {
			page = 1;
		}
		// Captured so that a reply for a tab no longer shown can be recognised.
		final int loadTab = tab;
		// For load more the list jumps to the old row count: with 15 rows, position 15 is the last
		// old row, since position 0 is the header.
		final int seleIndex = type == 2 ? items.size() : 0;
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		String url = AppUtil.getServerUrl(context)
				+ AppUtil.getSplitUser(getString(pathId()), tvCodeBean.getUserId());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("size", "" + size);
		addParams(params);
		if (!loadingDataDialog.isShowing()) {
			loadingDataDialog.show();
		}
		HttpUtils http = new HttpUtils();
		http.configTimeout(15000);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Spinners stop and the dialog closes even for replies that are then dropped.
				loadingDataDialog.dismiss();
				onLoad();
				// 切换了标签后，旧标签的回复不再用
				if (loadTab != tab || getActivity() == null) {
					// Also skipped once the fragment is detached.
					return;
				}
				MsgBean msgBean = JSON.parseObject(responseInfo.result, MsgBean.class);
				// A reply whose success text is not true, compared without regard to case, shows
				// its result as the error.
				if (!msgBean.getSuccess().equalsIgnoreCase("true")) {
					AlertTools.showTips(context, R.drawable.tips_warning, msgBean.getResult());
					return;
				}
				JSONObject pageBean = JSON.parseObject(msgBean.getResult());
				// Refresh and reload replace the rows; load more appends to them.
				if (type != 2) {
					items.clear();
				}
				items.addAll(JSON.parseArray(pageBean.getString("list"), itemType()));
				xListView.setAdapter(newAdapter());
				xListView.setSelection(seleIndex);
				// Example: page 1 of a totalPage of 3 enables load more and sets the next request
				// to page 2; on the last page load more is disabled.
				if (pageBean.getIntValue("page") < pageBean.getIntValue("totalPage")) {
					xListView.setPullLoadEnable(true);
					page++;
				} else {
					xListView.setPullLoadEnable(false);
				}
				if (items.isEmpty()) {
					AlertTools.showTips(context, R.drawable.tips_error, "没有任何数据");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDataDialog.dismiss();
				onLoad();
				// The rows stay as they were on failure.
				AppUtil.isNetWork(context);
			}
		});
	}

	private void onLoad() {
		// Stops both the header and the footer spinner, whichever was running.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
}
