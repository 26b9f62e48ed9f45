package telmevo.ext.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.caltetix.remote.base.SimpleBaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import telmevo.ext.tools.LoadingDataDialog;
import telmevo.ext.utils.AppUtil;
import telmevo.ext.utils.LogUtils;
import telmevo.ext.utils.RequestVo;
import telmevo.ext.utils.UserShareUtils;
import telmevo.net.sound.R;
import telmevo.run.bean.TVCodeBean;

import java.util.Map;

/**
 * Base of the app's screens: onCreate runs loadViewLayout, findViewById, setListener and
 * processLogic in that order, with context already set; getDataFromServer sends a RequestVo and
 * hands the parsed reply back on the main thread. Each screen is registered in
 * ConstantValue.ACTIVITY_MAP while it lives (SimpleBaseActivity), so AppStatusService can close it.
 */
public abstract class BaseActivity extends SimpleBaseActivity implements View.OnClickListener {

	protected Context context;
	private LoadingDataDialog dataDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set before the four steps run, so subclasses can use it in any of them.
		context = this;
		// These steps always run in this order, so findViewById can rely on loadViewLayout having
		// set the layout.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	/**
	 * Does nothing by default; screens override it for the clicks they handle.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showDataDialog() {
		// The dialog is made once and reused for every request of this screen.
		if (dataDialog == null) {
			dataDialog = new LoadingDataDialog(this, R.style.MyDialogStyle);
		}
		// It is not shown twice, and not on a screen that is already finishing.
		if (!dataDialog.isShowing() && !isFinishing()) {
			dataDialog.show();
		}
	}

	protected void closeDataDialog() {
		if (dataDialog != null && dataDialog.isShowing()) {
			dataDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The spinner is dismissed before the screen goes, so its window does not outlive the
		// screen.
		closeDataDialog();
		super.onDestroy();
	}

	/**
	 * Sends the request that vo describes and calls back on the main thread with the parsed reply,
	 * or with null when the server could not be reached or the reply could not be parsed.
	 */
	@SuppressWarnings("unchecked")
	protected <T> void getDataFromServer(final RequestVo vo, final DataCallback<T> callBack) {
		String url;
		// A full URL is used as given. Otherwise requesStr, or the string resource requestUrl when
		// requesStr is null, is added to the server's base URL.
		if (vo.isFullUrl) {
			url = vo.httpUrl;
		} else {
			url = AppUtil.getServerUrl(context)
					+ (vo.requesStr != null ? vo.requesStr : getString(vo.requestUrl));
		}
		RequestParams params = new RequestParams();
		if (vo.requestDataMap != null) {
			for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
				// The same map goes into the query string for GET and into the body for POST.
				if (vo.isGetUrl) {
					params.addQueryStringParameter(entry.getKey(), entry.getValue());
				} else {
					params.addBodyParameter(entry.getKey(), entry.getValue());
				}
			}
		}
		LogUtils.print(1, url);
		new HttpUtils().send(vo.isGetUrl ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST,
				url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						T result = null;
						try {
							// A parser exception is only printed and leaves result null, so the
							// screen sees it the same way as a network failure.
							result = (T) vo.jsonParser.parseJSON(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The spinner closes before the callback runs, so the callback may show it
						// again for a follow-up request.
						closeDataDialog();
						// success is true only when the parser returned a non-null object.
						callBack.processData(result, result != null);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDataDialog();
						callBack.processData(null, false);
					}
				});
	}

	/** Reports the page the child is on: menu entry channel1, tab channel2. */
	public void initPerson(int channel1, int channel2) {
		sendPerson(this, channel1, channel2, null, null);
	}

	/** As above, with the grade shown and the child whose page is open (userId). */
	public void initPerson(int channel1, int channel2, int grade, String userId) {
		sendPerson(this, channel1, channel2, grade, userId);
	}

	/**
	 * Tells the server which page the logged-in child is on; when it is another child's page
	 * (userId), the server counts a visit there, which that child then sees among its messages.
	 */
	public static void sendPerson(Context context, int channel1, int channel2, Integer grade, String userId) {
		// Needs a stored login: getLoginInfo returns null when nobody is logged in, and the user's
		// id fills {userId} in the path.
		TVCodeBean user = (TVCodeBean) UserShareUtils.getInstance().getLoginInfo(context);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("channel1", String.valueOf(channel1));
		params.addQueryStringParameter("channel2", String.valueOf(channel2));
		// grade and userId are sent only when given; the short initPerson passes neither.
		if (grade != null) {
			params.addQueryStringParameter("grade", String.valueOf(grade));
		}
		if (userId != null) {
			params.addQueryStringParameter("userId", userId);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.GET, AppUtil.getServerUrl(context) + AppUtil.getSplitUser(
				context.getString(R.string.telmevo_tv_play_user_personIndex), user.getUserId()), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply is only logged; nothing on screen waits for this request.
						LogUtils.print(1, "personIndex=" + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.print(1, "personIndex " + msg);
					}
				});
	}

	/**
	 * result is null whenever success is false.
	 */
	public interface DataCallback<T> {
		void processData(T result, boolean success);
	}
}
