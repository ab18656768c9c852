/*
 * Requests one job fair by id and maps the JSON reply onto a JobfairEntity through
 * ParseJsonWithPojo, which receives the target class and the parsed object. As in ActionJobDetail,
 * setUrl swaps the request url and stops the id from being sent.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.JobfairEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJobfairDetail {
    /**
     * Request for a job fair's detail, looked up by id; {@link #setUrl(String)} replaces the
     * request url and drops the id parameter.
     */
    public static class JobfairDetailPacket extends BasePacket {
        private String mID;
        /**
         * This flag is package-private, unlike the private one in ActionJobDetail, so other code
         * in this package can also change it.
         */
        boolean isNeedId = true;

        public JobfairDetailPacket(String id) {
            super(true, 1027, "api4/jobfair/view");
            mID = id;
        }

        @Override
        public void encodeKVs() {  // 请求参数
            if (isNeedId) {
                // A null id is sent as the text "null" because of the concatenation.
                mParams.add(new BasicNameValuePair("id", "" + mID));    // 招聘会id
            }
        }

        public void setUrl(String url) {
            setmRequestUrl(url);
            isNeedId = false;
        }
    }

    public static class JobfairDetailHandler extends AbsHandleable {

        private static final String TAG = "JobfairDetailHandler";

        @SuppressWarnings("unchecked")
        @Override
        public HandledResult handle2(String content) {
            HandledResult result;

            try {
                //parse result to  job fair entity
                Class<JobfairEntity> c = JobfairEntity.class;
                JSONObject jsonObject = new JSONObject(content);
                // Only JSONException is caught here; the returned HandledResult carries whatever
                // parseJson returns.
                result = new HandledResult(null, null, ParseJsonWithPojo.parseJson(c, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }
}
