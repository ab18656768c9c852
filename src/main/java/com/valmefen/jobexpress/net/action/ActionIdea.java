/*
 * Submits user feedback text to api4/user/feedback under packet id 1013 and passes the server's
 * reply back in a Bundle. IdeaPacket sends the text as "body" together with submit=true.
 * IdeaHandler copies the response's integer "code" and string "msg" into the Bundle, which goes in
 * the first slot of HandledResult.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionIdea
{

	public static class IdeaPacket extends BasePacket
	{
		private String	idea;

		public IdeaPacket(String content)
		{
			super(false, 1013, "api4/user/feedback");
			idea = content;
		}

		@Override
		public void encodeKVs()
		{
			this.mParams.add(new BasicNameValuePair("body", this.idea));
			this.mParams.add(new BasicNameValuePair("submit", "true"));
		}
	}

	public static class IdeaHandler extends AbsHandleable
	{
		private final static String	TAG	= "IdeaHandler";

		@Override
		public HandledResult handle(String content, Bundle extData, AbstractOperation op)
		{
			JSONObject jsonObject;
			int code;
			String msg;
			try
			{
				jsonObject = new JSONObject(content);
				// Both keys are required; if either is missing, or "code" cannot be read as an
				// int, the catch returns all-null slots and no Bundle.
				code = jsonObject.getInt("code");
				msg = jsonObject.getString("msg");
				Bundle bundle = new Bundle();
				bundle.putInt("code", code);
				bundle.putString("msg", msg);
				return new HandledResult(bundle, null, null);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}
		}

	}
}
