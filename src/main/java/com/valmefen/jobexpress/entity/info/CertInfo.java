/*
 * Loads the certificate list as a two-level tree from library data. One cached instance is kept
 * for languageType 0 (DataCert) and one for any other value (DataCert_en). Each entry of the JSON
 * data array becomes a TreeEntity: entries with pid above 0 are level-1 children, and the rest are
 * level-0 parents. mAllData keeps every node in input order, mParentData keeps the parents only,
 * and mUiData starts as the parents and is the list callers change while browsing. clean puts
 * mUiData back to the parents and clears the flags.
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

public class CertInfo {
    private static CertInfo instance;
    private static CertInfo en_instance;
    /**
     * All nodes, parents and children alike, in the order of the data array.
     */
    public List<TreeEntity> mAllData;
    public List<TreeEntity> mUiData;
    /**
     * Fixed list of the top-level nodes that clean uses to rebuild mUiData.
     */
    private List<TreeEntity> mParentData;

    public static CertInfo getInstance(int languageType) throws JSONException, IOException {
        if (languageType == 0) {
            if (instance == null) {
                BaseDataLibraryEntity libraryEntity = MApplication.getInstace().getLibraryDataByName("DataCert");
                instance = new CertInfo(libraryEntity.getContent());
            }
            return instance;
        } else {
            if (en_instance == null) {
                BaseDataLibraryEntity libraryEntity = MApplication.getInstace().getLibraryDataByName("DataCert_en");
                en_instance = new CertInfo(libraryEntity.getContent());
            }
            return en_instance;
        }
    }

    public static void clearCache(int languageType) {
        if (languageType == 0) {
            instance = null;
        } else {
            en_instance = null;
        }
    }

    /**
     * Resets mUiData to the top-level nodes first, then unchecks every node. Because mUiData now
     * holds the same objects as mParentData, the second loop collapses exactly those top-level
     * nodes.
     */
    public void clean() {
        mUiData.clear();
        mUiData.addAll(mParentData);

        for (TreeEntity element : mAllData) {
            element.setChecked(false);
        }
        for (TreeEntity element : mUiData) {
            element.setChecked(false);
            element.setExpanded(false);
        }
    }

    private CertInfo(String json) throws JSONException  {
        JSONObject jsonObj = new JSONObject(json);

        JSONArray jsonArray = jsonObj.getJSONArray("data");
        mAllData = new ArrayList<TreeEntity>(jsonArray.length());
        mUiData = new ArrayList<TreeEntity>();
        mParentData = new ArrayList<TreeEntity>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            int id = item.getInt("id");
            String title = item.getString("name");
            // A pid of 0 or below marks a top-level node; for example, pid 3 makes a level-1 child
            // with parentId 3 and hasChild false.
            int pid = item.getInt("pid");

            boolean isChild = false;
            if (pid > 0) {
                isChild = true;
            }
            TreeEntity element = new TreeEntity(id, title, isChild, !isChild, pid, isChild?1:0);
            mAllData.add(element);
            if (!isChild) {
                mUiData.add(element);
                mParentData.add(element);
            }
        }
    }
}
