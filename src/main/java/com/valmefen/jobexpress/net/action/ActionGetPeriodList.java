/*
 * Fetches a list of time periods from a caller-supplied URL under packet id 10001 and maps the
 * JSON array body to PeriodEntity objects through ParseJsonWithPojo. The body must be a top-level
 * array; anything else, such as an object, fails parsing and leaves every result slot null.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.PeriodEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  获取时间段表
 */
public class ActionGetPeriodList 
{
	public static class GetPeriodListPacket extends BasePacket
	{
		public GetPeriodListPacket(String periodUrl)
		{
			super(true,10001,periodUrl);
		}
		@Override
		public void encodeKVs() {
		}
	}
	
	public static class GetPeriodListHandler extends AbsHandleable
	{
		@Override
		public HandledResult handle2(String content) {
			try {
				JSONArray array = new JSONArray(content);
				// The parsed periods travel in the list slot, the second argument.
				return new HandledResult(null, ParseJsonWithPojo.parseJson(PeriodEntity.class, array), null);
			} catch (JSONException e) {
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}
		}
		
	}
}
