/*
 * Requests one page of job-guide articles for a category and parses the reply into a
 * CollectionEntity of JobGuideListEntity items, along with the total count and the page count. The
 * packet always sends the category id, the page and the inherited limit. The handler expects
 * "maxpage" and "totals" on the root, and an "items" object that wraps an "item" array.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.JobGuideListEntity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJobGuideList {
    public static class JobGuideListPacket extends BasePacket {

        private int mCategoryId;
        private int mPage;

        /**
         * 求职指南列表请求
         *
         * @param categoryId 对应分类Id
         * @param page       页面索引号
         */
        public JobGuideListPacket(int categoryId, int page) {
            super(true, 1079, "api4/guide/list");
            mCategoryId = categoryId;
            mPage = page;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("cid", "" + mCategoryId));
            mParams.add(new BasicNameValuePair("page", "" + mPage));
            // limit is inherited from BasePacket and never assigned in this class, so the page
            // size is whatever the base class holds when encodeKVs runs.
            mParams.add(new BasicNameValuePair("limit", "" + limit));
        }
    }

    /**
     * 数据解析
     */
    public static class JobGuideListHandler extends AbsHandleable {

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {
                ArrayList<JobGuideListEntity> mData = new ArrayList<>();
                JSONObject json = new JSONObject(content);
                int mMaxPage = json.getInt("maxpage");
                String mTotals = json.getString("totals");
                // json is reassigned here to the "items" object, so maxpage and totals must be
                // read before this line because they live on the root.
                json = json.getJSONObject("items");
                JSONArray jsonArr = json.getJSONArray("item");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject item = jsonArr.getJSONObject(i);
                    int id = item.getInt("id");
                    int cid = item.getInt("cid");
                    String name = item.getString("name");
                    String date = item.getString("dateline");
                    // The constructor takes cid before id; for example, an item
                    // {"id":5,"cid":2,...} becomes JobGuideListEntity(2, 5, name, date).
                    JobGuideListEntity element = new JobGuideListEntity(cid, id, name, date);
                    mData.add(element);
                }

                CollectionEntity<JobGuideListEntity> collectionEntity = new CollectionEntity<>
                        (mTotals, mMaxPage, mData);
                result = new HandledResult(null, null, collectionEntity);

            } catch (JSONException e) {
                e.printStackTrace();
                // Any malformed item aborts the whole page; no partial list is returned.
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }
}
