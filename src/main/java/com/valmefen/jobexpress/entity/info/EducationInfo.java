/*
 * Loads the education options once per language: DataEducation for languageType 0 and
 * DataEducation_en otherwise, each as a flat list of level-0 nodes. The JSON object uses numeric
 * string keys, scanned from 0 upward, with "999" standing in for a missing "0". clean unchecks the
 * nodes of one instance. clearCache drops a cached instance, so the next getInstance parses again.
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

public class EducationInfo {
    private static EducationInfo instance;
    private static EducationInfo en_instance;

    public static EducationInfo getInstance(int languageType) throws JSONException, IOException {
        if (languageType == 0) {
            if (instance == null) {
                BaseDataLibraryEntity baseDataLibraryEntity = MApplication.getInstace().getLibraryDataByName("DataEducation");
                instance = new EducationInfo(baseDataLibraryEntity.getContent());
            }
            return instance;
        } else {
            if (en_instance == null) {
                BaseDataLibraryEntity baseDataLibraryEntity = MApplication.getInstace().getLibraryDataByName("DataEducation_en");
                en_instance = new EducationInfo(baseDataLibraryEntity.getContent());
            }
            return en_instance;
        }
    }

    /**
     * Only 0 and 1 clear anything, while getInstance serves the English instance for every
     * non-zero value; with languageType 2, for example, the English cache stays.
     */
    public static void clearCache(int languageType) {
        if (languageType == 0) {
            instance = null;
        } else if (languageType == 1){
            en_instance = null;
        }
    }

    public void clean() {
        if (mData != null) {
            for (TreeEntity entity : mData) {
                entity.setChecked(false);
            }
        }
    }

    public List<TreeEntity> mData;

    private EducationInfo(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        mData = new ArrayList<TreeEntity>(jsonObj.length());
        int i = 0;
        int cnt = 0;
        // The loop ends once cnt equals the key count. Example: {"0":"a","2":"b"} reads a at i 0,
        // finds nothing at i 1, and reads b at i 2 with id 2.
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
