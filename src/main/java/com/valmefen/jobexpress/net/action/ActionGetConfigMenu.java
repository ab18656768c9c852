/*
 * Fetches configuration menu data from a caller-supplied URL and parses the reply as a JSON array
 * of menu entries. The packet has id 1005 and no parameters. The handler maps a non-empty array
 * through ParseJsonWithPojo into a list of BaseDataConfigMenuEntity placed in the second slot of
 * the HandledResult. An empty array and an unparsable reply both give a result with every slot
 * null, so callers cannot tell them apart by the result alone.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *获取配置菜单请求相关
 *
 */
public class ActionGetConfigMenu {
    public static class GetConfigMenuPacket extends BasePacket{

        public GetConfigMenuPacket(String url) {
            // The URL comes from the caller; 1005 is the packet id.
            super(true, 1005, url);
        }

        /**
         * Empty because the request has no parameters of its own.
         */
        @Override
        public void encodeKVs() {
        }
    }

    public static class GetConfigMenuHandler extends AbsHandleable{

        private static final String TAG = GetConfigMenuHandler.class.getSimpleName();;

        @Override
        public HandledResult handle(final String resultString, Bundle result, AbstractOperation operation) {
            JSONArray json;
            HandledResult handledResult = null;
            List<BaseDataConfigMenuEntity> menuEntities;
            try {
                json = new JSONArray(resultString);
                // Example: the reply "[]" has length 0 and returns a result with all slots null
                // instead of an empty list.
                if (json.length() == 0) {
                    handledResult = new HandledResult(null, null, null);

                } else {
                    // Each element becomes one entity, in array order.
                    menuEntities = ParseJsonWithPojo.parseJson(BaseDataConfigMenuEntity.class, json);
                    handledResult = new HandledResult(null, menuEntities, null);
                }
            } catch (JSONException e) {
                // Parse failures end in the same all-null result as the empty case above.
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }

            return handledResult;
        }
    }
}
