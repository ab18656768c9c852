/*
 * Converts a JSON array of school rewards and penalties into list rows of id, reward name and a
 * year-month date, fetching the label helper for each entry's own resume type.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;
import com.valmefen.jobexpress.page.mine.resume.ResumeLabelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeSchoolRewardsListInfo {

	//简历中在校奖惩列表

	public List<SimpleListEntity> mData;
	public int mResumeId;

//[{"id":6476,"uid":3962,"reward_name":"奖学金","college":"财政大学","reward_time":1496678400,"description":"本科一年级获得国家二等奖学金","resumeid":456,"resume_type":0}]
	public ResumeSchoolRewardsListInfo(JSONArray ja) throws JSONException, IOException{
		mData = new ArrayList<SimpleListEntity>(ja.length());
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo = ja.getJSONObject(i);
			int id = jo.getInt("id");
			String title = jo.getString("reward_name");//奖励
			int resume_type = jo.getInt("resume_type");
			ResumeLabelUtil labelUtil = ResumeLabelUtil.getInstance(resume_type);
			long stamp_time = jo.getLong("reward_time");
			// The so_far label for the entry's resume type is the default date, and it stays when
			// reward_time is 0 or negative.
			String date = labelUtil.getLabel("so_far");
			if (stamp_time > 0) {
				// reward_time is in seconds but DateFormat takes milliseconds, hence the factor of
				// 1000. The text uses the device's default time zone.
				date = DateFormat.format("yyyy-MM", stamp_time * 1000).toString();
			}
			// The last entry wins; an empty array leaves this at 0.
			mResumeId = jo.getInt("resumeid");

			SimpleListEntity tmp = new SimpleListEntity(id, title, date);
			mData.add(tmp);
		}
	}
}
