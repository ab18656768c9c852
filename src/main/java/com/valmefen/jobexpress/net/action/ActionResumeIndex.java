/*
 * Requests the resume index for one resume type and builds a ResumeIndexInfo from the JSON object
 * reply. The type is sent as a string under the key type. Any JSONException, whether from parsing
 * or from the ResumeIndexInfo constructor, produces an all-null HandledResult instead of
 * propagating.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeIndexInfo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionResumeIndex {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class ResumeIndexPacket extends BasePacket {
        private int mResumeType;

        public ResumeIndexPacket(int type) {
            super(true, 1053, "api4/resume/index");
            mResumeType = type;

        }

        @Override
        public void encodeKVs() {
            // The type is sent as given, with no range check, so any int, including negatives, is
            // encoded.
            mParams.add(new BasicNameValuePair("type", "" + mResumeType));
        }

    }
    // ===========================================================
    // Handler
    // ===========================================================

    public static class ResumeIndexHandler extends AbsHandleable {

        @Override
        public HandledResult handle2(String result) {
            HandledResult handledResult = null;
            try {
                JSONObject rootJsonRoot = new JSONObject(result);
                // The built ResumeIndexInfo goes in the third slot of the result, and the bundle
                // and list slots stay null.
                ResumeIndexInfo rii = new ResumeIndexInfo(rootJsonRoot);
                handledResult = new HandledResult(null, null, rii);
                return handledResult;
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
                return handledResult;
            }
        }
    }
}
