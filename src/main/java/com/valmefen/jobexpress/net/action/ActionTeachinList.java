/*
 * Requests one page of teachin entries and wraps them with paging data. TeachinListPacket sends
 * page and limit, plus any time, range, city and keyword filters that are set. TeachinListHandler
 * reads totals and maxpage from the reply root and builds a TeachinEntity for each element of
 * items.item. It returns them in a CollectionEntity.
 */
package com.valmefen.jobexpress.net.action;

import android.text.TextUtils;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.TeachinEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionTeachinList {
	public static class TeachinListHandler extends AbsHandleable {

		private static final String TAG = "TeachinListHandler";

		@Override
		public HandledResult handle2(String content) {
			List<TeachinEntity> mTeachinEntities = new ArrayList<TeachinEntity>();
			HandledResult result;
			try {
				JSONObject jsonObjectRoot=new JSONObject(content);
				// totals is kept as a string, while maxpage must be an integer. If either is
				// missing, the read throws before any item is read.
				String totals = jsonObjectRoot.getString("totals");
				int maxpage = jsonObjectRoot.getInt("maxpage");
				JSONObject jsonRoot = new JSONObject(content);
				JSONArray jsonArray =jsonRoot.getJSONObject("items").getJSONArray("item");
				// Each item must have id, time, company_name, city and college as strings. One
				// missing field discards the whole page, and the result carries only nulls.
				for (int i = 0; i < jsonArray.length(); i++) {
					TeachinEntity entity = new TeachinEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("id");
					String time=jsonObject.getString("time");
					String company_name=jsonObject.getString("company_name");
					String city=jsonObject.getString("city");
					String college=jsonObject.getString("college");
					entity.setId(id);
					entity.setCity(city);
					entity.setCollege(college);
					entity.setTime(time);
					entity.setCompany_name(company_name);
					mTeachinEntities.add(entity);

				}
				CollectionEntity<TeachinEntity> collectionEntity = new CollectionEntity<TeachinEntity>(totals,maxpage,mTeachinEntities);
				result = new HandledResult(null, null, collectionEntity);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new HandledResult(null, null, null);
			}
		return result;

		}

	}

	public static class TeachinListPacket extends BasePacket {
		private int mPage = 1;
		private int mTime = -1;
		private int mRange = -1;
		private int mCity = -1;
		private String mKeyword;

		public TeachinListPacket(int page, String url, int timeId, int rangeId,
				int cityId) {
			super(true, 1024, url);
			mPage = page;
			this.mTime = timeId;
			this.mRange = rangeId;
			this.mCity = cityId;
		}

		public TeachinListPacket(int page, String url, String keyword,
				int timeId, int rangeId, int cityId) {
			super(true, 1024, url);
			mPage = page;
			this.mTime = timeId;
			this.mRange = rangeId;
			this.mCity = cityId;
			this.mKeyword = keyword;
		}

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("page", mPage + ""));
			// limit is not declared in this class and comes from the BasePacket superclass.
			mParams.add(new BasicNameValuePair("limit", limit + ""));
			// Filters are sent only when positive, so both the -1 default and 0 leave them out.
			// For example, timeId 0, rangeId 2 and cityId -1 add only range=2.
			if (mTime > 0) {
				mParams.add(new BasicNameValuePair("time", mTime + ""));
			}
			if (mRange > 0) {
				mParams.add(new BasicNameValuePair("range", mRange + ""));
			}
			if (mCity > 0) {
				mParams.add(new BasicNameValuePair("city", mCity + ""));
			}
			// The keyword goes out as name only when it is non-empty. The first constructor leaves
			// it null, so no name pair is sent.
			if (!TextUtils.isEmpty(mKeyword)) {
				mParams.add(new BasicNameValuePair("name", mKeyword));
			}
		}
	}
}
