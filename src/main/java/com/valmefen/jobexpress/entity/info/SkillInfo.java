/*
 * Lazily parses the "DataSkill" library record, a JSON array of objects, into one cached list of
 * unchecked TreeEntity items in array order. clean unchecks them in place, and clearCache makes
 * the next getInstance parse again.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillInfo {
	
  public List<TreeEntity> mData;
  
  private static SkillInfo instance;

  public static SkillInfo getInstance() throws JSONException, IOException {
	  
    if (instance == null) {
		BaseDataLibraryEntity libraryEntity = MApplication.getInstace().getLibraryDataByName("DataSkill");
		// If the constructor throws, instance stays null and the next call tries again.
		instance = new SkillInfo(libraryEntity.getContent());
    }
    return instance;
  }

  /**
   * 清理缓存
   */
  public static void clearCache() {
	  instance = null;
  }

  public static void clean() {
    if (instance != null) {
      for (TreeEntity entity: instance.mData) {
        entity.setChecked(false);
      }
    }
  }

  private SkillInfo(String json) throws JSONException {
    JSONArray jsonArray = new JSONArray(json);
    mData = new ArrayList<TreeEntity>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      // optInt and optString do not throw on a missing key, so an item without id gets 0 and one
      // without name gets an empty title.
      int id = jsonObject.optInt("id");
      String title = jsonObject.optString("name");
      TreeEntity element = new TreeEntity(id, title, false, false, -1,0);
      mData.add(element);
    }
  }
}
