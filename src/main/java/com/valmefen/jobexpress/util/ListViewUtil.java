package com.valmefen.jobexpress.util;

import android.widget.ListView;

public class ListViewUtil {

	/** 嵌套在ScrollView中时，按所有子项计算ListView的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		Utils.setListViewHeightBasedOnChildren(listView);
	}
}
