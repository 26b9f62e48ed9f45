/*
 * Asks where a poem should be saved and posts the save request. onClick reads the tapped view's
 * tag: tag 1 closes with RESULT_CANCELED, FAMILY opens AdBackAlert for request 100 and saves only
 * after it comes back with a message, and any other tag saves at once. Both save paths go through
 * tv_save, which uses the poem and login beans taken from the launching Intent in loadViewLayout
 * and closes with RESULT_OK when the server reports success. On first use a help screen is opened
 * over this one.
 */
package edu.talverio.zhb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import edu.talverio.zhb.activity.aff.PoetrySaveHelp;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.NetUser;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.PoetryInfo;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;
import telmevo.run.parser.MsgPa;

import java.util.HashMap;

/**
 * 诗词保存选择界面
 * */
public class MyInfoOption extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_my_poetry,tv_famPoetry,tv_cancel;
	/**
	 * Tag of the last tapped option, kept so the save after AdBackAlert returns still sends FAMILY
	 * as the type.
	 */
	private String index_type;
	 //机顶盒扫码登录用户信息
	 private TVCodeBean tvMp3Bean;
	 //对应诗词具体信息
		private PoetryInfo poetryNoteBean;
		private String shareMessage;
	@Override
	protected void findViewById() {
		tv_my_poetry = (TextView) findViewById(R.id.tv_my_poetry);
		tv_famPoetry = (TextView) findViewById(R.id.tv_my_fampoetry);
		tv_cancel = (TextView) findViewById(R.id.tv_cacel);
		//调到个人诗词或者家庭诗词
		tv_my_poetry.setOnClickListener(this);
		tv_famPoetry.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// The help screen opens only when both first-use flags are set; type is 0 if the TV
		// first-use flag is set and 1 otherwise, and is passed with 1 to setTVInfo.
		boolean flag = AppFirstHelp.getInstance().getFirstPoetry(context);
		int type =1;
		if (AppFirstHelp.getInstance().getFirstTV(context)) {
			type =0;
		}
		AppBean appBean =(AppBean) UserShareUtils.getInstance().getHelpInfo(context);
		if (flag&&appBean.isFirst7()) {
			Intent intent = new Intent(MyInfoOption.this,PoetrySaveHelp.class);
			startActivity(intent);
			AppFirstHelp.getInstance().setTVInfo(context, type, 1);
		}
	}
	@Override
	public void onClick(View v) {
		// Every clickable view needs a tag, since its string drives the branch below.
		String index = v.getTag().toString();
		index_type = index;
		if (index.equals("1")) {
			//个人诗词
			//跳到列表页面
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}else if (index.equals("FAMILY")) {
			//家庭诗词
			//跳到信息编辑页面
			Intent intent = new Intent(MyInfoOption.this,AdBackAlert.class);
			intent.putExtra("isEdit", true);
			startActivityForResult(intent, 100);
		}else {
			// shareMessage is still null on this path, so the "info" parameter is sent empty.
			tv_save(index);
		}
	}
	// / 后台保存选择状态
	private void tv_save(String index) {
		showDataDialog();
		RequestVo vo = new RequestVo();
		vo.jsonParser = new MsgPa();
		vo.netUser = NetUser.STB;
		vo.context = context;
		vo.isGetUrl=true;
		HashMap <String,String>queryMap = new HashMap<String, String>();
		TVCodeBean tvCodeBean = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		queryMap.put("type", ""+index);
		queryMap.put("info", shareMessage == null ? "" : shareMessage);
		// Both beans must have been supplied as extras named tvMp3Bean and poetryNoteBean, or
		// these reads fail.
		queryMap.put("userPoetryId", ""+tvMp3Bean.getUserPoetryId());
		AppUtil.getInfo(context);
		queryMap.put("originalPoetryId", ""+poetryNoteBean.getId());
		 String info = UserBean.MODEL + UserBean.VERSION_RELEASE;
		// Spaces are stripped from model plus release, so model Pixel 5 with release 11 gives
		// Pixel511.
		queryMap.put("deviceInfo", info.replace(" ", ""));
		// The user id is folded into the save address by getSplitUser, which is passed through
		// requesStr instead of a resource id.
		String netUrl = AppUtil.getSplitUser(getString(R.string.telmevo_sound_poetry_collec_save),tvCodeBean.getUserId());
		vo.requesStr = netUrl;
		vo.requestDataMap = queryMap;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String temp, boolean isSuccess) {
				if (temp!=null) {
					MsgBean msgBean =(MsgBean) AppUtil.getJSONBean(temp, MsgBean.class);
					// The raw reply is parsed here into MsgBean; its success field is compared to
					// true ignoring case, so TRUE also counts.
					if (msgBean.getSuccess().equalsIgnoreCase("true")) {
						AlertTools.showTips(context, R.drawable.tips_warning,
										"保存成功！");
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						AlertTools.showTips(context, R.drawable.tips_warning,
										"保存失败！");
					}
				}
			}
		});
	
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_layout_alert);
		poetryNoteBean = (PoetryInfo) getIntent().getSerializableExtra("poetryNoteBean");
		tvMp3Bean = (TVCodeBean) getIntent().getSerializableExtra("tvMp3Bean");
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void processLogic() {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode==RESULT_OK) {
				// Only a confirmed edit triggers the save, now with the returned text as info; a
				// cancelled edit leaves this screen open.
				shareMessage = data.getStringExtra("shareMessage");
				tv_save(index_type);
			}
			break;

		default:
			break;
		}
	}
}
