/*
 * Sends a sign-in-based request to a caller-supplied URL and parses the reply as a JSON array.
 * DbswPacket builds on BaseSigninPacket and adds no parameters of its own. DbswHandler maps the
 * array through ParseJsonWithPojo into a list of DbswEntity placed in the second slot of the
 * HandledResult. Text that is not a valid array gives a result with all slots null.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;

import com.valmefen.jobexpress.entity.DbswEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *Dbsw请求
 *
 */
public class ActionDbsw {
    public static class DbswPacket extends BaseSigninPacket {

        public DbswPacket(String url) {
            // 1085 is the packet id; the URL comes from the caller.
            super(true, 1085, url);
        }

        /**
         * Overrides encodeKVs2, the hook BaseSigninPacket exposes, and leaves it empty, so only
         * parameters added by the base class are sent.
         */
        @Override
        public void encodeKVs2() {
        }
    }

    public static class DbswHandler extends AbsHandleable{
        @Override
        public HandledResult handle2(final String resultString) {
            JSONArray json;
            HandledResult handledResult = null;
            List<DbswEntity> dbswEntities = null;
            try {
                json = new JSONArray(resultString);
                // Each array element becomes one DbswEntity, in array order.
                dbswEntities = ParseJsonWithPojo.parseJson(DbswEntity.class, json);
                // As with other list replies, the list goes in the second slot.
                handledResult = new HandledResult(null, dbswEntities, null);
            } catch (JSONException e) {
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
