/*
 * Parses language-rank library data into a two-level tree, cached separately for resume type 0
 * ("DataLanguagerank") and for any other type ("DataLanguagerank_en"). mAllData holds every entry,
 * while mUiData and mParentData start with only the roots, and getData collects the entries under
 * one parent. clean is static and resets only the type-0 copy, so the English copy keeps its
 * checked and expanded state.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageRankInfo {
	private static LanguageRankInfo instance;
	/** ui加载数据 */
	public List<TreeEntity> mUiData;
	/** 全部的数据 */
	public List<TreeEntity> mAllData;
	/** 父节点数据 */
	public List<TreeEntity> mParentData;
	private static LanguageRankInfo en_instance;

	public static LanguageRankInfo getInstance(int resume_type)
			throws JSONException, IOException {
		LanguageRankInfo result;
		if (resume_type == 0) {
			if (instance == null) {
				BaseDataLibraryEntity baseDataLibraryEntity = MApplication
						.getInstace().getLibraryDataByName("DataLanguagerank");
				instance = new LanguageRankInfo(
						baseDataLibraryEntity.getContent());
			}
			result = instance;
		} else {
			if (en_instance == null) {
				BaseDataLibraryEntity baseDataLibraryEntity = MApplication
						.getInstace().getLibraryDataByName(
								"DataLanguagerank_en");
				en_instance = new LanguageRankInfo(
						baseDataLibraryEntity.getContent());
			}
			result = en_instance;
		}
		return result;

	}

	/**
	 * Only 1 clears the English copy; any type other than 0 or 1 leaves both caches in place.
	 */
	public static void clearCache(int resume_type) {
		if (resume_type == 0) {
			instance = null;
		} else if (resume_type == 1) {
			en_instance = null;
		}
	}

	public static LanguageRankInfo getInstance() throws JSONException,
			IOException {
		return getInstance(0);
	}

	/**
	 * Rebuilds mUiData from the roots, dropping any inserted children, then unchecks all entries
	 * and collapses the roots.
	 */
	public static void clean() {
		if (instance != null) {
			instance.mUiData.clear();
			instance.mUiData.addAll(instance.mParentData);
			Iterator<TreeEntity> allIter = instance.mAllData.iterator();
			while (allIter.hasNext()) {
				TreeEntity entity = allIter.next();
				entity.setChecked(false);
			}
			allIter = instance.mUiData.iterator();
			while (allIter.hasNext()) {
				TreeEntity entity = allIter.next();
				entity.setChecked(false);
				entity.setExpanded(false);
			}
		}
	}

	private LanguageRankInfo(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		JSONArray array = json.getJSONArray("data");

		mAllData = new ArrayList<TreeEntity>(array.length());
		mUiData = new ArrayList<TreeEntity>();
		mParentData = new ArrayList<TreeEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			int id = jsonObject.getInt("id");
			String title = jsonObject.getString("name");
			int pid = jsonObject.getInt("pid");
			// A pid above 0 marks a child; the same object goes into every list it belongs to.
			boolean isChild = (pid > 0);
			TreeEntity entity = new TreeEntity(id, title, isChild, !isChild,
					pid, isChild ? 1 : 0);

			mAllData.add(entity);
			if (!isChild) {
				mUiData.add(entity);
				mParentData.add(entity);
			}
		}
	}

	/**
	 * Scans mAllData linearly and returns a new list of the entries whose getParent() equals id,
	 * in parse order; an id that no entry has gives an empty list.
	 */
	public List<TreeEntity> getData(int id) {
		List<TreeEntity> data = new ArrayList<TreeEntity>();
		for (int i = 0; i < mAllData.size(); i++) {
			if (mAllData.get(i).getParent() == id) {
				data.add(mAllData.get(i));
			}
		}
		return data;
	}
}
