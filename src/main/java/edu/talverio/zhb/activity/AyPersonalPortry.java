/*
 * Shows one user's profile header and a paged, pull-to-refresh list of that user's poetry entries.
 * loadViewLayout reads the PoetryInfo, the isSort flag and the channel extras from the intent, and
 * must run before findViewById, which uses that bean for the title, the header and the first load.
 * ref fetches a page and either replaces or extends items; opening an entry starts AyReaderInfoMp3
 * and sets isJoin, which decides whether onDestroy calls initPerson(channel1, channel2).
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;

import edu.talverio.zhb.slidemenu.RoundedImageView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.ext.view.XListView;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PageBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.parser.MsgPa;
import telmevo.sound.control.adapter.AdpBaseCollItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AyPersonalPortry extends BaseActivity implements XListView.IXListViewListener {

	private ImageButton aboutTitleBtnRight;
	private RoundedImageView img_bg;
	/**
	 * Backing list for the adapter: replaced on the first load and on refresh, extended on load
	 * more.
	 */
	private ArrayList<PoetryInfo> items = new ArrayList<PoetryInfo>();
	// ListView的上下拉控件
	private XListView xListView;

	private PoetryInfo poetryNoteBean;
	/**
	 * Chooses which PoetryInfo getters fill the header: the plain name, school, class and avatar
	 * when true, the user-prefixed ones when false.
	 */
	private boolean isSort = false;
	private RelativeLayout relativelayout_parent;
	private TextView text_title;
	private TextView text_school;
	private TextView text_class;
	private TextView tx_user_name;
	private int channel1;
	private int channel2 = 0;

	/**
	 * Set once any list entry is opened; onDestroy skips its initPerson call when this is true.
	 */
	private boolean isJoin = false;

	/**
	 * Next page to request, starting at 1; the response handler advances it only while more pages
	 * remain.
	 */
	private int page = 1;
	private int pageSize = 15;
	/**
	 * Position selected after a reload, so load more keeps the view on the first appended entry.
	 */
	private int seleIndex = 0;

	@Override
	protected void findViewById() {
		relativelayout_parent = (RelativeLayout) findViewById(R.id.relativelayout_parent);
		relativelayout_parent.setVisibility(View.VISIBLE);
		text_title = (TextView) findViewById(R.id.note_title);
		aboutTitleBtnRight = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		aboutTitleBtnRight.setVisibility(View.INVISIBLE);
		text_title.setText(poetryNoteBean.getName());
		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		xListView = (XListView) findViewById(R.id.listView_pop);
		xListView.setXListViewListener(this);
		// Load more stays off until a response reports a later page.
		xListView.setPullLoadEnable(false);
		xListView.setAdapter(new AdpBaseCollItem(this, items, true, false,true));
		img_bg = (RoundedImageView) findViewById(R.id.img_bg);
		text_school = (TextView) findViewById(R.id.tx_school_name);
		text_class = (TextView) findViewById(R.id.tx_class_name);
		tx_user_name = (TextView) findViewById(R.id.tx_user_name);
		String userImageUrl;
		if(isSort){
			tx_user_name.setText(poetryNoteBean.getName());
			text_school.setText(poetryNoteBean.getSchoolName());
			text_class.setText(poetryNoteBean.getClassName());
			userImageUrl = poetryNoteBean.getAvatar();
		}else{
			tx_user_name.setText(poetryNoteBean.getUserName());
			text_school.setText(poetryNoteBean.getUserSchoolName());
			text_class.setText(poetryNoteBean.getUserClassName());
			userImageUrl = poetryNoteBean.getUserAvatar();
		}
		// The avatar is only requested when a URL is present, and the address shown is built from
		// it by AppUtil.getSplitServerIP.
		if (!AppUtil.isStrNull(userImageUrl)) {
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(img_bg,
					AppUtil.getSplitServerIP(context, userImageUrl));
		}
		
		ref(0);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_personal);
		poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra("poetryNoteBean");
		isSort = getIntent().getBooleanExtra("isSort", false);
		channel1 = getIntent().getIntExtra("channel1", 0);
		channel2 = getIntent().getIntExtra("channel2", 0);
		// Passes 0 and the viewed user's id along with both channels; onDestroy may later call the
		// two-argument form.
		initPerson(channel1, channel2,0,poetryNoteBean.getUserId());

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, AyReaderInfoMp3.class);
				// List positions are one ahead of items, so position 1 opens items[0].
				intent.putExtra("poetryNoteBean", (Serializable) items.get(position - 1));
				startActivity(intent);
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

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * typeId 0 is the first load and 1 a pull refresh; both restart at page 1 and selection 0.
	 * typeId 2 is load more: page keeps the value the last reply advanced it to and seleIndex
	 * becomes the current count. Example: after a first page of 15 with totalPage 3, page is 2, so
	 * load more asks for page 2 and then selects position 15.
	 */
	void ref(final int typeId) {
		if (typeId == 0) {
			page = 1;
			seleIndex = 0;
		} else if(typeId==1) {
			seleIndex = 0;
			page = 1;
		} else if(typeId==2){
			 seleIndex=items.size();
		}
		showDataDialog();
		RequestVo vo = new RequestVo();
		vo.jsonParser = new MsgPa();
		vo.netUser = NetUser.STB;
		vo.isGetUrl = true;
		vo.context = context;
		HashMap<String, String> map = new HashMap<String, String>();
		// The query carries AySynMp3.userCode and the viewed user's id, while the path below uses
		// the logged-in user's id from the saved login info.
		map.put("UserCode", AySynMp3.userCode);
		map.put("page", page + "");
		map.put("size", pageSize + "");
		map.put("targetUserId",poetryNoteBean.getUserId());
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		vo.requesStr = getString(R.string.telmevo_sound_ranking_poetry_new_userPoetry).replace("{userId}",tvCodeBean.getUserId());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String result, boolean success) {
				// The refresh and load-more indicators stop before any parsing, so they end even
				// when the result is null or unsuccessful.
				onLoad();
				if (result != null) {
					MsgBean entity = JSON.parseObject(result, MsgBean.class);
					if (entity.getSuccess().equalsIgnoreCase("true")) {
						PageBean pageBean = JSON.parseObject(entity.getResult(), PageBean.class);
						// Only load more keeps the earlier entries.
						if (typeId != 2) {
							items.clear();
						}
						items.addAll(pageBean.list);
						if (items.size() > 0) {
							xListView.setAdapter(new AdpBaseCollItem(context,
									items, true, false,true));
							xListView.setSelection(seleIndex);
							// Example: a reply for page 3 of 3 turns load more off and leaves page
							// unchanged.
							if (pageBean.getPage() < pageBean.getTotalPage()) {
								xListView.setPullLoadEnable(true);
								page++;
							} else {
								xListView.setPullLoadEnable(false);
							}
						} else {
							AlertTools.showTips(context, R.drawable.tips_error,
									"没有任何数据");
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlertTools.colseTips();
		if(!isJoin){
			initPerson(channel1, channel2);
		}
		
	}
	
}
