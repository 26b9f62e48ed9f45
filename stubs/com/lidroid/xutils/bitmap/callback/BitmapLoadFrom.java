/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
