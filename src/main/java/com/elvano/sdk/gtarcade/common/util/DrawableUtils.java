/*
 * Builds two-state button backgrounds.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

	/** 按下时用 pressed，其余状态用 normal */
	public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		// Added last because a StateListDrawable uses the first matching entry, and an empty state
		// set matches every state.
		selector.addState(new int[0], normal);
		return selector;
	}
}
