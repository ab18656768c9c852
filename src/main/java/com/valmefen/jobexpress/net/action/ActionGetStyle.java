/*
 * Fetches the style sheet from api4/library/style under packet id 1001, with no parameters, and
 * wraps the response's "css" string in a BaseDataStyleEntity returned in the object slot. A body
 * that is not a JSON object, or that has no "css" key, yields a result with all slots null.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataStyleEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取样式库 api4/library/style
 * 
 */
public class ActionGetStyle
{

	public static class GetStylePacket extends BasePacket
	{

		public GetStylePacket()
		{
			super(true, 1001, "api4/library/style");
		}

		@Override
		public void encodeKVs()
		{

		}
	}

	public static class GetStyleHandler extends AbsHandleable
	{
		private final static String	TAG	= "GetStyleHandler";

		@Override
		public HandledResult handle(String content, Bundle extData, AbstractOperation op)
		{
			JSONObject obj;
			try
			{
				obj = new JSONObject(content);
				BaseDataStyleEntity styleEntity = new BaseDataStyleEntity();
				styleEntity.setCss(obj.getString("css"));
				return new HandledResult(null, null, styleEntity);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}
		}
	}
}
