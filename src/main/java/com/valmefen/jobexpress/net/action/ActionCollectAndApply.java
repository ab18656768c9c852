/*
 * Sends a collect or apply request for one job id, with the endpoint and packet id both chosen by
 * the caller. CollectAndApplyPacket encodes only the jid and a submit flag, so the same class can
 * serve more than one action. The handler reads code, msg and status from the reply into a
 * StatusEntity placed in the third slot of the HandledResult. Any missing key or unparsable text
 * gives a result with all slots null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.StatusEntity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *收藏或申请请求相关
 *
 */
public class ActionCollectAndApply {
    public static class CollectAndApplyPacket extends BasePacket{
        /**
         * The only request-specific value; it is sent unchanged as "jid".
         */
        private String jid;

        /**
         * The caller's url and id go straight to BasePacket, so choosing which action to perform
         * is up to the caller.
         */
        public CollectAndApplyPacket(String url, int id, String jid) {
            super(false, id, url);
            this.jid = jid;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("jid", jid));
            // submit=true is always added after jid.
            mParams.add(new BasicNameValuePair("submit", "true"));
        }
    }

    public static class CollectAndApplyHandler extends AbsHandleable{
        private static final String TAG = CollectAndApplyHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            StatusEntity entity = null;
            try {
                json = new JSONObject(resultString);
                // All three keys are required; code must be numeric for getInt.
                int code = json.getInt("code");
                String msg = json.getString("msg");
                String status = json.getString("status");
                entity = new StatusEntity();
                entity.setCode(code);
                entity.setMsg(msg);
                entity.setStatus(status);
                // A single StatusEntity goes in the third HandledResult slot.
                handledResult = new HandledResult(null, null, entity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
