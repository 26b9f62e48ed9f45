/*
 * Feedback screen where the user types a message, taps submit, and the text is checked and posted
 * to the server. A text watcher on the input undoes any insertion of three or more characters that
 * doesn't fully match the pattern, restoring the text saved just before the change. submit checks
 * length and network before submitInfo builds a POST addressed with the logged-in user's id. The
 * server's reply decides whether the screen closes or shows the server's own message.
 */
package edu.talverio.zhb.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.tools.AlertTools;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.EmojiFilter;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;
import telmevo.run.bean.UserBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈信息
 * 
 */
public class AppFeed extends  BaseActivity 
{
	private Button btn_submit;  
	
	@Override
	protected void findViewById() 
	{
		edit_text = (EditText) findViewById(R.id.ed_content);
		// The watcher must be attached here because the EditText only exists once the layout is
		// set; before then edit_text is still null.
		edit_text.addTextChangedListener(watcher);//添加表情监听
		ImageButton aboutTitleBtnLeft = (ImageButton) findViewById(R.id.aboutTitleBtnLeft);
		ImageButton  ib_edit = (ImageButton) findViewById(R.id.aboutTitleBtnRight);
		ib_edit.setVisibility(View.GONE);
		TextView tv_save = (TextView) findViewById(R.id.note_title);
		tv_save.setText(getString(R.string.app_feekbook));
		aboutTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * Guards run in order: empty after trimming, then under six characters, then network. For
	 * example "hello" (5 chars) is rejected as too short. With no network the method returns
	 * without any message.
	 */
	void submit() 
	{  
		//反馈信息
		String content = edit_text.getText().toString().trim();
		if (AppUtil.isStrNull(content)) 
		{  
			AlertTools .showTips(context, R.drawable.tips_warning, "反馈信息不能为空！");
			return;
		}if (content.length()<6) 
		{  
			AlertTools .showTips(context, R.drawable.tips_warning, "反馈信息太少！");
			return;
		}
		// The two log lines only print the raw and emoji-filtered text; the filtering that is
		// actually sent happens again inside submitInfo.
		if (AppUtil.isNetWork(context)) 
		{  
			LogUtils.print("mContext="+content);
			LogUtils.print("filterEmoji="+EmojiFilter.filterEmoji(content));
			submitInfo(content);
		}
		
		
	}
	
	 /**
	  * Sends the feedback asynchronously; the callbacks run later, so the caller gets nothing back
	  * and the screen stays open until onSuccess decides.
	  */
	 private void submitInfo(String content) 
	 {
			HttpUtils http = new HttpUtils();
			http.configTimeout(15000);
			RequestParams requestParams = new RequestParams();
			String mothodUrl = AppUtil.getServerUrl(context)+getString(R.string.telmevo_user_feed_url);
			TVCodeBean tvCodeBean	= (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
			// The resource URL holds a {userId} placeholder, filled from the stored login info.
			// This assumes a login record with a user id is stored, since both are dereferenced
			// directly.
			mothodUrl = mothodUrl.replace("{userId}", tvCodeBean.getUserId());
			AppUtil.getInfo(context);
			String  versionName = null;
			// Without version info versionName stays null, and Java string concatenation then puts
			// the text "null" into deviceInfo, e.g. "Android_Phone;<model>;null".
			if (tvCodeBean.getAppVersion()!=null) 
			{
				versionName  =tvCodeBean.getAppVersion().getAppName();
			}
			requestParams.addBodyParameter("deviceInfo", "Android_Phone"+";"+UserBean.MODEL+";"+versionName);
			// The server receives the emoji-filtered text, not what the user saw in the box.
			content = EmojiFilter.filterEmoji(content);
			requestParams.addBodyParameter("content",content);
			LogUtils.print(mothodUrl);
			http.send(HttpRequest.HttpMethod.POST, mothodUrl, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					AlertTools .showTips(context, R.drawable.tips_warning, getString(R.string.net_http_error));
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogUtils.print("arg0="+arg0.result);
					MsgBean entity= (MsgBean) AppUtil.getJSONBean(arg0.result, MsgBean.class);
					if (arg0.result!=null){
						// Success is a string flag compared to "true"; any other value shows the
						// server's result text as the warning instead of closing.
						if (entity.getSuccess().equals("true")) 
						{
							AlertTools .showTips(context, R.drawable.tips_warning, "提交成功！");
							finish();
						}else 
						{
							AlertTools .showTips(context, R.drawable.tips_warning, entity.getResult());
						}
						
					}else
					{
						AlertTools .showTips(context, R.drawable.tips_warning, "服务器连接失败!");
					}
				}
			});
	  }

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.ad_help_feed);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {

	}
    //反馈信息
	private String reg = "^([a-z]"
			+ "|[A-Z]|[0-9]|[\u2E80-\u9FFF]|[\\s\\p{P}\\x21-\\x7E]"
			+ "){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}"
			+ "|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	/**
	 * 监听输入框
	 */
	private int cursorPos;
	/**
	 * Set just before the watcher itself calls setText, so the change events caused by that
	 * restore are skipped instead of being checked again.
	 */
	private boolean resetText;
	private EditText edit_text;
	/**
	 * Copy of the full text taken before each user edit; it is what setText restores when an
	 * insertion is refused.
	 */
	private String tmp;
	Pattern pattern = Pattern.compile(reg);
	/**
	 * Android calls beforeTextChanged, then onTextChanged, for each edit, so cursorPos and tmp are
	 * always from the same edit when onTextChanged reads them.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

			if (!resetText) {
				// Only insertions of at least three characters are checked; typing one or two
				// characters at a time never triggers the pattern.
				if (count >= 3) {// 表情符号的字符长度最小为3
					// cursorPos equals start of this edit, so this is exactly the inserted text:
					// pasting "abc" at position 5 gives subSequence(5, 8).
					CharSequence c = s.subSequence(cursorPos, cursorPos + count);
					Matcher matcher = pattern.matcher(c.toString());
					// matches() needs the whole inserted chunk to fit the pattern, not just a part
					// of it.
					if (!matcher.matches()) {
						resetText = true;
						edit_text.setText(tmp);
						edit_text.invalidate();
						AlertTools .showTips(context, R.drawable.tips_warning, "不支持表情输入");
					}
				}
			} else {
				// This branch runs for the change caused by the restore itself; clearing the flag
				// lets the next real edit be checked again.
				resetText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// During a restore the snapshot is not updated, so tmp keeps the last accepted text.
			if (!resetText) {
				cursorPos = start;
				tmp = s.toString(); // 这里用s.toString()而不直接用s是因为如果用s，
									// 那么，tmp和s在内存中指向的是同一个地方，
									// 改变tmp第cursorPos个字符的同时也会改变s
									// 的值.
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

}
