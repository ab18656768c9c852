/*
 * Requests the base section of one resume by id and hands the parsed JSON object to
 * ResumeBaseInfo, which builds the result. The resume id is always sent. If the reply is not a
 * JSON object, or ResumeBaseInfo rejects it with a JSONException, the result has all three slots
 * null.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeBaseInfo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionResumeBase {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class ResumeBasePacket extends BasePacket {

        private int mResumeId;

        public ResumeBasePacket(int id) {
            super(true, 1054, "api4/resume/base");
            mResumeId = id;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("resumeid", "" + mResumeId));
        }
    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class ResumeBaseHandler extends AbsHandleable {
        private static final String TAG = "ResumeBaseHandler";

        @Override
        public HandledResult handle2(String result) {
            HandledResult handledResult = null;
            try {
                JSONObject rootJsonRoot = null;
                ResumeBaseInfo rc = null;
                rootJsonRoot = new JSONObject(result);

                // Turning the JSON into fields is left to ResumeBaseInfo. This handler only checks
                // that the reply is an object and places the result in the third slot, leaving the
                // first two null.
                rc = new ResumeBaseInfo(rootJsonRoot);
                handledResult = new HandledResult(null, null, rc);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
