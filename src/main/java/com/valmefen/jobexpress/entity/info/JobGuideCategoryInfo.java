/*
 * Turns a JSON object keyed by numeric strings into a list of titled entries, each using its key
 * as its id.
 */
package com.valmefen.jobexpress.entity.info;

import com.valmefen.jobexpress.entity.other.SimpleListEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobGuideCategoryInfo {
    public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public List<SimpleListEntity> mData;
    
    public JobGuideCategoryInfo(JSONObject jsonObj) throws JSONException {
        mData = new ArrayList<SimpleListEntity>();
        // Probes keys "0", "1" and upward until it has found as many as the object holds, so
        // output comes in ascending key order; keys "0", "2" and "5" stop the probe at 5.
        for (int index = 0, count = 0; count < jsonObj.length();index++) {
            if (jsonObj.has(index + "")) {
                String title = jsonObj.getString(index+"");
                SimpleListEntity entity = new SimpleListEntity(index,title,null);
                mData.add(entity);
                count++;
            }
        }
    }
}
