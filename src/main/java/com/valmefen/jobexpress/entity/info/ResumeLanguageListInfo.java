/*
 * Turns a JSON array of language entries into list rows that hold the id and the language name,
 * with an empty date text.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLanguageListInfo {

	//简历中语言列表

	public List<SimpleListEntity> mData;
	public int mResumeId;

	public ResumeLanguageListInfo(JSONArray ja) throws JSONException, IOException{
		mData = new ArrayList<SimpleListEntity>(ja.length());
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo = ja.getJSONObject(i);
			int id = jo.getInt("id");
			int resumeType = jo.getInt("resume_type");
			LanguageRankInfo language = LanguageRankInfo.getInstance(resumeType);
			String title = "";//语言
			int language_id  = jo.getInt("language");
			// There is no break here, so when several parent items share the id the last one wins;
			// when none match, the title stays empty.
			for (int j = 0; j < language.mParentData.size(); j++) {
				if (language_id == language.mParentData.get(j).getId()) {
					title = language.mParentData.get(j).getTitle();
				}
			}
			String date = "";
			// Overwritten on each pass, so it ends as the last element's resumeid, or 0 for an
			// empty array.
			mResumeId = jo.getInt("resumeid");

			SimpleListEntity tmp = new SimpleListEntity(id, title, date);
			mData.add(tmp);
		}
	}

}
