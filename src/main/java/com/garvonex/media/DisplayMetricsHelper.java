/*
 * Serves screen size in pixels and converts points to pixels. It uses display metrics taken lazily
 * from the Context held at the first getter call; later contexts do not refresh the cached
 * metrics.
 */
package com.garvonex.media;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayMetricsHelper {
	private DisplayMetrics metrics;
	private static DisplayMetricsHelper instance = null;
	private static Context appContext = null;

	private DisplayMetricsHelper() {}

	public static DisplayMetricsHelper getInstance(Context context) {
		appContext = context;
		if (instance == null) instance = new DisplayMetricsHelper();
		return instance;
	}

	public float getScreenWidth() {
		if (metrics == null) metrics = appContext.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public float getScreenHeight() {
		if (metrics == null) metrics = appContext.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public float ptToPx(float pt) {
		if (metrics == null) metrics = appContext.getResources().getDisplayMetrics();
		// A point is 1/72 inch, so 36 pt on a screen with an xdpi of 320 gives 160 px.
		return (pt / 72) * metrics.xdpi;
	}

}
