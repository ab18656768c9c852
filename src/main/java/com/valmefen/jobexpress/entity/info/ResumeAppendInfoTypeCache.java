/*
 * Holds the list of resume section types that can be appended, one copy per language read from
 * bundled assets, and narrows it to the types a resume has not used yet. mAllData keeps every
 * type, with its array index as its id. mData is empty after construction and is filled only by a
 * siftData call, so callers must call siftData before reading it.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.data.assets.Utils;
import com.valmefen.jobexpress.entity.TreeEntity;
import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResumeAppendInfoTypeCache {
    private static ResumeAppendInfoTypeCache instance;

    public List<TreeEntity> mData;
    public List<TreeEntity> mAllData;
    private static ResumeAppendInfoTypeCache en_instance;
    public static ResumeAppendInfoTypeCache getInstance(int resume_type) throws JSONException, IOException {
        ResumeAppendInfoTypeCache result;
        if (resume_type == 0) {
            if (instance == null) {
                String jsonStr = Utils.getFromAssets(MApplication.getInstace()
                        .getAssets(), "json/DataAppendInfoType.json");
                instance = new ResumeAppendInfoTypeCache(jsonStr);
            }
            result = instance;
        } else {
            if (en_instance == null) {
                String jsonStr = Utils.getFromAssets(MApplication.getInstace()
                        .getAssets(), "json/DataAppendInfoType_en.json");
                en_instance = new ResumeAppendInfoTypeCache(jsonStr);
            }
            result = en_instance;
        }
        return result;
    }
    
    /**
     * Starts again from all types, then for each appended item removes the first remaining type
     * with an equal title. With types A, B, C and items B, B, the result is A, C: the second B
     * finds nothing left to remove.
     */
    public void siftData(ResumeAppendInfoListInfo appendList) {
        mData.clear();
        mData.addAll(mAllData);
        for (int i = 0; i < appendList.mData.size();i++) {
            for (int j = 0; j < mData.size();j++) {
                if (appendList.mData.get(i).getTitle().equals(mData.get(j).getTitle())) {
                    mData.remove(j);
                    break;
                }
            }
        }
        
    }
    
    /**
     * Does the same filtering, driven by the titles of a plain entry list.
     */
    public void siftData(List<SimpleListEntity> list) {
        mData.clear();
        mData.addAll(mAllData);
        for (int i = 0; i < list.size();i++) {
            for (int j = 0; j < mData.size();j++) {
                if (list.get(i).getTitle().equals(mData.get(j).getTitle())) {
                    mData.remove(j);
                    break;
                }
            }
        }
    }
    
    private ResumeAppendInfoTypeCache(String jsonStr) throws JSONException {
        JSONArray jsonArr = new JSONArray(jsonStr);
        mAllData = new ArrayList<TreeEntity>();
        mData = new ArrayList<TreeEntity>();
        for (int i = 0; i < jsonArr.length(); i++) {
            // Entries are plain strings, so ids follow array position: the third title gets id 2.
            String title = jsonArr.getString(i);
            TreeEntity entity = new TreeEntity(i, title, false, false, -1, 0);
            mAllData.add(entity);
        }
    }

}
