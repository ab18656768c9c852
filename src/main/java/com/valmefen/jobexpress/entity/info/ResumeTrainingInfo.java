/*
 * Reads one training entry of a resume, with its name, organization, content, and start and end
 * stamps, turning each stamp into yyyy-MM text.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.page.mine.resume.ResumeLabelUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeTrainingInfo {

	//简历中技能培训详情

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;

	public String train_name;
	public String organization;//机构
	public String content;
	public long stamp_start;
	public long stamp_end;

	public String start_time;
	public String end_time;

	public ResumeTrainingInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");

		// The "so_far" word comes from ResumeLabelUtil for this resume's type rather than from
		// fixed text, so the type must be read before the dates.
		ResumeLabelUtil labelutil = ResumeLabelUtil.getInstance(resumeType);
		train_name = jo.getString("train_name");
		organization = jo.getString("organization");
		content = jo.getString("content");
		stamp_start = jo.getLong("starttime");
		start_time = labelutil.getLabel("so_far");
		// Only a positive stamp replaces the label; a value of 0 or less keeps it.
		if (stamp_start > 0) {
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000).toString();
		}
		stamp_end = jo.getLong("endtime");
		end_time = labelutil.getLabel("so_far");
		if (stamp_end > 0) {
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000).toString();
		}
	}

}
