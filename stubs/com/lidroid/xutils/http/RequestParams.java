/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The headers, query and body fields of a request; a File field makes the body multipart. */
public class RequestParams {

	public final Map<String, String> query = new LinkedHashMap<String, String>();
	public final Map<String, Object> body = new LinkedHashMap<String, Object>();
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}
}
