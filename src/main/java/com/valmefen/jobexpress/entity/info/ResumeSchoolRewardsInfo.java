/*
 * Reads one school reward of a resume: the reward name, the college, a description, and a single
 * reward stamp in seconds shown as yyyy-MM.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeSchoolRewardsInfo {
	//校内奖励详情信息

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;
	public String college;//学校
	public String reward_name;//奖励
	public String desc;//详情
	public long stamp_time;//秒
	public String reward_time;//时间

//{"id":6476,"uid":3962,"reward_name":"奖学金","college":"财政大学","reward_time":1496678400,"description":"本科一年级获得国家二等奖学金","resumeid":456,"resume_type":0}
	public ResumeSchoolRewardsInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");

		reward_name = jo.getString("reward_name");
		college = jo.getString("college");
		desc = jo.getString("description");
		stamp_time = jo.getLong("reward_time");
		// With a stamp of 0 or less, the text stays a "so far" word, which is Chinese unless
		// resumeType is 1. A positive stamp is formatted from stamp*1000 milliseconds.
		reward_time = "至今";
		if(resumeType == 1){
			reward_time = "So far";
		}
		if (stamp_time > 0) {
			reward_time = DateFormat.format("yyyy-MM", stamp_time * 1000).toString();
		}
	}
}
