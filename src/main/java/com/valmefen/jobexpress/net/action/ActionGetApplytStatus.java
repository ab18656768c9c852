/*
 * Asks the GetApply endpoint for the apply status of one item, given its id and id type. The
 * caller chooses the packet id, while the URL is fixed. The handler reads status as an int and
 * code as text, then stores status as text and code as an int in a StatusEntity. That entity goes
 * in the third slot of the HandledResult, and a reply missing either key gives a result with all
 * slots null.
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
 *获取申请状态
 *
 */
public class ActionGetApplytStatus {
    public static class GetApplytStatusPacket extends BasePacket {
        /**
         * Both are sent exactly as passed, with no check for null.
         */
        private String mId, mIdType;

        public GetApplytStatusPacket(int mPackId, String idtype, String id) {
            // The packet id comes from the caller, so one endpoint can serve packets with
            // different ids.
            super(true, mPackId, "api4/bookmark/GetApply");
            mId=id;
            mIdType=idtype;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("id", mId));
            // The id type goes out as "idtype".
            mParams.add(new BasicNameValuePair("idtype", mIdType));
        }
    }

    public static class GetApplytStatusHandler extends AbsHandleable{
        private static final String TAG = GetApplytStatusHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            StatusEntity statusEntity = null;
            try {
                json = new JSONObject(resultString);
                // status must be numeric here and is turned back into text below. Example: 1 is
                // stored as "1".
                int status = json.getInt("status");
                // code is read as text and must hold decimal digits for the parseInt below.
                String code = json.getString("code");
                statusEntity = new StatusEntity();
                statusEntity.setStatus(String.valueOf(status));
                statusEntity.setCode(Integer.parseInt(code));
                // msg is not read from this reply, unlike the collect handlers.
                handledResult = new HandledResult(null, null, statusEntity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
