/*
 * Builds the request for one page of campus recruitment listings and turns the JSON reply into a
 * paged collection. CampusListPacket holds a page number, optional time, range and city filters
 * and an optional keyword. Its encodeKVs turns these into name-value parameters and leaves out any
 * filter that is not set. CampusListHandler.handle2 reads the totals and maxpage values and the
 * items.item array, and builds one CampusEntity per entry. It wraps them in a CollectionEntity
 * placed in the third slot of the HandledResult.
 */
package com.valmefen.jobexpress.net.action;

import android.text.TextUtils;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CampusEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园招聘列表页面请求
 *
 */
public class ActionCampusList {
    /**
     * 校园招聘列表页面请求数据包类
     */
    public static class CampusListPacket extends BasePacket {
        /**
         * Both constructors overwrite these initial values. The -1 defaults keep time, range and
         * city out of the request, and so does any value of zero or below.
         */
        private int mPage = 1;
        private int mTime = -1;
        private int mRange = -1;
        private int mCity = -1;
        /**
         * Stays null when the five-argument constructor is used, so no keyword parameter is sent.
         */
        private String mKeyword;

        public CampusListPacket(int Page, String mRequestUrl, int time, int range, int city) {
            // 1023 is the packet id handed to BasePacket along with the caller's URL.
            super(true, 1023, mRequestUrl);
            mPage = Page;
            mTime = time;
            mRange = range;
            mCity = city;
        }

        public CampusListPacket(int Page, String mRequestUrl, String keyword, int time, int range, int city) {
            super(true, 1023, mRequestUrl);
            mPage = Page;
            mTime = time;
            mRange = range;
            mCity = city;
            mKeyword = keyword;
        }

        @Override
        public void encodeKVs() {
            // page is always sent; limit is a BasePacket field and is sent as it stands.
            mParams.add(new BasicNameValuePair("page", "" + mPage));
            mParams.add(new BasicNameValuePair("limit", "" + limit));
            // Example: time 3, range -1 and city 0 add only time=3, because range and city are not
            // positive.
            if (mTime > 0) {
                mParams.add(new BasicNameValuePair("time", "" + mTime));
            }
            if (mRange > 0) {
                mParams.add(new BasicNameValuePair("range", "" + mRange));
            }
            if (mCity > 0) {
                mParams.add(new BasicNameValuePair("city", "" + mCity));
            }
            // The keyword goes out under the parameter name "name"; isEmpty treats null and empty
            // text alike, so neither is sent.
            if (!TextUtils.isEmpty(mKeyword)) {
                mParams.add(new BasicNameValuePair("name", mKeyword));
            }
        }
    }

    /**
     * 校园招聘列表页面请求数据处理类
     */
    public static class CampusListHandler extends AbsHandleable {
        private static final String TAG = CampusListHandler.class.getSimpleName();

        @Override
        public HandledResult handle2(String resultString) {
            List<CampusEntity> campusEntities=new ArrayList<CampusEntity>();
            CollectionEntity<CampusEntity> campusEntityJobCollectionEntity;
            JSONObject rootJsonObj;
            String totals, pid, dateline, title;
            int maxpage;
            HandledResult handledResult = null;
            JSONObject rootJsonRoot;
            JSONArray rootJsonArray;
            try {
                rootJsonRoot = new JSONObject(resultString);
                // totals is kept as text and maxpage as an int; if either key is missing, the
                // catch below takes over.
                totals = rootJsonRoot.getString("totals");
                maxpage = rootJsonRoot.getInt("maxpage");
                rootJsonObj = new JSONObject(resultString);
                rootJsonArray = rootJsonObj.getJSONObject("items").getJSONArray("item");
                // Each entry needs pid, dateline and title. Example: a reply with two items yields
                // a list of two entities in array order.
                for (int i = 0; i < rootJsonArray.length(); i++) {
                    CampusEntity campusEntity = new CampusEntity();
                    JSONObject campusEntityJsonObject = rootJsonArray.getJSONObject(i);
                    pid = campusEntityJsonObject.getString("pid");
                    dateline = campusEntityJsonObject.getString("dateline");
                    title = campusEntityJsonObject.getString("title");
                    campusEntity.setTitle(title);
                    campusEntity.setDateline(dateline);
                    campusEntity.setPid(pid);
                    campusEntities.add(campusEntity);
                }
                campusEntityJobCollectionEntity=new CollectionEntity<CampusEntity>(totals,maxpage,campusEntities);
                handledResult = new HandledResult(null, null, campusEntityJobCollectionEntity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null,
                        null);
            }
            return handledResult;
        }

    }

}
