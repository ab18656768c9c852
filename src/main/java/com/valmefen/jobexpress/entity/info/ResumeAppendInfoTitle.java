/*
 * Builds the selectable additional-info titles from a JSON array of plain strings, creating one
 * TreeEntity per string.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResumeAppendInfoTitle {

	//附加信息可选标题（同 DataAppendInfoType.json：标题字符串数组）

	public List<TreeEntity> mData;

	public ResumeAppendInfoTitle(JSONArray ja) throws JSONException, IOException{
		mData = new ArrayList<TreeEntity>(ja.length());
		for(int i = 0; i < ja.length(); i++){
			String title = ja.getString(i);
			// The array index becomes the entry id, so ids run 0, 1, 2 in array order. The other
			// arguments are the same for every entry.
			mData.add(new TreeEntity(i, title, false, false, -1, 0));
		}
	}
}
