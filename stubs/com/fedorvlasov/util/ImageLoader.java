/*
 * Stand-in for Fedor Vlasov's lazy image loader (com.fedorvlasov.util), which Maven Central does not
 * serve: it hands the work on to Universal-Image-Loader.
 */
package com.fedorvlasov.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {

	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();

	public ImageLoader(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** Loads the picture at url into the view; the callers' third argument is always 1 and unused. */
	public void DisplayImage(String url, ImageView imageView, int type) {
		loader.displayImage(url, imageView);
	}
}
