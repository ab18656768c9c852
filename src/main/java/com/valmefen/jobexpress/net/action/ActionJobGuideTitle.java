/*
 * Fetches the job-guide category list from a url the caller supplies, adding no parameters. The
 * whole parsed JSON object goes to JobGuideCategoryInfo, which builds the result itself.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.JobGuideCategoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求求职指南目录项目action
 */
public class ActionJobGuideTitle {

    public static class JobGuideTitlePacket extends BasePacket {
        public JobGuideTitlePacket(String url) {
            super(false, 1079, url);
        }

        /**
         * Adds nothing to mParams, so the only request input is the url passed to the constructor.
         */
        @Override
        public void encodeKVs() {
        }
    }

    public static class JobGuideTitleHandler extends AbsHandleable {

        private static final String TAG = "JobGuideTitleHandler";

        @Override
        public HandledResult handle2(String content) {
            HandledResult result;
            try {

                // A JSONException from parsing content, or one thrown while building
                // JobGuideCategoryInfo, lands in the catch below and produces null data.
                JobGuideCategoryInfo jdcInfo = new JobGuideCategoryInfo(new JSONObject(content));
                result = new HandledResult(null, null, jdcInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                result = new HandledResult(null, null, null);
            }
            return result;
        }
    }

}
