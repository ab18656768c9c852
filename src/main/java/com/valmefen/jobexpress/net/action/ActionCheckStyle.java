/*
 * Asks the style_time endpoint for style data and maps its JSON object reply onto one
 * BaseDataStyleEntity. The packet has a fixed id and URL and adds no parameters. The handler
 * places the entity in the third slot of the HandledResult, or returns a result with all slots
 * null when the text is not a valid JSON object.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataStyleEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *checkStyle请求
 *
 */
public class ActionCheckStyle {
    public static class CheckStylePacket extends BasePacket{

        public CheckStylePacket() {
            // 1000 is the packet id; the URL is fixed, so the constructor takes no arguments.
            super(true, 1000, "api4/library/style_time");
        }

        /**
         * Empty because the request has no parameters.
         */
        @Override
        public void encodeKVs() {
        }
    }

    public static class CheckStyleHandler extends AbsHandleable{
        private static final String TAG = CheckStyleHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONObject json;
            HandledResult handledResult = null;
            BaseDataStyleEntity entity = null;
            try {
                json = new JSONObject(resultString);
                // The object's keys are mapped onto the entity's fields by ParseJsonWithPojo.
                entity = ParseJsonWithPojo.parseJson(BaseDataStyleEntity.class, json);
                handledResult = new HandledResult(null, null, entity);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
