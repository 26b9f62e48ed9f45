/*
 * System message screen that lists StuBean entries passed in through the intent. loadViewLayout
 * replaces itemsList with the serialized list from the "poetryNoteBean" extra, and findViewById
 * then wraps that list in an AdpMsgToast adapter. The tab indicator gets three titles but stays
 * hidden, and pull refresh and load more are turned off, so the list is static and the click,
 * refresh and tab callbacks do nothing.
 */
package edu.talverio.zhb.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.view.TabPageIndicator;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.run.bean.StuBean;
import telmevo.run.parser.AdpMsgToast;

import java.util.ArrayList;

/**
 * 全局消息
 * 
 */
public class AyGroupMsg extends BaseActivity implements TabPageIndicator.TabOnItemTitleSelectClickLister,XListView.IXListViewListener
{
	private ImageButton aboutTitleBtnRight;
	private RelativeLayout relativelayout_parent;
	
	private XListView xListView;
	private TextView text_title;
	
	private TabPageIndicator tabPageIndicator;
	/**
	 * Placeholder array; it is replaced by the three string resources before the tab indicator is
	 * set up.
	 */
	String[] top_array = new String[3]; 
	
	/**
	 * The initial empty list is discarded in loadViewLayout; if the extra is absent the field
	 * becomes null.
	 */
	private ArrayList<StuBean> itemsList = new ArrayList<StuBean>();
	@Override
	protected void findViewById() 
	{
		relativelayout_parent = (RelativeLayout) findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);
		text_title = (TextView) findViewById(R.id.note_title);
		aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		text_title.setText("系统消息");
		ImageButton aboutTitleBtnLeft = (ImageButton)findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {//返回
			public void onClick(View v) {
				AyGroupMsg.this.finish();
			}
		});

		Resources res = getResources();
		top_array = new String[]{res.getString(R.string.poetry_text_top_title1),
				res.getString(R.string.poetry_text_top_title2),
				res.getString(R.string.poetry_text_top_title3),  
		};
		xListView = (XListView) findViewById(R.id.listView_pop);
		//侦听事件 
		xListView.setXListViewListener(this);
		// With both pull actions off, onRefresh and onLoadMore are not expected to run.
		xListView.setPullLoadEnable(false);//加载
		xListView.setPullRefreshEnable(false);
		tabPageIndicator=  (TabPageIndicator) findViewById(R.id.tabPageIndicator);
		// init receives the titles before initTab builds the tabs, and the indicator is hidden
		// right after.
		tabPageIndicator.init(top_array); 
		tabPageIndicator.setTabOnItemTitleSelectClickLister(this);
		tabPageIndicator.initTab();
		tabPageIndicator.setVisibility(View.GONE);
		// The adapter takes whichever list itemsList holds at this moment, so the intent list must
		// be read before this line runs.
		xListView.setAdapter(new AdpMsgToast(context, itemsList));//系统消息
	}

	@Override
	protected void loadViewLayout() 
	{
		setContentView(R.layout.fragment_group); 
		itemsList = (ArrayList<StuBean>) getIntent() .getSerializableExtra("poetryNoteBean");
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() 
	{
		// A listener is registered but its body is empty, so row taps have no effect.
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
	   }});
	}

	@Override
	protected
	void onRestart() {
		super.onRestart();
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void ItemClick(int index) 
	{
		 
	}

	@Override
	public void onRefresh() {
		 
	}

	@Override
	public void onLoadMore() {
		 
	}
	
	
	
	
}
