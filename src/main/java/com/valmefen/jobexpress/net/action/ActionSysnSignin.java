/*
 * Synchronises sign-in records with the server. SysnSigninPacket serialises a list of string maps
 * into a JSON array and posts it as the single data field. SysnSigninHandler reads the items array
 * of the reply back into the same kind of maps, keyed by code, issignin, signintime and signtime,
 * and returns them as the list part of the result.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BaseSigninPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSysnSignin {
	public static class SysnSigninHandler extends AbsHandleable {
		@Override
		public HandledResult handle(String content, Bundle optionalInfo, AbstractOperation operation) {
			HandledResult result = null;
			try {
				JSONArray jsonArray = new JSONObject(content).getJSONArray("items");
				List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
				// Every item must carry all four keys as strings. One missing key throws, and the
				// whole list is dropped for an all-null result.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("code", jsonObject.getString("code"));
					map.put("issignin", jsonObject.getString("issignin"));
					map.put("signintime", jsonObject.getString("signintime"));
					map.put("signtime", jsonObject.getString("signtime"));
					mData.add(map);
				}
				result = new HandledResult(null, mData, null);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new HandledResult(null, null, null);
			}
			return result;
		}
	}

	public static class SysnSigninPacket extends BaseSigninPacket {
		private List<Map<String, String>> result;

		public SysnSigninPacket(List<Map<String, String>> result) {
			super(false, 1050, "api4/signin/sync");
			this.result = result;
		}

		@Override
		public void encodeKVs2() {
			mParams.add(new BasicNameValuePair("data", getVal()));

		}

		// 编码data内容
		private String getVal() {
			// Builds the array by hand from code, signintime and signtime only, so issignin is not
			// sent. Two maps give [{...},{...}] once the trailing comma is cut. An empty list
			// gives [] because nothing is appended, and a missing key puts the text null between
			// the quotes.
			String val = "[";
			for (Map<String, String> map : result) {
				String code = map.get("code");
				String signtime = map.get("signtime");// 签到次数
				String signintime = map.get("signintime");// 签到时间
				
				val = val + "{\"code\":\"" + code + "\",\"signintime\":\"" + signintime
						+ "\",\"signtime\":\"" + signtime
						+ "\"},";
			}
			if (val.endsWith(",")) {
				val = val.substring(0, val.length() - 1);
			}
			val = val + "]";
			return val;
		}

	}
}
