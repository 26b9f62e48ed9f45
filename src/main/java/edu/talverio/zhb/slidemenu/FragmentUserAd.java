/*
 * A user-center fragment that shows the signed-in user's avatar, name, score, set-top-box binding
 * status and cache size. It also lets the user change the avatar and clear the cache. onCreateView
 * captures context, wires the rows and requests a fresh score. onResume reloads the cached profile
 * and the cache size each time the screen returns. Avatar changes arrive through onActivityResult:
 * camera (300) and gallery (200) results go to MainCopy under request 100, and results of 100 or
 * 400 are passed to upload. upload posts the file and stores the returned avatar in the saved
 * login info.
 */
package edu.talverio.zhb.slidemenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.fedorvlasov.util.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import edu.talverio.zhb.activity.AdBindHelp;
import edu.talverio.zhb.activity.AppHelp;
import edu.talverio.zhb.activity.AyCompostion;
import edu.talverio.zhb.activity.AyPoetryUnBind;
import edu.talverio.zhb.activity.AyLogin;
import edu.talverio.zhb.activity.MainCopy;
import edu.talverio.zhb.activity.UserInfoAd;
import edu.talverio.zhb.activity.WaterPhotoActivity;
import edu.talverio.zhb.activity.aff.AppHelpBase;
import edu.talverio.zhb.activity.aff.UserHelp;

import telmevo.ext.tools.AlertTools;
import telmevo.ext.tools.LoadingDataDialog;
import telmevo.ext.utils.AlertHelp;
import telmevo.ext.utils.AppFirstHelp;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.FileUtil;
import telmevo.ext.utils.GetFileSizeUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.SWDateUtil;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.AppBean;
import telmevo.run.bean.MsgBean;
import telmevo.run.bean.TVCodeBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 用户中心
 */
public class FragmentUserAd extends Fragment implements View.OnClickListener{
	/**
	 * Set in onCreateView and read by every later callback and request, so nothing here may run
	 * before the view is created.
	 */
	private Context context;
	private UserShareUtils userShareUtils;
	private RoundedImageView imageView_icon;
	private LoadingDataDialog loadingDataDialog;
	private RelativeLayout layout_ir,layout_collection,layout_cache,layout_info, layout_help,
			layout_about;
	private TextView tx_tv_status,tx_name,tx_score;
	private Button btn_out;
	/**
	 * Refreshed from getTVInfo on each onResume; onClick reads its stbStatus, so the binding row
	 * relies on onResume having run at least once.
	 */
	TVCodeBean tvCodeBean;
	/**
	 * Injected by ViewUtils and bound to the same id as tx_score; onResume writes the cached score
	 * through tx_score, and initScore writes the fresh one through this field.
	 */
	@ViewInject(R.id.tx_score) private TextView tv_score;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		userShareUtils = UserShareUtils.getInstance();
		final View view = inflater.inflate(R.layout.user_ad, container, false);
		// Fills the @ViewInject fields (tv_score, tv_file_size) from the inflated view; this must
		// come before initScore or onResume touches them.
		ViewUtils.inject(this, view);
		tx_tv_status = (TextView) view.findViewById(R.id.tx_tv_status);
		tx_name = (TextView) view.findViewById(R.id.tx_name);
		tx_score = (TextView) view.findViewById(R.id.tx_score);
		btn_out = (Button) view.findViewById(R.id.btn_out);
		
		loadingDataDialog=new LoadingDataDialog(context, R.style.MyDialogStyle);
		imageView_icon=(RoundedImageView) view.findViewById(R.id.imageView_icon);
		imageView_icon.setImageResource(R.drawable.icon_user_image_nor);
		
		// Without a network the tap does nothing; with one it hands this fragment to
		// AlertHelp.showDialog.
		imageView_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppUtil.isNetWork(context)){
					AlertHelp.showDialog(FragmentUserAd.this); 
				}
			}
		});
		layout_info=(RelativeLayout) view.findViewById(R.id.layout_info);
		layout_ir = (RelativeLayout) view.findViewById(R.id.layout_ir);
		layout_collection = (RelativeLayout) view.findViewById(R.id.layout_collection);
		layout_cache = (RelativeLayout) view.findViewById(R.id.layout_cache);
		layout_help = (RelativeLayout) view.findViewById(R.id.layout_collection_help);
		layout_about = (RelativeLayout) view.findViewById(R.id.layout_collection_abole);

		layout_info.setOnClickListener(this);
		layout_ir.setOnClickListener(this);
		layout_collection.setOnClickListener(this);
		layout_cache.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		
		// The avatar is loaded only when the cached avatar string contains "jpg" or "png"
		// anywhere, e.g. "/img/a.png"; otherwise the default drawable set just above stays.
		TVCodeBean entity=(TVCodeBean) userShareUtils.getLoginInfo(context);
		if(entity!=null){
			if(!AppUtil.isStrNull(entity.getAvatar())){
				if(entity.getAvatar().contains("jpg") || entity.getAvatar().contains("png")){
					ImageLoader imageLoader=new ImageLoader(context);
					imageLoader.DisplayImage(AppUtil.getSplitServerIP(context,entity.getAvatar()), imageView_icon, 1);
				}
			}
		}
		initScore();
		/*首页帮助页面*/
		boolean isTv=AppFirstHelp.getInstance().getFirstTV(context);
		AppBean appBean=(AppBean) UserShareUtils.getInstance().getHelpInfo(context);
		if(isTv){
			if(appBean.isFirst8()){
				Intent intent=new Intent(context,UserHelp.class);
				startActivity(intent);
			}
		}
		return view;
	}
	
	/**
	 * Combined size of the two cache folders as returned by getFolderSize; written by initFileSize
	 * and read by the clear-cache dialog.
	 */
	long sumLog;//文件总大小
	@ViewInject(R.id.tv_file_size) private TextView tv_file_size;
	/**
	 * Requests the score with a 15-second timeout. The reply counts only when success equals the
	 * string "true". The score is then shown and saved into the stored login info, so the next
	 * onResume shows it too. Failures, other replies and parse exceptions change nothing.
	 */
	void initScore() {
		if (AppUtil.isNetWork(context)) {
			TVCodeBean entity=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
			// String.replace swaps every "{userId}" in the template; a "/" is inserted between
			// base URL and path here, unlike the upload URL.
			String url=AppUtil.getServerUrl(context)+"/"+getString(R.string.telmevo_user_socre).replace("{userId}", entity.getUserId());
			LogUtils.print(1,url);
			HttpUtils http = new HttpUtils();
			http.configTimeout(15 * 1000);
			http.send(HttpRequest.HttpMethod.GET,url,
			new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								LogUtils.print(1, "result"+responseInfo.result);
								MsgBean entity=(MsgBean) AppUtil.getJSONBean(responseInfo.result, MsgBean.class);
								if(entity.getSuccess().equals("true")){
									TVCodeBean tvCodeBean=(TVCodeBean) AppUtil.getJSONBean(entity.getResult(),TVCodeBean.class);
									tv_score.setText("积分："+tvCodeBean.getScore());
									TVCodeBean tvEntity=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
									tvEntity.setScore(tvCodeBean.getScore());
									UserShareUtils.getInstance().setLoginInfo(context, tvEntity);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}
	
	/**
	 * Uploads an image path as the new avatar. A null or empty path shows a warning tip. A name
	 * without "jpg" or "png" is ignored silently, and no loading dialog appears.
	 */
	void upload(String filePath){
		LogUtils.print(1, "filePath="+filePath);
		final TVCodeBean entity=(TVCodeBean) userShareUtils.getLoginInfo(context);
		// Keeps the text after the last "/", e.g. "/sdcard/pic/a.jpg" gives "a.jpg"; with no "/"
		// lastIndexOf is -1, so the whole path is kept.
		String bmString=filePath == null ? "" : filePath.substring(filePath.lastIndexOf("/")+1);
		if(AppUtil.isStrNull(filePath)){
			AlertTools.showTips(context, R.drawable.tips_warning, "上传路径错误");
		}else{
			if(bmString.contains("jpg") || bmString.contains("png")){
				loadingDataDialog.show();
				String fileUploadUrl=AppUtil.getServerUrl(context)+getString(R.string.telmevo_user_uploadImage).replace("{userId}", entity.getUserId());
				com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
				params.addHeader("name", "value");
		    	// 添加请求参数
				params.addQueryStringParameter("name", "value");
				params.addBodyParameter("fileName", bmString);//文件名称
				params.addBodyParameter("deviceNo", userShareUtils.getTVInfo(context).getDeviceNo());
				params.addBodyParameter("userId", entity.getUserId());
				File file=new File(filePath);
				// Integer division in KB: 153,600 bytes gives 150 and is sent as is, while 154,624
				// bytes gives 151 and is compressed first.
				long kbSize=file.length()/1024;
				LogUtils.print(1, "kbSize="+kbSize+"KB");
				if(kbSize>150){
					// The bitmap is scaled to the rectangle from AlertHelp.getRect and written
					// back over the same path. This happens before the file is attached, so the
					// rewritten file is what gets sent.
					int [] rect=AlertHelp.getRect((Activity)context);
					Bitmap bitmap=AppUtil.getSmallBitmap(filePath, rect[0], rect[1]);
					AppUtil.compressBmpToFile(bitmap, new File(filePath));
					LogUtils.print("开始压缩 kbSize="+kbSize+"KB");
				}
				params.addBodyParameter("file", file);//上传文件
				HttpUtils http = new HttpUtils();
				// Uploads get 35 seconds, longer than the 15 used for the score request.
				http.configTimeout(35*1000);
				http.configCurrentHttpCacheExpiry(1000);
				LogUtils.print(1, "url="+fileUploadUrl);
				http.send(HttpRequest.HttpMethod.POST,fileUploadUrl,params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}
							@Override
							public void onLoading(long total, long current,boolean isUploading) {
							}
							// Both outcomes dismiss the loading dialog shown before the request,
							// so it never stays open after a reply or an error.
							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.print(error.getMessage());
								loadingDataDialog.dismiss();
								AlertTools.showTips(context, R.drawable.tips_warning, "上传图像失败！");								
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtils.print("arg0="+responseInfo.result);
								loadingDataDialog.dismiss();
								// On success the returned avatar replaces the stored one. If it
								// names a jpg or png, it is displayed here and an "updateImage"
								// broadcast is sent for other listeners.
								MsgBean entity=JSON.parseObject(responseInfo.result, MsgBean.class);
								boolean is=entity.getSuccess().equals("true");
								if(is){
									TVCodeBean tvCodeBean=(TVCodeBean) AppUtil.getJSONBean(entity.getResult(),TVCodeBean.class);
									if(tvCodeBean!=null){
										TVCodeBean tvEntity=(TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
										tvEntity.setAvatar(tvCodeBean.getAvatar());
										UserShareUtils.getInstance().setLoginInfo(context, tvEntity);
										if(tvEntity.getAvatar().contains("jpg") || tvEntity.getAvatar().contains("png")){
											BitmapUtils bitmapUtils=new BitmapUtils(context);
											bitmapUtils.display(imageView_icon,AppUtil.getSplitServerIP(context, AppUtil.getSplitServerIP(context,tvEntity.getAvatar())));
											context.sendBroadcast(new Intent("updateImage"));
										}
									}
								}
							}
						});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.print(1, "onActivityResult()"+this.getClass().getName());
		Uri uri;
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("getSplitImage");
				upload(filePath);
			}
			break;
		case 400://水印页面
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("path");
				upload(filePath);
			}
			break;
		case 300://拍照
            if(resultCode == Activity.RESULT_OK){
                Uri fileUri = Uri.fromFile(AlertHelp.mediaFile);
                if(fileUri!=null){
                	String filePath=fileUri.getPath();
                    Intent intent=new Intent(context,MainCopy.class);
                     intent.putExtra("filePath", filePath);
                     startActivityForResult(intent, 100);
                }
            }
            break;
		case 200:
			if (resultCode == Activity.RESULT_OK) {// 图库
				Cursor cursor = null;
				try {
					uri = data.getData();
					ContentResolver cr = context.getContentResolver();
					// The file path is read from the MediaStore DATA column of the first row; a
					// null cursor ends the case with no action.
					cursor = cr.query(uri, null, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String filePath = cursor.getString(colunm_index);
						cursor.close();
						Intent intent=new Intent(context,MainCopy.class);
		                 intent.putExtra("filePath", filePath);
		                 startActivityForResult(intent, 100);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor != null) {
						cursor.close();
					}
					try {
						ContentResolver resolver = context
								.getContentResolver();
						Uri originalUri = data.getData();
						Bitmap bm = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);
						Bitmap bitmap=AppUtil.ResizeBitmap(bm,720);
						if (bm.isRecycled()) {
							bm.recycle();
							System.gc();
						}
						File file = new File(FileUtil.noteSdImageFile);
						if (!file.exists()) {
							// mkdir creates only the last folder level; a missing parent makes it
							// fail.
							file.mkdir();
						}
						String filepath = FileUtil.noteSdImageFile
								+ "/"
								+ SWDateUtil.getFormatDateByOffset(
										"yyMMddHHssmm", 0) + ".jpg";
						File imageUrl = new File(filepath);
						if (!imageUrl.exists()) {
							imageUrl.createNewFile();
						}
						AppUtil.compressBmpToFile(bitmap, imageUrl);
						long kbSize=imageUrl.length()/1024;
						LogUtils.print(1, "kbSize="+kbSize+"KB");
						Intent intent=new Intent(context,MainCopy.class);
		                 intent.putExtra("filePath", filepath);
		                 startActivityForResult(intent, 100);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						AlertTools.showTips(context, R.drawable.tips_warning,"请选择拍照功能！选择本地图片失败！");
					} catch (IOException e1) {
						e1.printStackTrace();
						AlertTools.showTips(context, R.drawable.tips_warning,"请选择拍照功能！选择本地图片失败！");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the watermark screen with the given path under request 400, whose RESULT_OK path is
	 * uploaded by onActivityResult.
	 */
	void watePo(String filePath){
		Intent intent =new Intent(context,WaterPhotoActivity.class);
		intent.putExtra("filePath", filePath);
		startActivityForResult(intent, 400);
	}

	@Override
	public void onResume() {
		super.onResume();
		userShareUtils = UserShareUtils.getInstance();
		tvCodeBean = userShareUtils.getTVInfo(getActivity());
		String str;
		if (tvCodeBean.getStbStatus() == 0) {
			str = "未绑定";
		} else {// 绑定状态
			str = "已绑定";
		}
		tx_tv_status.setText(str);
		TVCodeBean entity=(TVCodeBean) userShareUtils.getLoginInfo(context);
		tx_name.setText(entity.getName());
		tx_score.setText("积分："+entity.getScore());
		// Paired with StatService.onPause below so the statistics service sees this fragment's
		// visible span.
		StatService.onResume(this);
		initFileSize();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_info:
			Intent intent = new Intent(context,UserInfoAd.class);
			startActivity(intent);
			break;
		case R.id.layout_ir:
			Intent intentER = new Intent(context,AdBindHelp.class);
			 // stbStatus 0 means unbound and leads to the bind help; any other value opens the
			 // unbind screen.
			 if (tvCodeBean.getStbStatus() == 0) {
				 intentER = new Intent(context,AdBindHelp.class);
			 } else {// 绑定状态
				 intentER = new Intent(context,AyPoetryUnBind.class);
			 } 
			startActivity(intentER);
			break;
		case R.id.layout_collection:
			Intent intentColl = new Intent(context,AyCompostion.class);
			startActivity(intentColl);
			break;
		case R.id.layout_cache:
			showAlert();
			break;	
		case R.id.layout_collection_help:
			Intent intentAbout_help = new Intent(context,AppHelpBase.class);
			startActivity(intentAbout_help);
			break;	
		case R.id.layout_collection_abole:
			Intent intentAbout = new Intent(context,AppHelp.class);
			startActivity(intentAbout);
			break;	
		case R.id.btn_out://退出登录
			Intent intentOut = new Intent(context,AyLogin.class);
			// Both stored login data and other saved info are cleared before the login screen
			// starts. Finishing the host activity keeps back navigation from returning to this
			// profile.
			UserShareUtils.getInstance().clearLoginInfo(context);
			UserShareUtils.getInstance().clearInfo(context);
			startActivity(intentOut);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds the sizes of the two cache folders, keeps the total in sumLog and shows it in readable
	 * form.
	 */
	void initFileSize(){
		File fileBan = new File(FileUtil.noteTheBan);
		File fileDrc = new File(FileUtil.noteTheDrc);
		long logSize1 = GetFileSizeUtil.getFolderSize(fileBan);
		long logSize2 = GetFileSizeUtil.getFolderSize(fileDrc);
		sumLog=logSize1 + logSize2;
		tv_file_size.setText(GetFileSizeUtil.getFormatSize(sumLog));
	}
	
	//创建弹出框对象，并设置相应的属性
		void showAlert(){
			Dialog dialog=new AlertDialog.Builder(context)
				//设置弹出窗口的标题
				.setTitle("提示")
				//设置弹出窗口的内容
				.setMessage("您确定清理缓存吗?")
				//设置弹出窗口的按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Below 1 nothing is deleted, but the same success tip appears. Otherwise
						// both folders are emptied and initFileSize recounts, so the label and
						// sumLog show the new size.
						if(sumLog<1){
							AlertTools.showTips(context, R.drawable.tips_success, "清理处理完毕！");
						}else{
							File fileBan = new File(FileUtil.noteTheBan);
							File fileDrc = new File(FileUtil.noteTheDrc);
							GetFileSizeUtil.deleteFolderFile(fileBan.getPath(), false);
							GetFileSizeUtil.deleteFolderFile(fileDrc.getPath(), false);
							initFileSize();
							AlertTools.showTips(context, R.drawable.tips_success, "清理处理完毕！");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			dialog.show();
		}
	
}
