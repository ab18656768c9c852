/*
 * Holds the summary of one resume read from a JSON object: name, type, update time, avatar data,
 * an integrity number, and a flag for each section showing whether it is filled.
 */
package com.valmefen.jobexpress.entity.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeIndexInfo {

	//简历索引信息

	public int resumeId;
	public String name;//简历名称
	public int type;//简历类型
	public String updateTime;//更新时间
	public long avatarTime;//头像更新时间

	//完整度相关
	public boolean base;//基本信息是否完整
	public boolean education;//教育背景是否已填写
	public boolean train;//技能培训是否已填写
	public boolean work;//工作经历是否已填写
	public boolean language;//语言是否已填写
	public boolean inter;
	public boolean cert;//证书是否已填写
	public boolean reward;//奖励是否已填写
	public boolean pro_exp;//项目经验是否已填写
	public boolean append;//附加信息是否已填写
	public String avatarUrl;//头像地址
	public int integrity;//完整度

	//获取是否完整信息对应的字符串
	public static String getState(boolean isIntegrity, boolean isEn){
		if(isEn){
			return isIntegrity ? "complete" : "incomplete";
		}else{
			return isIntegrity ? "完整" : "不完整";
		}
	}

	public ResumeIndexInfo(JSONObject jo) throws JSONException{
		resumeId = jo.getInt("resumeid");
		name = jo.getString("name");
		type = jo.getInt("type");
		updateTime = jo.getString("updatetime");
		avatarTime = jo.getLong("avatar_time");

		// Each flag is true only when its field equals 1, so any other number, including 0 or 2,
		// gives false; a missing field throws JSONException.
		base = jo.getInt("base") == 1;
		education = jo.getInt("education") == 1;
		train = jo.getInt("train") == 1;
		work = jo.getInt("work") == 1;
		language = jo.getInt("language") == 1;
		inter = jo.getInt("inter") == 1;
		cert = jo.getInt("certificate") == 1;
		reward = jo.getInt("reward") == 1;
		pro_exp = jo.getInt("items") == 1;
		append = jo.getInt("append") == 1;

		avatarUrl = jo.getString("avatar_url");
		integrity = jo.getInt("integrity");
	}
}
