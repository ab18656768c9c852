/*
 * Turns the comma-separated skill ids in the inter field into list rows, naming each id from the
 * ItSkillsInfo table for the resume's language.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.TextUtils;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeItSkillsListInfo {

	//简历中IT技能列表

	public List<SimpleListEntity> mData = new ArrayList<SimpleListEntity>();
	/**
	 * Never assigned here, so it stays 0.
	 */
	public int mResumeId;

//{"id":5345,"uid":3128,"resumeid":123456,"resume_type":0,"inter":"3,4"}
	public ResumeItSkillsListInfo(JSONObject jo) throws JSONException, IOException{
		int resumeType = jo.getInt("resume_type");
		ItSkillsInfo itSkills = ItSkillsInfo.getInstance(resumeType);
		String inter = jo.getString("inter");
		if(!TextUtils.isEmpty(inter)){
			String[] itStrArr = inter.split(",");
			for(int i = 0; i < itStrArr.length; i++){
				// Each piece must be a plain integer, so a blank or space-padded piece such as the
				// one in "3, 4" makes parseInt throw NumberFormatException; an id that is not in
				// the table gets an empty title.
				int id = Integer.parseInt(itStrArr[i]);
				String title = "";
				for(int j = 0; j < itSkills.mAllData.size(); j++){
					if(id == itSkills.mAllData.get(j).getId()){
						title = itSkills.mAllData.get(j).getTitle();
						break;
					}
				}
				String date = "";
				SimpleListEntity tmp = new SimpleListEntity(id, title, date);
				mData.add(tmp);
			}
		}
	}
}
