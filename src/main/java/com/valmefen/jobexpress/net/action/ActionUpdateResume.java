/*
 * Updates one list section of a resume, chosen by a type number. UpdateResumePacket maps type 4 to
 * packet id 1056 on the inter path and type 5 to 1057 on the certificate path. It then posts the
 * items string under the matching key. UpdateResumeHandler picks the parser by the operation id
 * and builds a ResumeItSkillsListInfo or a ResumeCertListInfo from the reply.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.ResumeCertListInfo;
import com.valmefen.jobexpress.entity.info.ResumeItSkillsListInfo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActionUpdateResume {

  public static class UpdateResumeHandler extends AbsHandleable {

    private static final String TAG = "UpdateResumeHandler";

    @Override
    public HandledResult handle2(String content) {
      return new HandledResult(null, null, parseJsonWithEntity(content));
    }

    private Object parseJsonWithEntity(String content) {
      Object ret = null;
      try {
        // The cases match the ids the packet assigns. Any other id, or any exception while
        // parsing, leaves the payload null.
        switch (mOperation.getId()) {   // 本次请求的包ID
          case 1056: {
            ret = new ResumeItSkillsListInfo(new JSONObject(content));
            break;
          }
          case 1057: {
            ret = new ResumeCertListInfo(new JSONObject(content));
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return ret;
    };
  }

  public static class UpdateResumePacket extends BasePacket {

    private int mType = 0;
    private int mResumeId = 0;
    private String mItems = null;

    public UpdateResumePacket(int resumeId, int type, String items) {
      // The packet starts with id 0 and an empty URL. Only types 4 and 5 replace them, so any
      // other type keeps both.
      super(false, 0, "");
      mResumeId = resumeId;
      mType = type;
      mItems = items;
      switch (mType) {
        case 4: {
          mPackId = 1056;
          this.setmRequestUrl("api4/resume/inter");
          break;
        }
        case 5: {
          mPackId = 1057;
          this.setmRequestUrl("api4/resume/certificate");
          break;
        }
      }
    }

    @Override
    public void encodeKVs() {
      mParams.add(new BasicNameValuePair("submit", "true"));
      mParams.add(new BasicNameValuePair("resumeid", mResumeId + ""));
      // Items are added only when non-null and the type is 4 or 5. resumeid and submit are always
      // sent.
      if (mItems != null) {
        switch (mType) {
          case 4: {
            mParams.add(new BasicNameValuePair("inter", mItems));
            break;
          }
          case 5: {
            mParams.add(new BasicNameValuePair("certificate", mItems));
            break;
          }
        }
      }
    };
  }
}
