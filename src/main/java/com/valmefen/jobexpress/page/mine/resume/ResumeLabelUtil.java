/*
 * Loads resume label text from a bundled JSON asset and looks labels up by key. One instance per
 * language is created on first request and then shared.
 */
package com.valmefen.jobexpress.page.mine.resume;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.data.assets.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLabelUtil {

    private static ResumeLabelUtil mInstance;
    private static ResumeLabelUtil mEnInstance;
    private static final long DEFALUT_ZH = 1367120438;
    private static final long DEFALUT_EN = 1367120438;
    private final static String CACHE_NAME_ZH = "MUI";
    private final static String CACHE_NAME_EN = "MUI_EN";


    private JSONObject mData;

    private static boolean needUpdate = false;
    private static boolean needUpdate_en = false;

    /**
     * Type 0 loads json/MUI.json and any other value loads json/MUI_EN.json. If the read or parse
     * throws, the error reaches the caller and the instance stays null, so the next call tries
     * again.
     */
    public static ResumeLabelUtil getInstance(int type) throws IOException, JSONException {
        if (type == 0) {
            if (mInstance == null) {
                String json = Utils.getFromAssets(MApplication.getInstace().getAssets(), "json/MUI.json");
                mInstance = new ResumeLabelUtil(json);
            }
            return mInstance;
        }else{
            if (mEnInstance == null) {
                String json = Utils.getFromAssets(MApplication.getInstace().getAssets(), "json/MUI_EN.json");
                mEnInstance = new ResumeLabelUtil(json);
            }
            return mEnInstance;
        }
    }

    private ResumeLabelUtil(String json) throws JSONException {
        mData = new JSONObject(json);
    }

    /**
     * Holds the same lock as getLabel, so a lookup never runs while the data is being replaced.
     */
    private synchronized void updateJson(String json) throws JSONException {
        mData = new JSONObject(json);
    }

    /**
     * Returns null when the key is missing; a key that is present has its value returned as a
     * string, and non-string values are converted.
     */
    public synchronized String getLabel(String id) {
        String label = null;
        if (mData.has(id)) {
            label = mData.optString(id);
        }
        return label;
    }

    public static boolean needUpdate() {
        return needUpdate;
    }

    public static boolean needUpdateEn() {
        return needUpdate_en;
    }

}
