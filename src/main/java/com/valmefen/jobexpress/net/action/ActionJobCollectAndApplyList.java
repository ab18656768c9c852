package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CityEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.JobEntity;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and parser for the job list from the bookjoblist endpoint, filtered by the type passed
 * in.
 */
public class ActionJobCollectAndApplyList {
    public static class JobCollectAndApplyListPacket extends BasePacket {
        private String type;

        public JobCollectAndApplyListPacket(String type) {
            super(true, 1012, "api4/job/bookjoblist");
            this.type = type;
        }

        /**
         * Paging uses the inherited page and limit fields. The type is sent exactly as given to
         * the constructor.
         */
        @Override public void encodeKVs() {
            mParams.add(new BasicNameValuePair("page", "" + this.page));
            mParams.add(new BasicNameValuePair("limit", "" + this.limit));
            mParams.add(new BasicNameValuePair("type", type));
        }
    }

    public static class JobCollectAndApplyListHandler extends AbsHandleable {

        private static final String TAG = "JobCollectAndApplyListHandler";

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {

                List<JobEntity> jobEntities = new ArrayList<JobEntity>();
                // The response must carry totals, maxpage and items.item. If any of these or any
                // required item field is missing, the outer catch fails the whole page with a null
                // payload. The bad item is not skipped on its own.
                JSONObject rootJsonRoot = new JSONObject(content);
                String totals = rootJsonRoot.getString("totals");
                int maxpage = rootJsonRoot.getInt("maxpage");

                JSONObject rootJsonObj = new JSONObject(content);
                JSONObject itemsJsonObj = rootJsonObj.getJSONObject("items");
                JSONArray itemArray = itemsJsonObj.getJSONArray("item");

                for (int i = 0; i < itemArray.length(); i++) {
                    JobEntity jobEntity = new JobEntity();
                    JSONObject item = itemArray.getJSONObject(i);

                    String id = item.getString("id");
                    String jobName = item.getString("job_name");
                    String companyName = item.getString("company_name");
                    String deteline = item.getString("dateline");
                    CityEntity cityEntity = new CityEntity();

                    // The city may come as an object with name and children, or as a plain value.
                    // The object form is tried first, and the catch falls back to the plain value.
                    try {
                        JSONObject cityJsonObj = item.getJSONObject("city");
                        cityEntity.setName(cityJsonObj.getString("name"));

                        Map<String, String> children = new HashMap<String, String>();
                        JSONObject childrenJsonObj = cityJsonObj.getJSONObject("children");
                        Iterator it = childrenJsonObj.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String val = childrenJsonObj.getString(key);
                            children.put(key, val);
                        }
                    } catch (JSONException e) {
                        LoggerUtil.LogE(TAG, e.getMessage());
                        // If this read throws as well, the exception leaves the inner catch and
                        // fails the whole response through the outer one.
                        String city = item.getString("city");
                        if (cityEntity.getName() == null) { // 城市为对象时已取其name
                            cityEntity.setName(city);
                        }
                    }

                    jobEntity.setJob_name(jobName);
                    jobEntity.setId(id);
                    jobEntity.setDateline(deteline);
                    jobEntity.setCompany_name(companyName);
                    jobEntity.setCity(cityEntity);
                    jobEntities.add(jobEntity);
                }
                // An empty item array still gives a collection, holding an empty list.
                CollectionEntity<JobEntity> jobEntityJobCollectionEntity = new
                        CollectionEntity<JobEntity>(totals, maxpage, jobEntities);
                result = new HandledResult(null, null, jobEntityJobCollectionEntity);

            } catch (JSONException e) {
                e.printStackTrace();
                // A failure returns a null payload instead of throwing, so callers must check for
                // null.
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }
}
