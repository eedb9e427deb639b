/*
 * Stand-in for xUtils 2's BitmapUtils (not served on Maven Central), with only the members the app
 * calls: the constructor and the two cache switches that util.BitmapUtil sets. The app loads its
 * images through Universal Image Loader and never calls a display method here.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	private final Context context;
	private boolean memoryCacheEnabled;
	private boolean diskCacheEnabled;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}
}
