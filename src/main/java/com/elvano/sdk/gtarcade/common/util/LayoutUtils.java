/*
 * Screen-size helpers for SDK layouts.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class LayoutUtils {

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel, e.g. 5 dp at density 1.5 is 7.5, which gives 8.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** SDK 面板的基准宽度：屏幕宽高中较小的一边 */
	public static int getLayoutWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}
}
