/*
 * Turns a job-intention JSON object into display text by resolving ids against the cached
 * industry, skill, district, category, nature and scale tables. Industry, skill and city hold
 * comma-separated id lists and become comma-joined title strings that start from "". Category,
 * nature and scale hold single ids and stay null unless their key is present and a matching entry
 * is found. An exception from any table's getInstance escapes the constructor.
 */
package com.valmefen.jobexpress.entity.info;

import android.text.TextUtils;

import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentionInfo {
	public String industry = "";
	public String industry_id;
	public String skill = "";
	public String skill_id;
	public String city = "";
	public String city_id;
	public String category;
	public String category_id;
	public String nature;
	public String nature_id;
	public String scale;
	public String scale_id;

	public IntentionInfo(JSONObject jsonObject) throws JSONException,
			IOException {

		String[] industryIds = null;

		// getString throws when the key is absent, so "d_industry", "d_skill" and "d_city" are
		// required; the literal text "null" is treated the same as an empty value.
		industry_id = jsonObject.getString("d_industry");

		if (!TextUtils.isEmpty(industry_id) && !industry_id.equals("null")) {
			industryIds = industry_id.split(",");
			for (int i = 0; i < industryIds.length; i++) {
				IndustryInfo industryInfo = IndustryInfo.getInstance();
				for (TreeEntity industryEntity : industryInfo.mData) {
					if (industryEntity.getId() == Long
							.parseLong(industryIds[i])) {
						// Titles longer than three characters are cut, so "Software" becomes
						// "Sof...". An id with no match appends nothing but still gets its
						// separating comma, so "5,9" with only 9 known gives ",Title".
						industry += (subString(industryEntity.getTitle(), 3));
						break;
					}
				}
				if (i != industryIds.length-1) {
					industry += ",";
				}
			}
		}

		String[] skillIds = null;
		skill_id = jsonObject.getString("d_skill");
		if (!TextUtils.isEmpty(skill_id) && !skill_id.equals("null")) {
			skillIds = skill_id.split(",");
			for (int i = 0; i < skillIds.length; i++) {
				SkillInfo skillInfo = SkillInfo.getInstance();
				for (TreeEntity skillEntity : skillInfo.mData) {
					if (skillEntity.getId() == Long.parseLong(skillIds[i])) {
						skill += (subString(skillEntity.getTitle(), 3));
						break;
					}
				}
				if (i != skillIds.length-1) {
					skill += ",";
				}
			}
		}

		String[] cityIds = null;
		city_id = jsonObject.getString("d_city");
		if (!TextUtils.isEmpty(city_id) && !city_id.equals("null")) {
			cityIds = city_id.split(",");
			DistrictInfo districtInfo = DistrictInfo.getInstance();
			for (int i = 0; i < cityIds.length; i++) {
				for (TreeEntity cityEntity : districtInfo.mAllData) {
					// Entries titled "全部" are passed over, and the search goes on to a later entry
					// with the same id.
					if (cityEntity.getId() == Long.parseLong(cityIds[i]) && !cityEntity.getTitle().equals("全部")) {
						city += (cityEntity.getTitle());
						break;
					}
				}

				if (i != cityIds.length-1) {
					city += ",";
				}
			}
		}

		if (jsonObject.has("d_category")) {
			category_id = jsonObject.getString("d_category");
			CategoryInfo categoryInfo = CategoryInfo.getInstance();
			for (TreeEntity categoryEntity : categoryInfo.mData) {
				// The loop has no break, so if several entries share the id, the last one wins.
				if (!TextUtils.isEmpty(category_id) && !category_id.equals("null") && categoryEntity.getId() == Long.parseLong(category_id)) {
					category = categoryEntity.getTitle();
				}
			}
		}

		if (jsonObject.has("d_nature")) {
			nature_id = jsonObject.getString("d_nature");
			NatureInfo natureInfo = NatureInfo.getInstance();
			for (TreeEntity natureEntity : natureInfo.mData) {
				if (!TextUtils.isEmpty(nature_id) && !nature_id.equals("null") && natureEntity.getId() == Long.parseLong(nature_id)) {
					nature = natureEntity.getTitle();
				}
			}
		}

		if (jsonObject.has("d_scale")) {
			scale_id = jsonObject.getString("d_scale");
			ScaleInfo scaleInfo = ScaleInfo.getInstance();
			for (TreeEntity scaleEntity : scaleInfo.mData) {
				if (!TextUtils.isEmpty(scale_id) && !scale_id.equals("null") && scaleEntity.getId() == Long.parseLong(scale_id)) {
					scale = scaleEntity.getTitle();
				}
			}
		}

	}

	/**
	 * Returns str unchanged when it has at most length characters; otherwise returns its first
	 * length characters followed by "...".
	 */
	private String subString(String str, int length) {
		if (length >= str.length()) {
			return str;
		}
		return str.substring(0, length).concat("...");
	}
}
