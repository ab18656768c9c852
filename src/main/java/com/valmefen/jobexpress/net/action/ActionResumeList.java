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
            super(true, packId, "");
            mResumeId = resumeId;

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

                switch (mOperation.getId()) {   // 本次请求的包ID
                    case 1044:
                        ResumeTrainingListInfo resumeTrainingListInfo = new ResumeTrainingListInfo(new JSONArray(result));
                        object = resumeTrainingListInfo;
                        break;
                    case 1043:
                        ResumeSchoolRewardsListInfo resumeSchoolRewardsListInfo = new ResumeSchoolRewardsListInfo(new JSONArray(result));
                        object = resumeSchoolRewardsListInfo;
                        break;
                    case 1042:
                        ResumeProExpListInfo resumeProExpListInfo = new ResumeProExpListInfo(new JSONArray(result));
                        object = resumeProExpListInfo;
                        break;
                    case 1041:
                        ResumeLanguageListInfo resumeLanguageListInfo = new ResumeLanguageListInfo(new JSONArray(result));
                        object = resumeLanguageListInfo;
                        break;
                    case 1040:
                        ResumeItSkillsListInfo resumeItSkillsListInfo = new ResumeItSkillsListInfo(new JSONObject(result));
                        object = resumeItSkillsListInfo;
                        break;
                    case 1039:
                        ResumeCertListInfo resumeCertListInfo = new ResumeCertListInfo(new JSONObject(result));
                        object = resumeCertListInfo;
                        break;
                    case 1038:
                        ResumeAppendInfoListInfo resumeAppendInfoListInfo = new ResumeAppendInfoListInfo(new JSONArray(result));
                        object = resumeAppendInfoListInfo;
                        break;
                    case 1037:
                        ResumeEducationListInfo resumeEducationListInfo = new ResumeEducationListInfo(new JSONArray(result));
                        object = resumeEducationListInfo;
                        break;
                    case 1036:
                        ResumeWorkExpListInfo resumeWorkExpListInfo = new ResumeWorkExpListInfo(new JSONArray(result));
                        object = resumeWorkExpListInfo;
                        break;
                    case 1034:
                        object = new JSONArray(result);
                        break;
                }
                HandledResult handledResult = new HandledResult(null, null, object);
                return handledResult;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new HandledResult(null, null, null);
        }
    }
}
