/*
 * Serves ten kinds of resume sub-list, such as work, education and training, through one packet
 * and one handler that both switch on the packet id. The packet maps the id to an endpoint URL and
 * sends the resume id. The handler reads the id of the running operation and picks the matching
 * class to parse the reply into. The two switches must list the same ids, so adding a section
 * means adding a case to each. Id 1035 is not here because it belongs to ResumeAppendTitlePacket.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeAppendInfoListInfo;
import com.valmefen.jobexpress.entity.info.ResumeCertListInfo;
import com.valmefen.jobexpress.entity.info.ResumeEducationListInfo;
import com.valmefen.jobexpress.entity.info.ResumeItSkillsListInfo;
import com.valmefen.jobexpress.entity.info.ResumeLanguageListInfo;
import com.valmefen.jobexpress.entity.info.ResumeProExpListInfo;
import com.valmefen.jobexpress.entity.info.ResumeSchoolRewardsListInfo;
import com.valmefen.jobexpress.entity.info.ResumeTrainingListInfo;
import com.valmefen.jobexpress.entity.info.ResumeWorkExpListInfo;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专长信息列表
 */
public class ActionResumeList {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class ResumeListPacket extends BasePacket {
        private int mResumeId;

        /**
         * @param packId   数据包的id
         * @param resumeId 简历id
         */
        public ResumeListPacket(int packId, int resumeId) {
            // The URL starts empty and is set by the switch below; an id with no case keeps the
            // empty URL.
            super(true, packId, "");
            mResumeId = resumeId;

            // Ids run from 1034 to 1044, skipping 1035. For example, 1036 gives api4/resume/work
            // and 1044 gives api4/resume/train.
            switch (packId) {
                case 1044:
                    setmRequestUrl("api4/resume/train");
                    break;
                case 1043:
                    setmRequestUrl("api4/resume/reward");
                    break;
                case 1042:
                    setmRequestUrl("api4/resume/items");
                    break;
                case 1041:
                    setmRequestUrl("api4/resume/language");
                    break;
                case 1040:
                    setmRequestUrl("api4/resume/inter");
                    break;
                case 1039:
                    setmRequestUrl("api4/resume/certificate");
                    break;
                case 1038:
                    setmRequestUrl("api4/resume/append");
                    break;
                case 1037:
                    setmRequestUrl("api4/resume/education");
                    break;
                case 1036:
                    setmRequestUrl("api4/resume/work");
                    break;
                case 1034:
                    setmRequestUrl("api4/resume/colleges");
                    break;
            }
        }

        @Override
        public void encodeKVs() {
            // Every section is requested the same way, by resume id alone.
            mParams.add(new BasicNameValuePair("resumeid", "" + mResumeId));
        }

    }
    // ===========================================================
    // Handler
    // ===========================================================

    public static class ResumeListHandable extends AbsHandleable {
        @Override
        public HandledResult handle2(String result) {
            try {
                Object object = null;

                // This id must equal the packId given to ResumeListPacket, since it is the only
                // way the handler knows which section the reply holds.
                switch (mOperation.getId()) {   // 本次请求的包ID
                    case 1044:
                        object = new ResumeTrainingListInfo(new JSONArray(result));
                        break;
                    case 1043:
                        object = new ResumeSchoolRewardsListInfo(new JSONArray(result));
                        break;
                    case 1042:
                        object = new ResumeProExpListInfo(new JSONArray(result));
                        break;
                    case 1041:
                        object = new ResumeLanguageListInfo(new JSONArray(result));
                        break;
                    // 1040 and 1039 expect a JSON object, while every other section expects an
                    // array. A reply of the other shape throws JSONException and ends in the null
                    // result.
                    case 1040:
                        object = new ResumeItSkillsListInfo(new JSONObject(result));
                        break;
                    case 1039:
                        object = new ResumeCertListInfo(new JSONObject(result));
                        break;
                    case 1038:
                        object = new ResumeAppendInfoListInfo(new JSONArray(result));
                        break;
                    case 1037:
                        object = new ResumeEducationListInfo(new JSONArray(result));
                        break;
                    case 1036:
                        object = new ResumeWorkExpListInfo(new JSONArray(result));
                        break;
                    case 1034:
                        // For 1034 no wrapper class is used, so the caller gets the raw JSONArray.
                        object = new JSONArray(result);
                        break;
                }
                // An id with no case leaves object null, which yields the same all-null result as
                // a parse failure.
                return new HandledResult(null, null, object);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new HandledResult(null, null, null);
        }
    }
}
