/*
 * Parses IT-skill library data into a two-level tree and caches one copy per resume language: type
 * 0 reads "DataItskill", and any other type reads "DataItskill_en". Every entry lands in mAllData.
 * Entries whose pid is not positive are roots and also go into mUiData, the list a UI shows and
 * expands, and into mParentData, the saved roots that clean uses to rebuild mUiData. The three
 * lists share the same TreeEntity objects, so a check made through one list shows through the
 * others.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItSkillsInfo {
    private static ItSkillsInfo instance;
    /** ui加载数据 */
    public List<TreeEntity> mUiData;
    /** 全部的数据 */
    public List<TreeEntity> mAllData;
    /** 父节点数据 */
    private List<TreeEntity> mParentData;

    private static ItSkillsInfo en_instance;

    public static ItSkillsInfo getInstance(int resume_type)
            throws JSONException, IOException {
        ItSkillsInfo result;
        if (resume_type == 0) {
            if (instance == null) {
                BaseDataLibraryEntity baseDataLibraryEntity = MApplication
                        .getInstace().getLibraryDataByName("DataItskill");
                instance = new ItSkillsInfo(baseDataLibraryEntity.getContent());
            }
            result = instance;
        } else {
            if (en_instance == null) {
                BaseDataLibraryEntity baseDataLibraryEntity = MApplication
                        .getInstace().getLibraryDataByName("DataItskill_en");
                en_instance = new ItSkillsInfo(baseDataLibraryEntity.getContent());
            }
            result = en_instance;
        }
        return result;
    }

    /**
     * Any nonzero type clears the English copy, matching how getInstance picks it.
     */
    public static void clearCache(int resume_type) {
        if (resume_type == 0) {
            instance = null;
        } else {
            en_instance = null;
        }
    }

    public static ItSkillsInfo getInstance() throws JSONException, IOException {
        return getInstance(0);
    }

    /**
     * Throws away any children inserted into mUiData by restoring only the roots, then unchecks
     * every entry and collapses the roots.
     */
    public void clean() {
        mUiData.clear();
        mUiData.addAll(mParentData);
        Iterator<TreeEntity> allIter = mAllData.iterator();
        while (allIter.hasNext()) {
            TreeEntity entity = allIter.next();
            entity.setChecked(false);
        }
        allIter = mUiData.iterator();
        while (allIter.hasNext()) {
            TreeEntity entity = allIter.next();
            entity.setChecked(false);
            entity.setExpanded(false);
        }
    }

    private ItSkillsInfo(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONArray array = json.getJSONArray("data");

        mAllData = new ArrayList<TreeEntity>(array.length());
        mUiData = new ArrayList<TreeEntity>();
        mParentData = new ArrayList<TreeEntity>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            int id = jsonObject.getInt("id");
            String title = jsonObject.getString("name");
            int pid = jsonObject.getInt("pid");
            // A pid of 0 or below marks a root. With pid 12, the entry becomes a child built with
            // 12 and a last argument of 1; a root gets its own pid and 0.
            boolean isChild = (pid > 0);
            TreeEntity entity = new TreeEntity(id, title, isChild, !isChild,
                    pid, isChild ? 1 : 0);

            mAllData.add(entity);
            if (!isChild) {
                mUiData.add(entity);
                mParentData.add(entity);
            }
        }
    }
}
