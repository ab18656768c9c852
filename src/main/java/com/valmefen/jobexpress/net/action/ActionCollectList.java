/*
 * Requests one page of the user's bookmarks and turns the JSON reply into a paged collection.
 * CollectListPacket takes no arguments and sends the page and limit values inherited from
 * BasePacket, so paging is driven by that base state. CollectListHandler.handle2 reads totals and
 * maxpage and the items.item array, and builds one CollectEntity per entry with id, id_type, title
 * and dateline. The entities are wrapped in a CollectionEntity and placed in the third slot of the
 * HandledResult.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CollectEntity;
import com.valmefen.jobexpress.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *收藏列表请求类
 *
 */
public class ActionCollectList {
    public static class CollectListPacket extends BasePacket{

        public CollectListPacket() {
            // 1015 is the packet id; the URL is fixed.
            super(true, 1015, "api4/bookmark/list");
        }

        @Override
        public void encodeKVs() {
            // Both page and limit are BasePacket fields, so they must be set on the packet before
            // encoding for anything other than their base values.
            mParams.add(new BasicNameValuePair("page", "" + page));
            mParams.add(new BasicNameValuePair("limit", "" + limit));
        }
    }

    public static class CollectListHandler extends AbsHandleable {
        private static final String TAG = CollectListHandler.class.getSimpleName();

        @Override
        public HandledResult handle2(String resultString) {
            List<CollectEntity> collectEntities=new ArrayList<CollectEntity>();
            CollectionEntity<CollectEntity> collectionEntity;
            JSONObject rootJsonRoot, rootJsonObj;
            String totals, id, id_type, title, deteline;
            int maxpage;
            HandledResult handledResult;
            JSONArray itemArray;
            try {
                rootJsonRoot = new JSONObject(resultString);
                // totals is kept as text and maxpage as an int, matching the CollectionEntity
                // constructor below.
                totals = rootJsonRoot.getString("totals");
                maxpage = rootJsonRoot.getInt("maxpage");
                rootJsonObj = new JSONObject(resultString);
                // Items sit under items.item; a reply without that nesting throws and yields an
                // empty result.
                itemArray = rootJsonObj.getJSONObject("items").getJSONArray("item");
                // Every entry needs all four keys. Example: three entries give a list of three
                // entities in array order.
                for (int i = 0; i < itemArray.length(); i++) {
                    CollectEntity entity = new CollectEntity();
                    JSONObject item = itemArray.getJSONObject(i);
                    id = item.getString("id");
                    id_type = item.getString("id_type");
                    title = item.getString("title");
                    // The reply key is "dateline"; only the local variable is spelled differently.
                    deteline = item.getString("dateline");
                    entity.setId(id);
                    entity.setId_type(id_type);
                    entity.setTitle(title);
                    entity.setDateline(deteline);
                    collectEntities.add(entity);
                }
                // The counts from the top of the reply and the parsed list are bundled together
                // for the caller.
                collectionEntity = new CollectionEntity<CollectEntity>(totals, maxpage, collectEntities);
                handledResult = new HandledResult(null, null, collectionEntity);
            } catch (JSONException e) {
                // A failure on any entry drops the whole page, leaving all three result slots
                // null.
                e.printStackTrace();
                handledResult = new HandledResult(null, null, null);
            }
            return handledResult;
        }
    }
}
