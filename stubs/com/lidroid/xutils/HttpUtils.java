/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve: sends each
 * request with HttpURLConnection on a worker thread and reports to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int timeout = 15000;
	private int retryCount = 0;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/** Replies are not cached, so this has nothing to set. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configRequestRetryCount(int count) {
		this.retryCount = count;
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] reply = request(method, url, params == null ? new RequestParams() : params);
					deliver(callBack, new ResponseInfo<String>(new String(reply, StandardCharsets.UTF_8), 200), null);
				} catch (HttpException e) {
					deliver(callBack, null, e);
				}
			}
		});
	}

	/** Fetches url into the file at target. */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = request(HttpRequest.HttpMethod.GET, url, new RequestParams());
					File file = new File(target);
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					deliver(callBack, new ResponseInfo<File>(file, 200), null);
				} catch (HttpException e) {
					deliver(callBack, null, e);
				} catch (IOException e) {
					deliver(callBack, null, new HttpException(0, e.toString()));
				}
			}
		});
	}

	private static <T> void deliver(final RequestCallBack<T> callBack, final ResponseInfo<T> info,
			final HttpException error) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callBack.onSuccess(info);
				} else {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}

	private byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		HttpException last = null;
		for (int attempt = 0; attempt <= retryCount; attempt++) {
			try {
				return connect(method, url, params);
			} catch (IOException e) {
				last = new HttpException(0, e.toString());
			}
		}
		throw last;
	}

	private byte[] connect(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		StringBuilder query = new StringBuilder();
		for (java.util.Map.Entry<String, String> e : params.query.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=')
					.append(encode(e.getValue()));
		}
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		for (java.util.Map.Entry<String, String> e : params.headers.entrySet()) {
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			boolean multipart = false;
			for (Object value : params.body.values()) {
				multipart |= value instanceof File;
			}
			if (multipart) {
				writeMultipart(conn, params);
			} else {
				StringBuilder form = new StringBuilder();
				for (java.util.Map.Entry<String, Object> e : params.body.entrySet()) {
					form.append(form.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=')
							.append(encode((String) e.getValue()));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			data.write(buf, 0, n);
		}
		in.close();
		return data.toByteArray();
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (java.util.Map.Entry<String, Object> e : params.body.entrySet()) {
			StringBuilder head = new StringBuilder("--" + boundary + "\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				head.append("; filename=\"").append(file.getName())
						.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new java.io.FileInputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				head.append("\r\n\r\n").append(e.getValue());
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/** Percent-encodes the spaces and non-ASCII characters that callers leave in a URL. */
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			if (b <= 32 || b == 127) {
				sb.append('%').append(String.format("%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	private static String encode(String value) throws IOException {
		return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
