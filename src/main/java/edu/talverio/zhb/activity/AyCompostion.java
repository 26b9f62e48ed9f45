/*
 * Screen that shows a web page built from a score URL resource plus the logged-in user's id in a
 * WebView with JavaScript on. findViewById configures the title bar and the WebView; processLogic
 * then loads the page. Page progress drives the loading dialog, and links clicked in the page open
 * inside the same view.
 */
package edu.talverio.zhb.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import telmevo.ext.base.BaseActivity;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.TVCodeBean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AyCompostion extends BaseActivity
{
	private TextView text_title;
	private ImageButton ivTitleBtnLeft;
	private ImageButton ivTitleBtnRight;
	
	
	private Button btn_grade;
	private WebView webView_help;

	@Override
	protected void findViewById()
	{
		text_title = (TextView)findViewById(R.id.ivTitleName);
		text_title.setText(getString(R.string.poetry_text_center_socre_handler));
		
		
		btn_grade = (Button)findViewById(R.id.button_grade); 
		// INVISIBLE rather than GONE, so the button still takes its space in the title bar layout.
		btn_grade.setVisibility(View.INVISIBLE);
		
		ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnLeft.setBackgroundResource(R.drawable.transparent);
		ivTitleBtnLeft.setImageResource(R.drawable.img_back);
		
		ivTitleBtnRight = (ImageButton)findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.INVISIBLE);
		
		
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
		webView_help = (WebView) findViewById(R.id.web_help);
		webView_help.getSettings().setJavaScriptEnabled(true);  
		webView_help.setHorizontalScrollBarEnabled(false);
		webView_help.getSettings().setSupportZoom(false);
	    webView_help.getSettings().setBuiltInZoomControls(true);
	    
        WebSettings webSetting = webView_help.getSettings();
        // Wide viewport plus overview mode make the page use its own viewport width and start
        // zoomed out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        
		webView_help.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Called on every progress update, so showDataDialog runs repeatedly during a
				// load; the dialog closes only when progress reaches 100.
				showDataDialog();
				if (newProgress == 100) {
					closeDataDialog();
				}
			}

		});
		webView_help.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to an outside browser.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
			}
		});
	}

	@Override
	protected void loadViewLayout() 
	{
		setContentView(R.layout.user_ad_collection);
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	 	
 		TVCodeBean entity = (TVCodeBean)UserShareUtils.getInstance().getLoginInfo(context);
 		// The user id is appended directly after the resource string, so that string must already
 		// end where the id belongs.
 		String url = getString(R.string.score_url)+entity.getUserId(); 
		webView_help.loadUrl(url);
	} 
}
