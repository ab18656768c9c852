/*
 * Deletes one entry from a section of the user's resume, picking the endpoint and packet id from a
 * numeric section type. DeleteResumeItemPacket starts with packet id 0 and an empty URL, then
 * overwrites both in its constructor's switch. encodeKVs always sends the item id with a submit
 * flag. The handler wraps the JSON object reply in a ResumeIndexInfo placed in the third slot of
 * the HandledResult, or returns a result with all slots null on a parse error.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeIndexInfo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除简历条目
 *
 */
public class ActionDeleteResumeItem {
    public static class DeleteResumeItemPacket extends BasePacket{
        /**
         * Section type; only 0, 1, 2, 3, 6, 7 and 8 are mapped below.
         */
        private int mType;
        private String mId;

        public DeleteResumeItemPacket(int type, String id) {
            // The id 0 and empty URL are only placeholders until the switch below replaces them.
            super(false, 0, "");
            mType=type;
            mId=id;
            // Example: type 3 sets packet id 1061 and the delete_language URL. Any type not
            // listed, such as 4 or 5, leaves id 0 and an empty URL.
            switch (mType) {
                case 2:// 工作经历
                    mPackId=1064;
                    setmRequestUrl("api4/resume/delete_work");
                    break;
                case 7:// 项目经验
                    mPackId=1060;
                    setmRequestUrl("api4/resume/delete_items");
                    break;
                case 1:// 培训经历
                    mPackId=1063;
                    setmRequestUrl("api4/resume/delete_train");
                    break;
                case 6:// 荣誉证书
                    mPackId=1062;
                    setmRequestUrl("api4/resume/delete_reward");
                    break;
                case 3:// 语言能力
                    mPackId=1061;
                    setmRequestUrl("api4/resume/delete_language");
                    break;
                case 0:// 教育经历
                    mPackId=1059;
                    setmRequestUrl("api4/resume/delete_education");
                    break;
                case 8:// 其他经验
                    mPackId=1058;
                    setmRequestUrl("api4/resume/delete_append");
                    break;
            }
        }

        @Override
        public void encodeKVs() {
            // The same two parameters are sent whichever section is targeted; only the URL
            // differs.
            mParams.add(new BasicNameValuePair("submit", "true"));
            mParams.add(new BasicNameValuePair("id", mId));
        }
    }

    public static class DeleteResumeItemHandler extends AbsHandleable{
        @Override
        public HandledResult handle2(final String resultString) {
            ResumeIndexInfo rii;
            JSONObject jb;
            try {
                jb = new JSONObject(resultString);
                // The whole reply object is handed to ResumeIndexInfo, which reads what it needs
                // from it.
                rii = new ResumeIndexInfo(jb);
                return new HandledResult(null,null,rii);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSONException the exception is printed and a result with all slots null is
                // returned.
                return new HandledResult(null,null,null);
            }
        }
    }
}
