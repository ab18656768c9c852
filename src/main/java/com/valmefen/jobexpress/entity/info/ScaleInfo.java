/*
 * Lazily parses the "DataScale" library record, a JSON object keyed by numeric strings, into one
 * cached list of unchecked TreeEntity items. clean unchecks the cached items in place, while
 * clearCache drops the cache so the next getInstance parses again.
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

public class ScaleInfo {
  public List<TreeEntity> mData;

  private static ScaleInfo instance;

  public static ScaleInfo getInstance() throws JSONException, IOException {

    if (instance == null) {
      BaseDataLibraryEntity baseDataLibraryEntity = MApplication.getInstace().getLibraryDataByName("DataScale");

      instance = new ScaleInfo(baseDataLibraryEntity.getContent());
    }
    return instance;
  }

  /**
   * 清理缓存
   */
  public static void clearCache() {
    instance = null;
  }

  /**
   * 清除掉所有标记的数据
   */
  public static void clean() {
    if (instance != null) {
      for(TreeEntity entity: instance.mData) {
        entity.setChecked(false);
      }
    }
  }

  private ScaleInfo(String json) throws JSONException {
    JSONObject jsonObj = new JSONObject(json);
    mData = new ArrayList<TreeEntity>(jsonObj.length());
    // i walks the numeric keys upward and ii counts the keys found, and the loop stops once ii
    // equals the key count; with {"1":"a","999":"b"}, i=0 finds no "0" and takes "999" as id 0,
    // then i=1 adds id 1, and ii=2 ends the loop.
    for (int i = 0, ii = 0; ii < jsonObj.length(); i++) {
      if (jsonObj.has("" + i)) {
        String title = jsonObj.getString("" + i);
        int id = i;
        TreeEntity element = new TreeEntity(id, title, false, false, -1,0);

        mData.add(element);
        ii++;
      } else if (i == 0 && jsonObj.has("" + 999)) {
        // "999" 作为 id 为 0 的条目
        String title = jsonObj.getString("" + 999);
        int id = 0;
        TreeEntity element = new TreeEntity(id, title, false, false, -1,0);

        mData.add(element);
        ii++;
      }
    }
  }
}
