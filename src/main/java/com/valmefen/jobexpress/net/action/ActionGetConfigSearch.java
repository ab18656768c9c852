/*
 * Fetches the search filter configuration and flattens it into one list of
 * BaseDataConfigSearchEntity rows. GetConfigSearchPacket sends no parameters to api4/config/search
 * under packet id 1009. GetConfigSearchHandler reads the "data" object and hands the teach-in,
 * campus and job-fair groups to parseTeachinAndCampusAndJobfair, which reads their range, city and
 * time sections. It then reads nine sections of the job group directly. Each section goes through
 * parseValues, which appends one row per value, and any JSON error discards everything parsed so
 * far.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.enums.SearchConfigType;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索筛选属性数据
 * api4/config/search
 */
public class ActionGetConfigSearch 
{
	public static class GetConfigSearchPacket extends BasePacket
	{
		public GetConfigSearchPacket()
		{
			super(true,1009,"api4/config/search");
		}
		@Override
		public void encodeKVs() {
		}
	}
	
	public static class GetConfigSearchHandler extends AbsHandleable
	{
		private final static String TAG="GetConfigSearchHandler";
		@Override
		public HandledResult handle(String content, Bundle extData,
				AbstractOperation op) {
			 // Collects rows from every section; their order follows the call order below, not the
			 // key order in the response.
			 List<BaseDataConfigSearchEntity> configSearchEntities = new ArrayList<BaseDataConfigSearchEntity>();
				try {
				        JSONObject rootJsonObj = new JSONObject(content).getJSONObject("data");
					
						// All four top-level groups must be present, because getJSONObject throws
						// JSONException on a missing key, which jumps to the catch and drops the
						// whole result.
						JSONObject campusJsonObj = rootJsonObj.getJSONObject(SearchConfigType.FIRST_CAMPUS.getType()); 
						JSONObject jobfairJsonObj = rootJsonObj.getJSONObject(SearchConfigType.FIRST_JOBFAIR.getType()); 
						JSONObject teachinJsonObj = rootJsonObj.getJSONObject(SearchConfigType.FIRST_TEACHIN.getType());
						
						// Rows are appended in teach-in, campus, job-fair order, even though the
						// objects were fetched in a different order above.
						configSearchEntities.addAll(parseTeachinAndCampusAndJobfair(SearchConfigType.FIRST_TEACHIN.getType(),teachinJsonObj));
						configSearchEntities.addAll(parseTeachinAndCampusAndJobfair(SearchConfigType.FIRST_CAMPUS.getType(),campusJsonObj));
						configSearchEntities.addAll(parseTeachinAndCampusAndJobfair(SearchConfigType.FIRST_JOBFAIR.getType(),jobfairJsonObj));
					
						
						// The job group is read without a range section; each of its nine sections
						// is passed to parseValues with FIRST_JOB as the type, and any one missing
						// section fails the whole parse.
						JSONObject jobJsonObj = rootJsonObj.getJSONObject(SearchConfigType.FIRST_JOB.getType());
						//Time Salary Education City Nature Skill Industry Scale Category
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_TIME.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_TIME.getType())); //time
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_CITY.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_CITY.getType())); //city
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_CATEGORY.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_CATEGORY.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_EDUCATION.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_EDUCATION.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_NATURE.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_NATURE.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_SALARY.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_SALARY.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_SKILL.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_SKILL.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_SCALE.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_SCALE.getType()));
						parseValues(SearchConfigType.FIRST_JOB.getType(),SearchConfigType.SECOND_INDUSTRY.getType(),configSearchEntities,jobJsonObj.getJSONObject(SearchConfigType.SECOND_INDUSTRY.getType()));
						
						LoggerUtil.LogI(TAG, configSearchEntities.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Returns all three slots null; rows added before the error are not returned.
					return new HandledResult(null, null, null);
				}
			// The rows go in the second slot of HandledResult, with the first and third left null.
			return new HandledResult(null, configSearchEntities, null);
		}
		
		/**
		 * Builds a fresh list for one event-style group, with type becoming the first-level type
		 * of every row; the range, city and time sections must all exist or JSONException
		 * propagates to handle.
		 */
		private List<BaseDataConfigSearchEntity> parseTeachinAndCampusAndJobfair(String type,JSONObject teachinJsonObj) throws JSONException
		{
			 List<BaseDataConfigSearchEntity> configSearchEntities = new ArrayList<BaseDataConfigSearchEntity>();
			 JSONObject teachinRangeJsonObj = teachinJsonObj.getJSONObject(SearchConfigType.SECOND_RANGE.getType());
				JSONObject teachinCityJsonObj = teachinJsonObj.getJSONObject(SearchConfigType.SECOND_CITY.getType());
				JSONObject teachinTimeJsonObj = teachinJsonObj.getJSONObject(SearchConfigType.SECOND_TIME.getType());
				
				parseValues(type, SearchConfigType.SECOND_RANGE.getType(), configSearchEntities, teachinRangeJsonObj);
				parseValues(type, SearchConfigType.SECOND_CITY.getType(), configSearchEntities, teachinCityJsonObj);
				parseValues(type, SearchConfigType.SECOND_TIME.getType(), configSearchEntities, teachinTimeJsonObj);
			return configSearchEntities;
		}
		
		/**
		 * Appends one entity per element of jsonObj's "values" array. Each row carries the
		 * first-level type, the element's id and name, the section's own "name" as the Chinese
		 * type name, and ConditionTypeENName as the English type name. For example, a section with
		 * name N and values [{id:3,name:A},{id:5,name:B}] adds two rows, (3,A) and (5,B), both
		 * tagged N. An element lacking an int "id" or a "name" throws, and an empty values array
		 * adds nothing.
		 */
		private void parseValues(String type,String ConditionTypeENName,List<BaseDataConfigSearchEntity> configSearchEntities,
				JSONObject jsonObj) throws JSONException
		{
			if(jsonObj!=null)
			{
				String name = jsonObj.getString("name"); //条件类型中文名
				JSONArray valuesJsonArr = jsonObj.getJSONArray("values");
				for (int i = 0; i < valuesJsonArr.length(); i++) {
					JSONObject valueObj = valuesJsonArr.getJSONObject(i);
					
					int valueId = valueObj.getInt("id");
			        String valueName = valueObj.getString("name");
			        
			        
					BaseDataConfigSearchEntity configSearchEntity = new BaseDataConfigSearchEntity();
					configSearchEntity.setType(type);
					configSearchEntity.setConditionId(valueId);
					configSearchEntity.setConditionName(valueName);
					configSearchEntity.setConditionTypeCHName(name);
					configSearchEntity.setConditionTypeENName(ConditionTypeENName);
					
					configSearchEntities.add(configSearchEntity);
				}
			}
		}
	}
}
