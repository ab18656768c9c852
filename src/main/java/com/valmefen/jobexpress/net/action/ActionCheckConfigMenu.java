/*
 * Asks the fixed configall endpoint for the configuration menu data, with no request parameters.
 * The handler parses the reply as a JSON array and maps it through ParseJsonWithPojo into a list
 * of BaseDataCheckConfigMenuEntity. That list goes in the second slot of the HandledResult; a
 * reply that is not a valid array gives a result with every slot null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataCheckConfigMenuEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *checkConfigMenu请求相关
 *
 */
public class ActionCheckConfigMenu {
    public static class CheckConfigMenuPacket extends BasePacket{

        public CheckConfigMenuPacket() {
            // 1004 is this packet's id; the URL is fixed, so callers pass nothing.
            super(true, 1004, "api4/config/configall");
        }

        /**
         * Left empty because this request carries no parameters.
         */
        @Override
        public void encodeKVs() {
        }
    }

    public static class CheckConfigMenuHandler extends AbsHandleable{
        private static final String TAG = CheckConfigMenuHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONArray json;
            HandledResult handledResult = null;
            List<BaseDataCheckConfigMenuEntity> entity = null;
            try {
                json = new JSONArray(resultString);
                // The whole array is mapped at once, one entity per element, by ParseJsonWithPojo.
                entity = ParseJsonWithPojo.parseJson(BaseDataCheckConfigMenuEntity.class, json);
                // Lists go in the second HandledResult slot, unlike the single objects other
                // handlers put in the third.
                handledResult = new HandledResult(null, entity, null);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
