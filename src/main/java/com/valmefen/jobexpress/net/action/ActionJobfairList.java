/*
 * Builds the paged job fair list request and turns its JSON reply into a CollectionEntity of
 * JobfairEntity items. The caller picks the request URL, the page and the optional time, range and
 * city filters. The packet encodes these as form pairs, and the handler reads totals, maxpage and
 * the items.item array from the reply. A malformed reply yields a HandledResult whose three slots
 * are all null rather than an exception.
 */
package com.valmefen.jobexpress.net.action;

import android.text.TextUtils;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.JobfairEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取企业获取招聘会列表
 * 
 */
public class ActionJobfairList {

	// ===========================================================
	// Packet
	// ===========================================================

	public static class JobfairListPacket extends BasePacket {

		/**
		 * The filter fields default to -1 and are sent only when above zero, so 0 or any negative
		 * value drops that filter from the request.
		 */
		private int mPage = 1; // 从1开始
		private int mTime = -1;
		private int mRange = -1;
		private int mCity = -1;
		private String mKeyword;

		public JobfairListPacket(int page,String url, int time, int range, int city) {
			super(true, 1025,url);
			mPage = page;
			mTime = time;
			mRange = range;
			mCity = city;
		}

		/**
		 * Same as the five-argument constructor, but it also carries a keyword, which is sent
		 * under the key name.
		 */
		public JobfairListPacket(int page ,String url ,String keyword, int time, int range, int city) {
			super(true, 1025, url);
			mPage = page;
			mTime = time;
			mRange = range;
			mCity = city;
			mKeyword = keyword;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("page", "" + mPage));
			// limit is not declared here, so it comes from BasePacket. page and limit are sent
			// with every request, including page 1.
			mParams.add(new BasicNameValuePair("limit", "" + limit));
			if (mTime > 0) {
				mParams.add(new BasicNameValuePair("time", "" + mTime));
			}
			if (mRange > 0) {
				mParams.add(new BasicNameValuePair("range", "" + mRange));
			}
			if (mCity > 0) {
				mParams.add(new BasicNameValuePair("city", "" + mCity));
			}
			// A null or empty keyword adds no name pair, so the unset mKeyword left by the first
			// constructor is simply skipped.
			if (!TextUtils.isEmpty(mKeyword)) { 
				mParams.add(new BasicNameValuePair("name", "" + mKeyword));
			}
		}

	}

	// ===========================================================
	// Handler
	// ===========================================================

	public static class JobfairListHandler extends AbsHandleable {

		private static final String TAG = "JobfairListHandler";

		@Override
		public HandledResult handle2(String result) {
			HandledResult handledResult = null;
			List<JobfairEntity> jobfairEntities = new ArrayList<JobfairEntity>();
			try {
				JSONObject rootJsonRoot = new JSONObject(result);
				// totals is read as a string and maxpage as an int. If either key is missing,
				// JSONException is thrown and the whole reply ends in the all-null result.
				String totals = rootJsonRoot.getString("totals");
				int maxpage = rootJsonRoot.getInt("maxpage");
				rootJsonRoot = new JSONObject(result);
				JSONArray array = rootJsonRoot.getJSONObject("items")
						.getJSONArray("item");

				// Every item must carry zid, name, type, address and time; one missing field
				// discards the entire page, not just that item.
				for (int i = 0; i < array.length(); i++) {
					JobfairEntity jobfairEntity = new JobfairEntity();
					JSONObject object = array.getJSONObject(i);
					String zid = object.getString("zid");
					String name = object.getString("name");
					String type = object.getString("type");
					String address = object.getString("address");
					String time = object.getString("time");

					jobfairEntity.setZid(zid);
					jobfairEntity.setTime(time);
					jobfairEntity.setName(name);
					jobfairEntity.setType(type);
					jobfairEntity.setAddress(address);
					jobfairEntities.add(jobfairEntity);
				}

				CollectionEntity<JobfairEntity> collectionEntity = new CollectionEntity<JobfairEntity>(
						totals, maxpage, jobfairEntities);
				// The collection goes in the third slot, and the first two stay null.
				handledResult = new HandledResult(null, null, collectionEntity);
			} catch (JSONException e) {
				e.printStackTrace();
				handledResult = new HandledResult(null, null, null);
			}

			return handledResult;
		}

	}

}
