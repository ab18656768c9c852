/*
 * Loads the hot district list once from the library data DataDistrict_hot, a JSON array of objects
 * with id and name. The list always begins with element_all, a fixed id-0 node titled 不限区域. One
 * level-0 node per array entry follows it.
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

public class DistrictHotInfo {
    /**
     * Static, so the same object heads every list built; its checked flag survives clearCache and
     * is reset only by clean.
     */
    private static final TreeEntity element_all = new TreeEntity(0, "不限区域", false, false, -1, 0);

    private static DistrictHotInfo instance;
    public static DistrictHotInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            BaseDataLibraryEntity baseDataLibraryEntity = MApplication.getInstace().getLibraryDataByName("DataDistrict_hot");
            instance = new DistrictHotInfo(baseDataLibraryEntity.getContent());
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

    public List<TreeEntity> mData;

    private DistrictHotInfo(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        // Capacity is one more than the array length, to hold element_all.
        mData = new ArrayList<TreeEntity>(jsonArray.length() + 1);
        mData.add(element_all);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optInt and optString fall back to defaults instead of throwing, so an entry missing
            // id or name still gets a node.
            int id = jsonObject.optInt("id");
            String title = jsonObject.optString("name");

            TreeEntity element = new TreeEntity(id, title, false, false, -1, 0);
            mData.add(element);
        }
    }
}
