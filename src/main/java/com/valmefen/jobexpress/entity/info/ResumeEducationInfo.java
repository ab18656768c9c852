/*
 * Builds one education entry of a resume from a JSON object. The numeric degree is resolved to a
 * title from the EducationInfo table for the resume's language. The start and end second stamps
 * become yyyy-MM text, or a "so far" word when a stamp is zero or negative.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeEducationInfo {

	//更多资料中教育背景编辑内容

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;//0中文 1英文

	public int degree_id;
	public String degree;//学历
	public String college;//学校
	public String major;//专业
	public long stamp_start;//入学时间秒数
	public long stamp_end;//毕业时间秒数
	public String start_time;//入学时间
	public String end_time;//毕业时间

	public ResumeEducationInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");

		EducationInfo degreeInfo = EducationInfo.getInstance(resumeType);
		degree_id = jo.getInt("degree");
		// Linear search by id that keeps the first match; when no entry matches, degree stays
		// null.
		for (int i = 0; i < degreeInfo.mData.size(); i++) {
			if (degreeInfo.mData.get(i).getId() == degree_id) {
				degree = degreeInfo.mData.get(i).getTitle();
				break;
			}
		}
		stamp_start = jo.getLong("starttime");
		start_time = "至今";
		if(resumeType == 1){
			start_time = "So far";
		}
		if (stamp_start > 0) {
			// Stamps are in seconds, so they are multiplied by 1000 for the millisecond-based
			// DateFormat and formatted in the device time zone.
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000).toString();
		}
		stamp_end = jo.getLong("endtime");
		end_time = "至今";
		if(resumeType == 1){
			end_time = "So far";
		}
		if (stamp_end > 0) {
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000).toString();
		}
		college = jo.getString("college");
		major = jo.getString("major");
	}
}
