/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which Maven Central does not serve.
 */
package com.lidroid.xutils.bitmap;

/** How a loaded bitmap is shown; the replacement shows it as it is. */
public class BitmapDisplayConfig {
}
