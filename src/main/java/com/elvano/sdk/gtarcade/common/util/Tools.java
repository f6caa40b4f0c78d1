package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

public class Tools {

	/** 按名字取 strings.xml 中的文字，找不到时返回名字本身 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
