/*
 * Loads the DataJyyx library data once into a static instance. Each key of its JSON object becomes
 * a level-0 TreeEntity whose id is the key parsed as a long and whose title is the value. clean
 * unchecks every node when the instance exists.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployIntentionInfo {
    private static EmployIntentionInfo instance;
    public static EmployIntentionInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            BaseDataLibraryEntity libraryEntity = MApplication.getInstace().getLibraryDataByName("DataJyyx");
            instance = new EmployIntentionInfo(libraryEntity.getContent());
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

    public List<TreeEntity> mData;

    private EmployIntentionInfo(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeEntity>();
        // Nodes follow the iteration order of keys(). A key that is not a decimal number makes
        // Long.parseLong throw NumberFormatException out of getInstance.
        Iterator<String> it = jsonObj.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = jsonObj.getString(key);
            TreeEntity element = new TreeEntity(Long.parseLong(key), value, false, false, -1, 0);
            mData.add(element);
        }
    }
}
