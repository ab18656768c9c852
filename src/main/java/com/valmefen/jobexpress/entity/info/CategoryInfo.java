/*
 * Loads the category list once from the library data named DataCategory and keeps it as a static,
 * lazily built instance. The JSON is an object whose keys are numbers written as strings, and each
 * key becomes a level-0 TreeEntity with that number as its id. clean clears every checked flag in
 * place. clearCache drops the instance, so the next getInstance parses the data again.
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

public class CategoryInfo {
    private static CategoryInfo instance;
    public List<TreeEntity> mData;

    public static CategoryInfo getInstance() throws JSONException, IOException {
        if (instance == null) {
            BaseDataLibraryEntity baseDataLibraryEntity = MApplication.getInstace().getLibraryDataByName("DataCategory");
            instance = new CategoryInfo(baseDataLibraryEntity.getContent());
        }
        return instance;
    }

    public static void clearCache() {
        instance = null;
    }

    /**
     * Does nothing when the list was never loaded; unlike clearCache it keeps the parsed nodes.
     */
    public static void clean() {
        if (instance != null) {
            for (TreeEntity entity : instance.mData) {
                entity.setChecked(false);
            }
        }
    }


    /**
     * Probes keys "0", "1", "2" and so on until as many entries are found as the object has keys.
     * "999" is used only in place of a missing "0" and gets id 0. Example: {"999":"a","1":"b"}
     * gives a with id 0 and b with id 1.
     */
    private CategoryInfo(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeEntity>(jsonObj.length());
        int i = 0;
        int cnt = 0;
        while(cnt < jsonObj.length()) {
            if (jsonObj.has(""+i)) {
                String title = jsonObj.getString(""+i);
                int id = i;
                TreeEntity element = new TreeEntity(id, title, false, false, -1, 0);
                mData.add(element);
                cnt++;
            }
            else {
                if (i == 0 && jsonObj.has("999")) {
                    String title = jsonObj.getString("999");
                    int id = 0;
                    TreeEntity element = new TreeEntity(id, title, false, false, -1, 0);
                    mData.add(element);
                    cnt++;
                }
            }
            i++;
        }
    }
}
