/*
 * Requests one page of messages and maps the reply's items.item array onto MsgEntity objects
 * through ParseJsonWithPojo. The messages are returned with the total count and page count as a
 * CollectionEntity. The URL is supplied by the caller. A reply that is not JSON, or that lacks
 * totals, maxpage or items.item, gives a HandledResult with all three slots null.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.MsgEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息列表
 * 
 */
public class ActionMsgList {
	// ===========================================================
	// Packet
	// ===========================================================

	public static class MsgListPacket extends BasePacket {

		/**
		 * Pages start at 1, and the value passed to the constructor replaces this default.
		 */
		private int mPage = 1; // 从1开始

		public MsgListPacket(int page,String url) {
			super(true, 1045,url);
			mPage = page;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("page", "" + mPage));
			// limit is inherited from BasePacket and sent with every page request.
			mParams.add(new BasicNameValuePair("limit","" + limit));
		}

	}

	// ===========================================================
	// Handler
	// ===========================================================

	public static class MsgListHandler extends AbsHandleable {

		private static final String TAG = "MsgListHandler";

		@Override
		public HandledResult handle2(String result) {
			JSONObject rootJsonRoot;
			HandledResult handledResult = null;
			try {
				rootJsonRoot = new JSONObject(result);
				String totals = rootJsonRoot.getString("totals");
				int maxpage = rootJsonRoot.getInt("maxpage");
				JSONArray array = rootJsonRoot.getJSONObject("items")
						.getJSONArray("item");
				// Field mapping is done by ParseJsonWithPojo instead of by hand as in the job fair
				// list handler, so any JSONException it raises also ends in the null result.
				List<MsgEntity> msgEntities = ParseJsonWithPojo.parseJson(MsgEntity.class, array);
				CollectionEntity<MsgEntity> collectionEntity = new CollectionEntity<MsgEntity>(totals, maxpage, msgEntities);
				handledResult = new HandledResult(null, null, collectionEntity);
			} catch (JSONException e) {
				e.printStackTrace();
				handledResult = new HandledResult(null, null, null);
			}
			return handledResult;
		}

	}

}
