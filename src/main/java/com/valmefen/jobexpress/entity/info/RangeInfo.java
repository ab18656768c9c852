/*
 * Loads range options once from the bundled asset "json/DataRange.json" into a flat list of
 * checkable entries, each taking its id from the item's "value". clean unchecks them for reuse and
 * does nothing before the first getInstance. Nothing here clears the cache, so the list lasts as
 * long as the class.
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

public class RangeInfo {
    private static RangeInfo instance;
    public List<TreeEntity> mData;
    public static RangeInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            String json = Utils.getFromAssets(MApplication.getInstace().getAssets(),
                    "json/DataRange.json");
            instance = new RangeInfo(json);
        }
        return instance;
    }

    public static void clean() {
        if (instance != null) {
            for (TreeEntity entity : instance.mData) {
                entity.setChecked(false);
            }
        }
    }

    /**
     * Each item of the "data" array needs "name" and an integer "value". A missing key throws and
     * leaves instance null, so the next getInstance tries again.
     */
    private RangeInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("data");
        mData = new ArrayList<TreeEntity>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObj = array.getJSONObject(i);
            String title = jsonObj.getString("name");
            int id = jsonObj.getInt("value");
            TreeEntity entity = new TreeEntity(id, title, false, false, -1, 0);
            mData.add(entity);
        }

    }
}
