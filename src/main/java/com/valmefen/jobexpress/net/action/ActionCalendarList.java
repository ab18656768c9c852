/*
 * Fetches bookmark calendar data from api4/bookmark/calendar for a given time value.
 * CalendarListHandler reads the items.item object, copies its calendar_mark array into a String
 * array and maps its data array onto CalendarEntity objects. It returns both in a
 * CalendarCollection in the result's third slot.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CalendarCollection;
import com.valmefen.jobexpress.entity.CalendarEntity;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionCalendarList {
   public static class CalendarListHandler extends AbsHandleable {
		private static final String TAG = "CalendarListHandler";
		@Override
		public HandledResult handle(String content, Bundle extras,
				AbstractOperation operation) {
			HandledResult result;
	    try {
	        JSONObject root = new JSONObject(content).getJSONObject("items").getJSONObject("item");
	        JSONArray markJsonArray = root.getJSONArray("calendar_mark");
	        String[] marks = null;
	        // An empty mark array leaves marks null rather than a zero-length array; ["a","b"]
	        // gives a two-element array in the same order.
	        if(markJsonArray.length() > 0) {
	        	marks = new String[markJsonArray.length()];
	        	for (int i =0; i <markJsonArray.length() ;i++ ) {
					marks[i] = markJsonArray.getString(i);
				}
	        }
	        
	        
			// calendar_mark and data are both required; if either is absent, getJSONArray throws
			// and every slot of the result is null.
			JSONArray calendarData = root.getJSONArray("data");
	        List<CalendarEntity> calendarEntities = ParseJsonWithPojo.parseJson(CalendarEntity.class,calendarData);
	        result = new HandledResult(null, null, new CalendarCollection(marks, calendarEntities));
	    } catch (JSONException e) {
	        e.printStackTrace();
	        result = new HandledResult(null, null, null);
	    }
			return result;
		}
		
    }
   
   public static class CalendarListPacket extends BasePacket {
		
	    private String dateline;

        /**
         * This constructor leaves dateline null, and encodeKVs still adds the time pair with that
         * null value.
         */
        public CalendarListPacket() {
            super(true, 1016, "api4/bookmark/calendar");
        }

        public CalendarListPacket(String dateline) {
            super(true, 1016, "api4/bookmark/calendar");
            this.dateline = dateline;
        }

		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("time", dateline));
		}
	}
	
}
