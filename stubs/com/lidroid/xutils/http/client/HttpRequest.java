/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve: the members
 * this app calls, doing the real work with the JDK and Android.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
