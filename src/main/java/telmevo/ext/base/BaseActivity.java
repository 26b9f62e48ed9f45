package telmevo.ext.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
import telmevo.net.sound.R;

import java.util.Map;

/**
 * Base of the app's screens: onCreate runs loadViewLayout, findViewById, setListener and
 * processLogic in that order, with context already set; getDataFromServer sends a RequestVo and
 * hands the parsed reply back on the main thread.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context;
	private LoadingDataDialog dataDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	@Override
	public void onClick(View v) {
	}

	protected void showDataDialog() {
		if (dataDialog == null) {
			dataDialog = new LoadingDataDialog(this, R.style.MyDialogStyle);
		}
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
		if (vo.isFullUrl) {
			url = vo.httpUrl;
		} else {
			url = AppUtil.getStringId(context)
					+ (vo.requesStr != null ? vo.requesStr : getString(vo.requestUrl));
		}
		RequestParams params = new RequestParams();
		if (vo.requestDataMap != null) {
			for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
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
							result = (T) vo.jsonParser.parseJSON(responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						closeDataDialog();
						callBack.processData(result, result != null);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDataDialog();
						callBack.processData(null, false);
					}
				});
	}

	public interface DataCallback<T> {
		void processData(T paramObject, boolean paramBoolean);
	}
}
