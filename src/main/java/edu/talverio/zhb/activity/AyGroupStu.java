/*
 * Lists poetry entries for one student, a StuBean passed in the intent, and titles the screen with
 * the student's name followed by "空间". Pages come from the server keyed by the student's user id.
 * Pull-down, tab index 0 or returning to the screen reloads page 1, while pull-up appends the next
 * page. A tapped row opens AyReaderInfoMp3. Leaving without opening one calls initPerson with the
 * intent's channels.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.StuBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;
import telmevo.sound.control.adapter.AdpBaseCollItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AyGroupStu extends BaseActivity implements
		TabPageIndicator.TabOnItemTitleSelectClickLister,
		XListView.IXListViewListener
{
	private TextView text_title;
	
	private ImageButton aboutTitleBtnRight;
	
	private RelativeLayout relativelayout_parent;
	
	private TabPageIndicator tabPageIndicator;
	
	private XListView xListView;
	
	String[] top_array = new String[3];
	
	/**
	 * Holds every page loaded so far. ref clears it on a reload and appends to it on load more.
	 */
	private ArrayList<PoetryInfo> items = new ArrayList<PoetryInfo>();
	
	private StuBean stuBean;
	
	private int channel1;
	
	private int channel2=0;
	
	/**
	 * Becomes true when a row opens the reader, and onDestroy then skips initPerson.
	 */
	private boolean isJoin = false;
	
	/**
	 * The next page to request, with pageSize rows per page. It is reset by reloads and
	 * incremented only after a response that reports more pages.
	 */
	private int page = 1;
	private int pageSize=15;
	
	/**
	 * Where the list scrolls after each load: 0 on a reload, or the previous item count on an
	 * append.
	 */
	private int seleIndex =0;
	
	@Override
	protected void findViewById()
	{
		// This reads stuBean, so loadViewLayout must already have filled it from the
		// intent, or the title line throws.
		relativelayout_parent = (RelativeLayout) findViewById(R.id.relativelayout_parent); 
		relativelayout_parent.setVisibility(View.VISIBLE);
				text_title = (TextView) findViewById(R.id.note_title);
				aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
				aboutTitleBtnRight.setVisibility(View.INVISIBLE);
				text_title.setText(stuBean.getName()+"空间");
				ImageButton leftimageButton = (ImageButton)findViewById(R.id.aboutTitleBtnLeft);
				leftimageButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				Resources res = getResources();
				top_array = new String[]{res.getString(R.string.poetry_text_top_title1),
						res.getString(R.string.poetry_text_top_title2),
						res.getString(R.string.poetry_text_top_title3)};
				xListView = (XListView) findViewById(R.id.listView_pop);
				xListView.setXListViewListener(this);
				xListView.setPullLoadEnable(false);
				// The adapter used here has the same flags as the one rebuilt after each load, so
				// the row layout stays the same.
				xListView.setAdapter(new AdpBaseCollItem(this,items,true,false,true));
				tabPageIndicator = (TabPageIndicator)findViewById(R.id.tabPageIndicator);	
				tabPageIndicator.init(top_array);
				tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
				tabPageIndicator.initTab();
				tabPageIndicator.setVisibility(View.GONE);
	}
	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.fragment_group);
		// The sender has to put a StuBean under the "poetryNoteBean" key, or this cast fails.
		stuBean = (StuBean) getIntent().getSerializableExtra("poetryNoteBean");
		channel1 = getIntent().getIntExtra("channel1", 0);
		channel2 = getIntent().getIntExtra("channel2", 0);
	}

	@Override
	protected void processLogic()
	{
	}

	@Override
	protected void setListener()
	{
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            	Intent intent_x=new Intent(context,AyReaderInfoMp3.class);
    			// Positions are one ahead of the items index: position 1 is items[0].
    			intent_x.putExtra("poetryNoteBean", (Serializable) items.get(arg2-1));
    			startActivity(intent_x);
    			isJoin = true;
            }
        });
	}


	@Override
	public void onRefresh() {
		ref(1);
	}

	@Override
	public void onLoadMore() {
		ref(2);
	}
	/**
	 * Stops both pull indicators and sets the refresh-time label. It runs before any check on the
	 * response.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	@Override
	public void ItemClick(int index) {
		if(index==0){
			ref(0);
		}
	}
	/**
	 * typeId 0 and 1 both go back to page 1 and replace the list. typeId 2 appends the page that
	 * the last success advanced to. Example: a reload gets page 1 of 2 with 15 rows, then page
	 * becomes 2. Load more sets seleIndex to 15, fetches page 2, appends it and scrolls to row 15.
	 */
	void ref(int typeId){
		if(typeId==0){
			page=1;
			seleIndex=0;
		}else if(typeId==1){
			seleIndex=0;
			page=1;
		}else if(typeId==2){
			seleIndex=items.size();
		}
		showDataDialog();
        RequestVo vo = new RequestVo();
        vo.jsonParser = new MsgPa();
        vo.netUser = NetUser.STB;
        vo.isGetUrl=true;
        vo.context = context;
        HashMap<String, String> mapDC = new HashMap<String, String>();
        mapDC.put("UserCode", AySynMp3.userCode);
        mapDC.put("page", ""+page);
        mapDC.put("size", ""+pageSize);
        // Entries are requested for the student's own user id, not for the logged-in user.
        mapDC.put("classUserId", stuBean.getUserId());
		TVCodeBean loginBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(
    			context);
        vo.requestUrl = R.string.telmevo_sound_class_user_info;
        // The {userId} placeholder in the template is filled from the stored login info.
        vo.requesStr = this.getString(R.string.telmevo_sound_class_user_info).replace(
    			"{userId}", loginBean.getUserId());
        vo.requestDataMap = mapDC;
        
        getDataFromServer(vo,new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				onLoad();
                if(result!=null){
					MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
					if(msgBean.getSuccess().equalsIgnoreCase("true")){
						PageBean pageBean = JSON.parseObject(msgBean.getResult(), PageBean.class);
						// On a null result or a failure flag nothing changes, so page is not
						// advanced and a retry fetches the same page.
						if(typeId!=2)items.clear();
						items.addAll(pageBean.list);
						if(items.size()>0){
							// The adapter is rebuilt on every success, and setSelection then
							// restores the position lost by the swap.
							xListView.setAdapter(new AdpBaseCollItem(context,items,true,false,true));
							xListView.setSelection(seleIndex);
							// Pull-up is enabled only while more pages remain, and the page++ here
							// sets up the next onLoadMore.
							if(pageBean.getPage()<pageBean.getTotalPage()){
								xListView.setPullLoadEnable(true);
								page++;	
							}else{
								xListView.setPullLoadEnable(false);
							}
						}else{
							// This tip shows only when no rows exist at all after merging.
							AlertTools.showTips(context, R.drawable.tips_error, "没有任何数据");
						}
					}
                }
			}
		});
		}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads page 1 each time the user returns, for example from the reader.
		ref(1);
	}
	@Override
	protected void onDestroy() {
			super.onDestroy();
			// initPerson runs only if no row was opened before this activity ends.
			if(!isJoin){
				initPerson(channel1, channel2);
			}
	}
}
