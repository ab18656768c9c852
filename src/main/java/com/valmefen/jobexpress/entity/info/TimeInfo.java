/*
 * Lazily parses the bundled asset json/DataTime.json into one cached list of unchecked TreeEntity
 * items, read from its "data" array in order. With no clearCache, the list stays for as long as
 * the class is loaded; clean only resets the checked flags.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.data.assets.Utils;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfo {
  public List<TreeEntity> mData;
  
  private static TimeInfo instance;
  
  public static TimeInfo getInstance() throws JSONException, IOException {
    if (instance == null) {
      String json = Utils.getFromAssets(
    		  MApplication.getInstace().getAssets(), "json/DataTime.json");
      instance = new TimeInfo(json);
    }
    return instance;
  }

  public static void clean() {
    if (instance != null) {
      for (TreeEntity entity: instance.mData) {
        entity.setChecked(false);
      }
    }
  }

  private TimeInfo(String json) throws JSONException {
    JSONArray jsonArray = (new JSONObject(json)).getJSONArray("data");
    mData = new ArrayList<TreeEntity>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject item = jsonArray.getJSONObject(i);
      // getString and getInt throw on a missing key, so one incomplete item fails the whole parse
      // and leaves instance null.
      String title = item.getString("name");
      int id = item.getInt("value");
      TreeEntity element = new TreeEntity(id, title, false, false, -1,0);
      mData.add(element);
    }
  }
}
