/*
 * Caches company-nature options read from "DataNature" library data, a JSON object keyed by
 * numeric strings, as a flat checkable list. clearCache forces a reparse, and clean unchecks the
 * entries.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NatureInfo {
	private static NatureInfo instance;
	/** ui加载数据 */
	public List<TreeEntity> mData;


	public static NatureInfo getInstance() throws JSONException, IOException {

			if (instance == null) {

				BaseDataLibraryEntity baseDataLibraryEntity = MApplication
						.getInstace().getLibraryDataByName("DataNature");
				instance = new NatureInfo(baseDataLibraryEntity.getContent());
			} 
		return instance;
	}
	public static void clearCache() {
        instance = null;
    }

	public static void clean() {
		if (instance != null) {
			for (TreeEntity entity : instance.mData) {
				entity.setChecked(false);
			}
		}
	}
	private NatureInfo(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);

		mData = new ArrayList<TreeEntity>(json.length());
		// Scans indexes upward until every key is consumed, using the index as the id. Key "999"
		// is read as id 0 only when there is no "0" key: keys "999", "1" and "2" give ids 0, 1 and
		// 2, and the loop ends after i=2.
		for (int i = 0,count=0; count < json.length();i++) {
			if (json.has(i+"")) {
				String title = json.getString(i+"");
				TreeEntity entity = new TreeEntity(i, title, false, false, -1, 0);
				mData.add(entity);
				count++;
			}else if(i==0 && json.has("999")){
				String title = json.getString(999+"");
				TreeEntity entity = new TreeEntity(0, title, false, false, -1, 0);
				mData.add(entity);
				count++;
			}
		}
	}

}
