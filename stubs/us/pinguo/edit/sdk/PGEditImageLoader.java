/*
 * Stand-in for the Pinguo photo-edit SDK's image loader set-up (the SDK can't be had here): it sets up
 * the universal image loader the app uses.
 */
package us.pinguo.edit.sdk;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PGEditImageLoader {
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}
}
