/*
 * Reads one language entry of a resume. The language is named from the parent items of
 * LanguageRankInfo, and the certificate or rank from all of its items, both for the resume's
 * language.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLanguageInfo {

	//简历中语言详情

	public int id;
	public int uid;
	public int resumeId;
	public int resumeType;

	public int language_id;
	public int rank_id;
	public int listening;//评分
	public int reading;//评分
	public String language;//语言
	public String rank;//语言证书或经历
	public String score;//英语成绩 （没有的数据为空 ""）

	public ResumeLanguageInfo(JSONObject jo) throws JSONException, IOException{
		id = jo.getInt("id");
		uid = jo.getInt("uid");
		resumeId = jo.getInt("resumeid");
		resumeType = jo.getInt("resume_type");
		LanguageRankInfo languageRank = LanguageRankInfo.getInstance(resumeType);
		language_id = jo.getInt("language");
		for (TreeEntity t : languageRank.mParentData) {
			if (t.getId() == language_id) {
				language = t.getTitle();
				break;
			}
		}
		// A missing rating_certificate gives -1 and an empty rank. A non-negative id with no match
		// leaves rank null, just as an unmatched language id leaves language null.
		rank_id = jo.optInt("rating_certificate",-1);
		if (rank_id >= 0) {
			for (TreeEntity t : languageRank.mAllData) {
				if (t.getId() == rank_id) {
					rank = t.getTitle();
					break;
				}
			}
		}else {
			rank = "";
		}
		listening = jo.getInt("listening");
		reading = jo.getInt("reading");
		// A JSON null score becomes an empty string rather than the text "null" that getString
		// would return.
		score = jo.isNull("score")?"":jo.getString("score");
	}

}
