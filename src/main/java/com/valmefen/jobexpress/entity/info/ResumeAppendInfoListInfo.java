/*
 * Turns a JSON array of a resume's additional-info entries into list rows, using each entry's id
 * as the row id, its type string as the title, and an empty date.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeAppendInfoListInfo {

	//简历中附加信息列表

	public List<SimpleListEntity> mData;
	public int mResumeId;

//[{"id":12,"uid":3962,"type":"兴趣爱好","description":"…","resumeid":456,"resume_type":0}]
	public ResumeAppendInfoListInfo(JSONArray ja) throws JSONException, IOException{
		// The list is sized to the array. A missing key or a value of the wrong type in any
		// element throws JSONException and ends the whole parse.
		mData = new ArrayList<SimpleListEntity>(ja.length());
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo = ja.getJSONObject(i);
			int id = jo.getInt("id");
			String title = jo.getString("type");//附加信息类型
			// This is overwritten for every entry, so it ends with the last entry's resumeid; an
			// empty array leaves it at 0.
			mResumeId = jo.getInt("resumeid");

			SimpleListEntity tmp = new SimpleListEntity(id, title, "");
			mData.add(tmp);
		}
	}
}
