/*
 * Requests a course table from a caller-supplied URL under packet id 10000 and turns the response
 * into a CourseRecAndList holding the recommended and required course lists. Each array is parsed
 * only when its key is present, so either list may be null inside the result. When both keys are
 * absent, or the JSON fails to parse, the result carries no object.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.CourseEntity;
import com.valmefen.jobexpress.entity.other.CourseRecAndList;
import com.valmefen.jobexpress.entity.other.ParseJsonWithPojo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表（包含必选课程、推荐课程）
 */
public class ActionGetCourseList 
{
	public static class GetCourseListPacket extends BasePacket
	{
		public GetCourseListPacket(String courseUrl)
		{
			// No path is fixed here: the full URL comes from the caller, and encodeKVs adds no
			// parameters.
			super(true,10000,courseUrl);
		}
		@Override
		public void encodeKVs() {
		}	
	}
	
	public static class GetCourseListHandler extends AbsHandleable
	{
		private final static String TAG="GetCourseListHandler";
		@Override
		public HandledResult handle(String content, Bundle extData,
				AbstractOperation op) {
			
			List<CourseEntity> courseRecommendListBean = null;		
			List<CourseEntity> courseListBean = null;									
			try{
				JSONObject resultObj = new JSONObject(content);
				// An absent key is skipped rather than treated as an error; only a present key
				// whose value is not an array throws.
				if(resultObj.has("course_recommend"))
				{
					JSONArray courseRecommendArray  = resultObj.getJSONArray("course_recommend");
					courseRecommendListBean = ParseJsonWithPojo.parseJson(CourseEntity.class, courseRecommendArray);//推荐课程
				}
				if(resultObj.has("course_list"))
				{
					JSONArray courseListArray = resultObj.getJSONArray("course_list");
					courseListBean = ParseJsonWithPojo.parseJson(CourseEntity.class, courseListArray);//必选课程
				}
				
				// This branch is taken when neither list was set, for example for a body of {};
				// all three slots are then null.
				if(courseListBean == null && courseRecommendListBean ==null)
				{
					return new HandledResult(null, null, null);
				}else
				{
					 // The constructor takes the recommended list first and the required list
					 // second; the object goes in the third slot.
					 CourseRecAndList course = new CourseRecAndList(courseRecommendListBean,courseListBean);
				     return new HandledResult(null, null, course);

				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}			
		}
	}
}
