/*
 * Saves changes to the job intention at api4/intention/update under packet id 1083. Callers set
 * any of industry, skill, city and category on IntentionUpdatePacket before it is encoded. The
 * handler reads the response body into an IntentionInfo in the same way as the view request,
 * leaving the object slot null on JSONException or IOException.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.info.IntentionInfo;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionIntentionUpdate 
{
	public static class IntentionUpdatePacket extends BasePacket 
	{
		/**
		 * These fields stay null until set, and a null field is left out of the request.
		 */
		private String industry;
		private String city;
		private String category;
		private String skill;
		
		public IntentionUpdatePacket()
		{
			super(false, 1083, "api4/intention/update");
		}
		
		@Override
		public void encodeKVs()
		{
			// submit=true is always sent, while each field goes out as its d_-prefixed parameter
			// only when non-null. For example, calling only setCity(c) sends submit and d_city. An
			// empty string is non-null and is still sent.
			mParams.add(new BasicNameValuePair("submit", "true"));
			if(industry != null)
				mParams.add(new BasicNameValuePair("d_industry", industry));
			if(skill != null)
				mParams.add(new BasicNameValuePair("d_skill", skill));
			if(city != null)
				mParams.add(new BasicNameValuePair("d_city", city));
			if(category != null)
				mParams.add(new BasicNameValuePair("d_category", category));
		}
		/**
		 * @param industry the industry to set
		 */
		public void setIndustry(String industry)
		{
			this.industry = industry;
		}

		/**
		 * @param city the city to set
		 */
		public void setCity(String city)
		{
			this.city = city;
		}

		/**
		 * @param category the category to set
		 */
		public void setCategory(String category)
		{
			this.category = category;
		}

		/**
		 * @param skill the skill to set
		 */
		public void setSkill(String skill)
		{
			this.skill = skill;
		}
		
	}
	
	public static class IntentionUpdateHandler extends AbsHandleable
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
