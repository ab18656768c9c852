/*
 * Fetches a list of Tessera entries from a URL the caller gives, with no parameters.
 * TesseraListHandler maps each element of items.item to a TesseraEntity through ParseJsonWithPojo
 * and returns the list as the second part of the result. A JSON error gives an all-null result.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.TesseraEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTesseraList {
	public static class TesseraListHandler extends AbsHandleable {

		@Override
		public HandledResult handle2(String content) {
			HandledResult result;
			try {
				JSONArray jsonArray = new JSONObject(content)
				.getJSONObject("items").getJSONArray("item");
				List<TesseraEntity> mData = ParseJsonWithPojo.parseJson(TesseraEntity.class, jsonArray);
					result = new HandledResult(null, mData, null);
			} catch (JSONException e) {
				e.printStackTrace();
				result=new HandledResult(null, null, null);
			}
		return result;
			}
	}
	public static class TesseraListPacket extends BasePacket {

		public TesseraListPacket(String url) {
			super(true, 1081, url);
		}

		/**
		 * No parameters are added, so the URL alone decides what is returned.
		 */
		@Override
		public void encodeKVs() {
		}
	}
}
