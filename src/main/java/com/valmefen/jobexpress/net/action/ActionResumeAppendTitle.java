/*
 * Requests the titles of a resume's additional information, optionally narrowed to one entry id,
 * and wraps the reply's top-level JSON array in a ResumeAppendInfoTitle. A reply that is not a
 * JSON array gives a HandledResult with all three slots null. The same happens if the
 * ResumeAppendInfoTitle constructor rejects the array with a JSONException or IOException.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeAppendInfoTitle;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取附加信息标题列表
 */
public class ActionResumeAppendTitle {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class ResumeAppendTitlePacket extends BasePacket {
        private int mResumeid;
        private int mId;

        public ResumeAppendTitlePacket(int resumeId) {
            // -1 stands for no id. encodeKVs sends id only when it is above zero, so this form
            // sends resumeid alone.
            this(resumeId, -1);
        }

        public ResumeAppendTitlePacket(int resumeId, int id) {
            super(true, 1035, "api4/resume/append_title");
            mResumeid = resumeId;
            mId = id;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("resumeid", "" + mResumeid));
            // An id of 0 or below is left out, the same as with the one-argument constructor.
            if (mId > 0) {
                mParams.add(new BasicNameValuePair("id", "" + mId));
            }
        }

    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class ResumeAppendTitleHandable extends AbsHandleable {

        @Override
        public HandledResult handle2(String result) {
                ResumeAppendInfoTitle resumeAppendInfoTitle;
                try {
                    // The reply must be a bare JSON array; a JSON object here throws and falls
                    // through to the null result.
                    JSONArray array = new JSONArray(result);
                    resumeAppendInfoTitle = new ResumeAppendInfoTitle(array);
                    return new HandledResult(null, null, resumeAppendInfoTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            return new HandledResult(null, null, null);
        }
    }
}
