/*
 * Requests one article by id from a URL the caller supplies and maps the whole reply object onto
 * an AriticleEntity, which the handler puts in the result's third slot.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.AriticleEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionAriticleDetail {

    public static class AriticleDetailHandler extends AbsHandleable {
        private static final String TAG = "AriticleDetailHandler";

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {
                JSONObject rootJsonRoot = new JSONObject(content);
                // The root object itself is mapped, with no wrapper key stripped first.
                AriticleEntity ariticleEntity = ParseJsonWithPojo.parseJson(AriticleEntity.class, rootJsonRoot);
                result = new HandledResult(null, null, ariticleEntity);
            } catch (JSONException e) {
                e.printStackTrace();
                // Only a JSONException is caught here, and it yields a result with every slot
                // null.
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }

    public static class AriticleDetailPacket extends BasePacket {
        private String mId;


        public AriticleDetailPacket(String requestUrl, String id) {
            super(true, 1046, requestUrl);
            mId = id;
        }

        @Override
        public void encodeKVs() {
            // The id is the only parameter added; the caller's URL decides the endpoint.
            mParams.add(new BasicNameValuePair("id", mId));
        }
    }
}
