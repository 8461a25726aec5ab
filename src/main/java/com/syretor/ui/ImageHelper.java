/*
 * Provides the process-wide Universal Image Loader, initialising it once with default settings on
 * the first request. It also builds display options that cache in memory and on disk; the
 * head-photo options also apply rounded corners through RoundedBitmapDisplayer.
 */
package com.syretor.ui;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The shared image loader and its display options for pictures and head photos.
 */
public class ImageHelper {

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Uses the application context so the singleton does not keep a reference to the
			// calling Activity.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getHeadOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}
}
