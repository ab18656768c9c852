/*
 * Sends a bookmark request for one item and reads back a status reply. CollectPacket carries the
 * item's id, its id type and its title, and encodes them with a submit flag. CollectHandler reads
 * code, msg and status from the reply object into a StatusEntity placed in the third slot of the
 * HandledResult. If any of the three keys is missing, or the text is not a JSON object, the result
 * has every slot null.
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
 *收藏请求相关
 *
 */
public class ActionCollect {
    public static class CollectPacket extends BasePacket{
        /**
         * All three are sent exactly as given; none is checked for null or empty.
         */
        private String id, idType, title;

        public CollectPacket(String id, String idtype, String title) {
            // The first flag is false here, unlike the listing and config packets, which pass
            // true; 1030 is the packet id.
            super(false, 1030, "api4/bookmark/collect");
            this.id=id;
            this.idType=idtype;
            this.title=title;
        }

        @Override
        public void encodeKVs() {
            mParams.add(new BasicNameValuePair("id", id));
            // Sent as "idtype" with no underscore, although the constructor stores it as idType.
            mParams.add(new BasicNameValuePair("idtype", idType));
            mParams.add(new BasicNameValuePair("title", title));
            // Every collect request carries submit=true alongside the item fields.
            mParams.add(new BasicNameValuePair("submit", "true"));
        }
    }

    public static class CollectHandler extends AbsHandleable{
        private static final String TAG = CollectHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            StatusEntity entity = null;
            try {
                json = new JSONObject(resultString);
                // code must be numeric for getInt; msg and status are read as text.
                int code = json.getInt("code");
                String msg = json.getString("msg");
                String status = json.getString("status");
                entity = new StatusEntity();
                entity.setCode(code);
                entity.setMsg(msg);
                entity.setStatus(status);
                // The entity goes in the third HandledResult slot, where callers read single
                // objects.
                handledResult = new HandledResult(null, null, entity);
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply missing any of code, msg or status gives a result with all slots null.
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
