/*
 * Fetches the list of sign-in activities for a user type. ActivityListPacket sends the type as the
 * usertype parameter, and ActivityListHandler parses the items.item array into ActiveEntity
 * objects, which it returns in the result's second slot. For a student request the handler also
 * updates the local store through SigninOperation before it returns.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;
import alverel.operation.GetOperation;

import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;
import com.valmefen.jobexpress.enums.SigninType;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到活动列表接口
 */
public class ActionActiveList {
  public static class ActivityListHandler extends AbsHandleable {

    @Override
    public HandledResult handle2(String content) {
      HandledResult result;
      try {
        JSONObject jsonObject = new JSONObject(content);
        JSONArray rootJsonArray = jsonObject.getJSONObject("items").getJSONArray("item");
        List<ActiveEntity> activeEntities = ParseJsonWithPojo.parseJson(ActiveEntity.class, rootJsonArray);
        // The user type is read back from this handler's own operation, so the handler must be
        // paired with a GetOperation whose packet is an ActivityListPacket, or the casts throw.
        if(((ActivityListPacket) ((GetOperation) mOperation).getPacket()).type == SigninType.STUDENT.getCode()) {
          SigninOperation.getInstace().deleteUselessActiveAndPeoplesAndCompany(activeEntities);
          SigninOperation.getInstace().insertActive(activeEntities);
        }
        result = new HandledResult(null, activeEntities, null);
      } catch (JSONException e) {
        e.printStackTrace();
        // On a parse failure every slot of the result is null.
        result = new HandledResult(null, null, null);
      }
      return result;
    }
  }

  public static class ActivityListPacket extends BaseSigninPacket {
    private int type ;      //用户类型

    public ActivityListPacket(String requestUrl, int userType) {
      super(true, 1047, requestUrl);
      type = userType;
    }

    @Override
    public void encodeKVs2() {
      mParams.add(new BasicNameValuePair("usertype",String.valueOf(type)));
    }
  }
}
