/*
 * Shows a paged, searchable list of poetry entries filtered by type tabs that come from the
 * server. onCreateView builds the views, registers one receiver for two broadcast actions, reads
 * the stored login info and calls initType, which fetches the type list, relabels the tabs and
 * sets isRefter and isSuccess. Tab clicks, the search button, pull-to-refresh, load-more,
 * showGrade and the grade broadcast all lead into ref(type). ref builds the list URL from
 * seleIndex, grade, page, size and editString, then either replaces or appends items. itemIndex,
 * set when a row is opened, is the entry that the count broadcast later increments.
 */
package edu.talverio.zhb.slidemenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import edu.talverio.zhb.activity.AyReaderInfoMp3;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.tools.LoadingDataDialog;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.PoetryTypeBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.sound.control.adapter.AdpBasePoetry;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FragmentDefaultMain extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, TabPageIndicator.TabOnItemTitleSelectClickLister {

	private Context context;
	private XListView xListView;
	private AdpBasePoetry adpBasePoetry;

	private LoadingDataDialog loadingDataDialog;

	private TabPageIndicator tabPageIndicator;

	/**
	 * Holds three local placeholder tab labels until initType replaces them with the server's type
	 * names, one per entry of item_type.
	 */
	String[] top_array = new String[3];
	
	/**
	 * Becomes true only when initType receives a non-empty type list, so ItemClick fetches nothing
	 * while the placeholder tabs are shown.
	 */
	private boolean isSuccess = false;
	private ImageView img_sercher; 
	private EditText edit_sercher;
	private String editString;
	
	private ArrayList<PoetryInfo> items = new ArrayList<PoetryInfo>();
	private ArrayList<PoetryTypeBean> item_type = new ArrayList<PoetryTypeBean>();
	
	private LinearLayout layout_sercher;
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
		      LogUtils.print(1,"broadcastReceiver=");
		      // The grade action marks login info as present and, once the type request has
		      // succeeded, reloads page one using the current grade and search values.
		      if (intent.getAction().equals("com.flytvsound.net_grade")) {  
		    	  TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(FragmentDefaultMain.this.context);
		           LogUtils.print("tvCodeBean="+tvCodeBean.getGradeNo());
        			isLoginInfo = true;
        			if (isRefter) {
        				ref(0);
        			}
		          
		      }else if(intent.getAction().equals("com.flytvsound.net_num")){
		    	  // The count action adds one to the chant count of the last opened row, whose
		    	  // position was stored in itemIndex by the item click handler.
		    	  PoetryInfo poetryInfo = items.get(itemIndex);
		    	  items.get(itemIndex).setChantTimes((poetryInfo.getChantTimes()+1));
		    	  adpBasePoetry.notifyDataSetChanged();  
		      }
        }  
    };  
	private int itemIndex = 0;
	
	private boolean isLoginInfo = false;//是否有登陆信息
	private boolean isRefter = false;//是否可以刷新数据。
	
	
	private int page = 1;
	private int size = 15;
	private int grade = 0;
	private int index = 0;
	
	private int seleIndex;
	
	/**
	 * The argument is a View visibility constant. Hiding the bar also clears the query, so the
	 * next ref call requests an unfiltered list.
	 */
	public void initSercher(int index) {
		super.initSercher(index);
		layout_sercher.setVisibility(index);
		if (index ==View.GONE) {
			edit_sercher.setText("");
			editString  = "";
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();
		
		
		Resources resources = getResources();
		top_array = new String[]{resources.getString(R.string.poetry_top_type_default_check),
				resources.getString(R.string.poetry_top_type_default_option),resources.getString(R.string.poetry_top_type_default_ext)};
		
		View view = inflater.inflate(R.layout.fragment_listview, container, false);
		
		layout_sercher = (LinearLayout) view.findViewById(R.id.layout_sercher);
		edit_sercher = (EditText) view.findViewById(R.id.pop_info_edit);
		img_sercher = (ImageView) view.findViewById(R.id.btn_sercher);
		img_sercher.setOnClickListener(this);
		
		tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tabPageIndicator);
		tabPageIndicator.init(top_array);
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.GONE);
		xListView = (XListView) view.findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Load-more starts disabled and is enabled only by ref, when the returned page is below
		// the total page count.
		xListView.setPullLoadEnable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one and clamped at zero. Positions 0 and 1
				// both open items[0], and position 5 opens items[4].
				int index = position-1;
				if (index<0) {
					index = 0;
				}
				itemIndex = index;
				Intent intent = new Intent(getActivity(), AyReaderInfoMp3.class);
				intent.putExtra("poetryNoteBean", items.get(index));
				intent.putExtra("isReader", true);
				intent.putExtra("isPoetryId", true);
				intent.putExtra("isUser", false);
				intent.putExtra("itemIndex", index);
				startActivity(intent);
			}
		});
		
		// Both actions go to the same receiver. The single unregisterReceiver call in onDestroy
		// removes both filters.
		IntentFilter intentFilter_grade = new IntentFilter("com.flytvsound.net_grade");
		IntentFilter intentFilter_num = new IntentFilter("com.flytvsound.net_num");  
		context.registerReceiver(broadcastReceiver, intentFilter_grade);
		context.registerReceiver(broadcastReceiver, intentFilter_num);
        TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
        if (tvCodeBean!=null) {
			int gradeNo = tvCodeBean.getGradeNo();
			grade = gradeNo;
			isLoginInfo = true;
		}
        //初始化 默认
        initType();
		return view;
	}

	/**
	 * Unlike setGrade, this reloads from page one with the new grade at once.
	 */
	public void showGrade(int gradeId) {
		grade = gradeId;
		ref(0);
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Both indicators are stopped together, so this is safe to call after either a refresh or
		// a load-more.
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sercher:
			// The dialog is shown before ref. If ref rejects the query or finds no types loaded,
			// it dismisses the dialog itself.
			editString = edit_sercher.getText().toString().trim();
			loadingDataDialog.show();
			ref(0);
			break;

		default:
			break;
		}
	}
	@Override  
	public void onRefresh() {  
	    ref(1);  
	}  
	@Override  
	public void onLoadMore() {  
	    ref(2);  
	}  
	
	  //统计
	@Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	
	//类型选择
	@Override
	public void ItemClick(int arg0) {
		// seleIndex selects the item_type entry whose id ref sends as typeId.
		seleIndex = arg0;
		initPerson(0,arg0,null,null);
		LogUtils.print("itemClick="+arg0);
		// Switching tabs clears the search, so results from the previous tab's query do not carry
		// over.
		if (isSuccess) {
			edit_sercher.setText("");
			editString = "";
			LogUtils.print(1,"获取具体诗词信息= isLoginInfo"+isLoginInfo);
			if (isLoginInfo) {
				ref(0);
			}else {
				LogUtils.print("没有获取到登陆信息 不获取数据");
			}
		}
	}
	
	//初始化上部的类型
	void initType(){
		// The dialog is created here, and onClick and ref both use it. initType must therefore run
		// before either of them.
		loadingDataDialog = new LoadingDataDialog(context, R.style.MyDialogStyle);
		
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		
		String urlString = AppUtil.getServerUrl(context)+"/"
				+context.getString(R.string.telmevo_sound_poetry_type).replace("{userId}", tvCodeBean.getUserId());
		LogUtils.print(1, urlString);
		HttpUtils http = new HttpUtils();
		// Allows a 10 s timeout and a 2 s cache expiry. ref uses 15 s for the larger list request.
		http.configTimeout(10000);
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, urlString,
		    new RequestCallBack<String>() {
				@Override
		        public void onStart() {
					loadingDataDialog.show();
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	
		        	try {
		        		LogUtils.print(1, "获取分类信息="+responseInfo.result);
		        		MsgBean msgBean = JSON.parseObject(responseInfo.result, MsgBean.class);
						if (msgBean.getSuccess().equalsIgnoreCase("true")) {
								// isRefter is set on any successful reply, even one with an empty
								// type list. ref then only closes the indicators.
								isRefter = true;
								
								TVCodeBean tvCodeBean = (TVCodeBean) AppUtil.getJSONBean(
										msgBean.getResult(), TVCodeBean.class);
								
								item_type = tvCodeBean.recommendType;
								
								
								if (item_type.size()>0) {
									
									// The tab labels are rebuilt from the server types in the same
									// order, so tab i maps to item_type.get(i) in ref.
									top_array = new String[tvCodeBean.recommendType.size()];
									for (int i = 0; i < item_type.size(); i++) {
										top_array[i] = item_type.get(i).getName();
									}
									isSuccess = true;
									
									tabPageIndicator.init(top_array);
									tabPageIndicator.initTab();
									
									tabPageIndicator.setVisibility(View.VISIBLE);
								}else {
									loadingDataDialog.dismiss();
								}
						}else {
							LogUtils.print(1, "message="+"cancel");
							loadingDataDialog.dismiss();
						}
		        	} catch (Exception e) {
						e.printStackTrace();
						loadingDataDialog.dismiss();
						AlertTools.showTips(context, R.drawable.tips_warning, "获取失败 , 查看网络！");
					}
		        }
	
		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	loadingDataDialog.dismiss();
		        	// Its return value is ignored here. The call is made only for what it does
		        	// when the network is checked.
		        	AppUtil.isNetWork(FragmentDefaultMain.this.context);
		        }
		});
	}
	
	/**
	 * Only stores the grade. It takes effect on the next ref call.
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}
	
	/**
	 * 加载数据
	 * 
	 */
	void ref(int type) {
		// Nothing is requested until the type list is non-empty, because the URL needs
		// item_type.get(seleIndex); until then the dialog and the pull header close at once.
		if (item_type.size()>0) {
			if (type == 0) {//重新加载数据
				page = 1;
				index = 0;
			}else if (type == 1) {//刷新数据
				page = 1;
				index = 0;
			}else if (type == 2) {//加载更多
				// Load-more keeps page, which the previous success already advanced. Its scroll
				// target is the old size: with 15 rows loaded and page now 2, it requests page 2
				// and scrolls to row 15.
				index = items.size();
			}
			if (AppUtil.isStrNull(editString)) {
				editString = "";
			}else {
				// If filtering removes every character, the query was made only of rejected
				// characters, so the request is dropped instead of being sent as an empty search.
				editString = AppUtil.stringFilter(editString);
				if (AppUtil.isStrNull(editString)) {
					AlertTools.showTips(context, R.drawable.tips_warning, "搜索字段非特殊字符！");
					loadingDataDialog.dismiss();
					return;
				}
			}
			
			if (!loadingDataDialog.isShowing()) {
				loadingDataDialog.show();
			}
			
			// When offline, the dialog and both pull indicators are closed, so the list never
			// stays in a loading state.
			if (!AppUtil.isNetWork(context)) {
				loadingDataDialog.dismiss();
				onLoad();
			}else {
				
				TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
				// The search value is appended as built. The URLEncoder result below is only
				// logged and is not used for the request.
				String urlString = AppUtil.getServerUrl(context)+"/"
						+getString(R.string.telmevo_sound_poetry_type_list).replace("{userId}", tvCodeBean.getUserId())
						+ "?typeId=" + item_type.get(seleIndex).getId()
						+ "&grade=" + grade 
						+ "&page=" + page + "&size=" + size
						+ "&search=" + editString;

				LogUtils.print(1, urlString);
				LogUtils.print( URLEncoder.encode(urlString));
				
				HttpUtils http = new HttpUtils();
				http.configTimeout(15000);
				http.configCurrentHttpCacheExpiry(2000);
				http.send(HttpRequest.HttpMethod.GET, urlString,
				    new RequestCallBack<String>() {
						@Override
				        public void onStart() {
				        }
		
				        @Override
				        public void onSuccess(ResponseInfo<String> responseInfo) {
				        	
				        	// The dialog is closed before parsing, so it also closes when parsing
				        	// throws.
				        	loadingDataDialog.dismiss();
				        	try {
				        		LogUtils.print("获取成功!");
				        		MsgBean msgBean = JSON.parseObject(responseInfo.result, MsgBean.class);
								if (msgBean.getSuccess().equalsIgnoreCase("true")) {
										
										PageBean pageBean = JSON.parseObject(msgBean.getResult(),PageBean.class);
										
										// Reload and refresh replace the list, while load-more
										// appends to it.
										if (type!=2) {
											FragmentDefaultMain.this.items.clear();
										}
										FragmentDefaultMain.this.items.addAll(pageBean.list);
										// A new adapter is set on every success, which resets the
										// scroll. setSelection(index) then moves back to the first
										// row of the new page, or to the top after a reload.
										adpBasePoetry = new AdpBasePoetry(FragmentDefaultMain.this.context, FragmentDefaultMain.this.items);
										xListView.setAdapter(adpBasePoetry);
										xListView.setSelection(index);
										LogUtils.print("count page " + (pageBean.getPage() < pageBean.getTotalPage())+"| "+pageBean.getPage()+"<"+pageBean.getTotalPage());
										// With page 1 of 3, load-more is enabled and page becomes
										// 2. With page 3 of 3, load-more is disabled and page
										// stays 3.
										if (pageBean.getPage() < pageBean.getTotalPage()) {
											xListView.setPullLoadEnable(true);
											page++;
										} else {
											xListView.setPullLoadEnable(false);
										}
										onLoad();
								}else {
									// A reply that is not successful empties the list and disables
									// load-more, so no stale rows remain under a failed search.
									items.clear();
									xListView.setAdapter(null);
									xListView.setPullLoadEnable(false);
									AlertTools.showTips(context, R.drawable.tips_warning, "搜索不到数据 ！");
									onLoad();
								}
				        	} catch (Exception e) {
								e.printStackTrace();
								AlertTools.showTips(context, R.drawable.tips_warning, "获取失败 , 查看网络！");
							}
				        }
			
				        @Override
				        public void onFailure(HttpException error, String msg) {
				        	// Network failure closes both the dialog and the pull indicators but
				        	// keeps the current rows.
				        	loadingDataDialog.dismiss();
				        	AppUtil.isNetWork(FragmentDefaultMain.this.context);
				        	onLoad();
				        }
				});
			
			}
		} else {
			loadingDataDialog.dismiss();
			onLoad();
		}
	}
	
	@Override
	public void onDestroy() {
			super.onDestroy();
			// Registration happened in onCreateView on the same context, so this unregisters the
			// receiver that was registered there.
			context.unregisterReceiver(broadcastReceiver);
	}
}
