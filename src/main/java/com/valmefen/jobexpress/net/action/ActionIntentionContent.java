/*
 * Loads the user's job intention from api4/intention/view under packet id 1082, with no request
 * parameters, and builds an IntentionInfo from the JSON object body. A JSONException or an
 * IOException from the IntentionInfo constructor is printed, and the object slot is then null
 * instead of an error being raised.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.IntentionInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionIntentionContent 
{
	public static class IntentionContentPacket extends BasePacket 
	{
		public IntentionContentPacket()
		{
			super(true, 1082, "api4/intention/view");
		}
		
		@Override
		public void encodeKVs()
		{
			 
		}
	}
	
	public static class IntentionContentHandler extends AbsHandleable
	{
		@Override
		public HandledResult handle2(String content) 
		{
			IntentionInfo intentionInfo = null;
			try
			{
				intentionInfo = new IntentionInfo(new JSONObject(content));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new HandledResult(null, null, intentionInfo);
		}
	}
}
