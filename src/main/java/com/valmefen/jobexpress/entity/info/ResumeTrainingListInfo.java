/*
 * Turns a JSON array of training entries into list rows of id, training name and a date range,
 * kept in array order.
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

public class ResumeTrainingListInfo {

	//简历中技能培训列表

	public List<SimpleListEntity> mData;
	public int mResumeId;

	public ResumeTrainingListInfo(JSONArray ja) throws JSONException, IOException{
		mData = new ArrayList<SimpleListEntity>(ja.length());
		for(int i = 0; i < ja.length(); i++){
			JSONObject jo = ja.getJSONObject(i);
			int id = jo.getInt("id");
			String title = jo.getString("train_name");
			long stamp_start = jo.getLong("starttime");
			int resume_type = jo.getInt("resume_type");
			// Fetched per element, so entries with different resume_type values each get the
			// "so_far" and "to" words in their own language.
			ResumeLabelUtil labelUtil = ResumeLabelUtil.getInstance(resume_type);
			String start = labelUtil.getLabel("so_far");
			if (stamp_start > 0) {
				start = DateFormat.format("yyyy-MM", stamp_start * 1000).toString();
			}
			long stamp_end = jo.getLong("endtime");
			String end = labelUtil.getLabel("so_far");
			if (stamp_end > 0) {
				end = DateFormat.format("yyyy-MM", stamp_end * 1000).toString();
			}
			// For example, a zero start and a positive end give the "so_far" label, a space, the
			// "to" label, a space, and then the end month.
			String date = start + " " + labelUtil.getLabel("to") + " " + end;
			// Ends as the last element's resumeid, or 0 for an empty array.
			mResumeId = jo.getInt("resumeid");

			SimpleListEntity tmp = new SimpleListEntity(id, title, date);
			mData.add(tmp);
		}
	}
}
