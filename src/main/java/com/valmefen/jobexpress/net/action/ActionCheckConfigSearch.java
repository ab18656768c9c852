/*
 * Queries the updatetime configuration endpoint and maps its JSON object reply onto one
 * BaseDataCheckConfigSearchEntity. The packet has a fixed id and URL and adds no parameters. The
 * handler maps the object through ParseJsonWithPojo and places the entity in the third slot of the
 * HandledResult. Text that is not a JSON object gives a result with all slots null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataCheckConfigSearchEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *checkConfigSearch请求
 *
 */
public class ActionCheckConfigSearch {
    public static class CheckConfigSearchPacket extends BasePacket{

        public CheckConfigSearchPacket() {
            // 1008 is the packet id; the endpoint is fixed and needs no input from the caller.
            super(true, 1008, "api4/config/updatetime");
        }

        /**
         * Nothing to encode: the request is sent with no parameters of its own.
         */
        @Override
        public void encodeKVs() {
        }
    }

    public static class CheckConfigSearchHandler extends AbsHandleable{
        private static final String TAG = CheckConfigSearchHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            BaseDataCheckConfigSearchEntity entity = null;
            try {
                // The reply must be a single JSON object; an array or plain text throws
                // JSONException here.
                json = new JSONObject(resultString);
                // ParseJsonWithPojo fills the entity's fields from the object's keys in one call.
                entity = ParseJsonWithPojo.parseJson(BaseDataCheckConfigSearchEntity.class, json);
                handledResult = new HandledResult(null, null, entity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
