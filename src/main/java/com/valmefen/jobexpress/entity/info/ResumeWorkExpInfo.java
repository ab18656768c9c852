/*
 * Reads one work entry of a resume from JSON: company, job name and type, city, description, and
 * start and end stamps. The job type number becomes a full-time or internship word, and the city
 * id is named from the DistrictInfo table, both in the resume's language.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.format.DateFormat;

import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeWorkExpInfo {

	//工作经历详情信息

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;

	public String company_name;//公司名字
	public String job_name;//职位名称
	public int job_type_id;//0全职 1实习
	public String job_type;//全职／实习
	public int city_id;//城市
	public String city_name;
	public String desc;//工作描述
	public long stamp_start;//入职秒数
	public String start_time;//入职时间（yyyy-MM）
	public long stamp_end;//离职秒数
	public String end_time;//离职时间(yyyy-MM)

	public ResumeWorkExpInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");

		DistrictInfo district = DistrictInfo.getInstance(resumeType);
		job_name = jo.getString("job_name");
		job_type_id = jo.getInt("job_type");
		// Only types 0 and 1 are handled, so any other resumeType leaves job_type null. A job_type
		// of 1 means internship, and every other value means full-time.
		if(resumeType == 0){
			job_type = job_type_id == 1 ? "实习" : "全职";
		}else if(resumeType == 1){
			job_type = job_type_id == 1 ? "Internship" : "Full-time";
		}
		city_id = jo.getInt("city");
		for (int i = 0; i < district.mAllData.size(); i++) {
			if (district.mAllData.get(i).getId() == city_id) {
				TreeEntity t = district.mAllData.get(i);
				// An item with the id whose title is the catch-all "All" or its Chinese word is
				// skipped, and the search goes on for another item with the same id; if none is
				// found, city_name stays null.
				if ("All".equals(t.getTitle()) || "全部".equals(t.getTitle())) {// 不显示 all 选项
					continue;
				}
				city_name = district.mAllData.get(i).getTitle();
				break;
			}
		}
		company_name = jo.getString("company_name");
		desc = jo.getString("description");

		stamp_start = jo.getLong("starttime");//入职
		start_time = "至今";
		if(resumeType == 1){
			start_time = "So far";
		}
		if (stamp_start > 0) {
			// A positive stamp in seconds is multiplied by 1000 and shown as yyyy-MM; 0 or less
			// keeps the "so far" word.
			start_time = DateFormat.format("yyyy-MM", stamp_start * 1000).toString();
		}
		stamp_end = jo.getLong("endtime");//离职
		end_time = "至今";
		if(resumeType == 1){
			end_time = "So far";
		}
		if (stamp_end > 0) {
			end_time = DateFormat.format("yyyy-MM", stamp_end * 1000).toString();
		}
	}

}
