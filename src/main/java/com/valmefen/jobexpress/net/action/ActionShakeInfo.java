/*
 * Fetches shake information for a user id and maps the JSON object reply onto a SharkItOffEntity
 * through ParseJsonWithPojo. Unlike most handlers here, it overrides the three-argument handle
 * that receives the reply string, a Bundle and the operation, though it uses only the string.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.SharkItOffEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摇一摇信息
 */
public class ActionShakeInfo {

    // ===========================================================
    // Packet
    // ===========================================================

    public static class ShakeInfoPacket extends BasePacket {

        private String uuid;

        /**
         * @param uuid 用户id
         */
        public ShakeInfoPacket(String uuid) {
            super(true, 1086, "api4/shake/getinfo");
            this.uuid = uuid;
        }

        @Override
        public void encodeKVs() {
            // The uuid is the only parameter sent; the endpoint and packet id 1086 are fixed.
            mParams.add(new BasicNameValuePair("uuid", uuid));
        }

    }

    // ===========================================================
    // Handler
    // ===========================================================

    public static class ShakeInfoHandler extends AbsHandleable {
        private static final String TAG = "ShakeInfoHandler";

        @Override
        public HandledResult handle(String result, Bundle bundle, AbstractOperation absOperation) {
            JSONObject rootJsonRoot = null;
            HandledResult handledResult = null;
            SharkItOffEntity sharkItOffEntity = null;
            try {
                rootJsonRoot = new JSONObject(result);
                // ParseJsonWithPojo does the field mapping; this method only makes sure the reply
                // is a JSON object first.
                sharkItOffEntity = ParseJsonWithPojo.parseJson(SharkItOffEntity.class, rootJsonRoot);
                handledResult = new HandledResult(null, null, sharkItOffEntity);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the reply is not a JSON object, or ParseJsonWithPojo rejects it with
                // JSONException, the result has all three slots null.
                handledResult = new HandledResult(null, null, null);
            }

            return handledResult;
        }
    }
}
