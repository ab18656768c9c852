/*
 * Builds and caches one flat list of industry entries parsed from the "DataIndustry" library data,
 * plus a shared "select all" entry. Both are created lazily in getInstance, so clean does nothing
 * before the first getInstance call. clearCache drops only the list: the next getInstance reparses
 * it, while AllPickElement survives.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.TreeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryInfo {
    private static IndustryInfo instance;

    /** ui加载数据 */
    public List<TreeEntity> mData;
    /**
     * Has id 0 and is labelled from the sift_industry string resource; callers may insert it into
     * mData, and clean takes it back out.
     */
    public static TreeEntity AllPickElement;

    public static IndustryInfo getInstance()
            throws JSONException, IOException {
        if (instance == null) {
            BaseDataLibraryEntity baseDataLibraryEntity = MApplication
                    .getInstace().getLibraryDataByName("DataIndustry");
            instance = new IndustryInfo(baseDataLibraryEntity.getContent());
        }
        if (AllPickElement == null) {
            String allPickerStr = MApplication.getInstace().getString(
                    R.string.sift_industry);
            AllPickElement = new TreeEntity(0, allPickerStr, false, false, -1,
                    0);
        }

        return instance;
    }

    public static void clearCache() {
        instance = null;
    }

    /**
     * Takes AllPickElement out of the list before unchecking, so the shared list goes back to
     * holding only the parsed entries.
     */
    public static void clean() {
        if (instance != null) {
            if (AllPickElement != null) {
                AllPickElement.setChecked(false);
                instance.mData.remove(AllPickElement);
            }
			for (TreeEntity entity : instance.mData) {
				entity.setChecked(false);
			}
        }
    }

    private IndustryInfo(String jsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStr);
        mData = new ArrayList<TreeEntity>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optInt and optString fall back to 0 and "" when a key is missing, so a malformed
            // item still yields an entry.
            int id = jsonObject.optInt("id");
            String title = jsonObject.optString("name");
            TreeEntity entity = new TreeEntity(id, title, false, false, -1, 0);
            mData.add(entity);
        }

    }
}
