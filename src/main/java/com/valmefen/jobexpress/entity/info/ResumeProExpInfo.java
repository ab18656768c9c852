/*
 * Reads one project entry of a resume: name, role, description, and start and end stamps in
 * seconds, each stamp also turned into yyyy-MM text.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeProExpInfo {

	//简历中专业经历详情

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;//0中文1英文

	public String item_name;//项目名称
	public String duties;//角色
	public String desc;//描述
	public long stamp_start;//开始秒数
	public long stamp_end;//结束秒数
	public String start_time;//开始时间yyyy-MM
	public String end_time;//结束时间yyyy-MM


//{"id":5398,"uid":3128,"resumeid":123456,"resume_type":0,"item_name":"其他","duties":"其他","description":"其他","starttime":1382112000,"endtime":1388505600}
	public ResumeProExpInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");

		item_name = jo.getString("item_name");
		duties = jo.getString("duties");
		desc = jo.getString("description");
		stamp_start = jo.getLong("starttime");
		// The placeholder is set before formatting: it is Chinese by default and English only when
		// resumeType is 1. It stays when the stamp is 0 or negative, so any other type also shows
		// Chinese.
		start_time = "至今";
		if(resumeType == 1){
			start_time = "So far";
		}
		if (stamp_start > 0) {
			// Seconds times 1000 give the milliseconds that DateFormat expects.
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
	}
}
