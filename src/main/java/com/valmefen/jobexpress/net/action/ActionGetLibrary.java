/*
 * Fetches named entries of the style library from api4/library/get under packet id 1002.
 * GetLibraryPacket joins the requested names into one comma-separated "name" parameter.
 * GetLibraryHandler returns each top-level entry of the response as a BaseDataLibraryEntity,
 * keeping the key as its name and the entry's raw JSON text as its content, and it accepts both
 * object and array values.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取样式库 api4/library/get ID1002
 * 
 */
public class ActionGetLibrary
{

	public static class GetLibraryPacket extends BasePacket
	{
		/**
		 * Names to request; the list must be non-null and non-empty when encodeKVs runs.
		 */
		private List<String>	libraryNames;

		public GetLibraryPacket(List<String> libraryNames)
		{
			super(false, 1002, "api4/library/get");
			this.libraryNames = libraryNames;
		}

		@Override
		public void encodeKVs()
		{
			String val ="";
			// Builds "a,b," and then drops the trailing comma, so ["a","b"] gives "a,b". An empty
			// list leaves val empty, and substring(0, -1) then throws
			// StringIndexOutOfBoundsException.
			for(int i=0;i<libraryNames.size();i++)
			val=val+libraryNames.get(i)+",";
			val=val.substring(0,val.length()-1);
			this.mParams.add(new BasicNameValuePair("name", val));
		}

	}

	public static class GetLibraryHandler extends AbsHandleable
	{
		private final static String	TAG	= "GetLibraryHandler";

		@Override
		public HandledResult handle(String content, Bundle extData, AbstractOperation op)
		{
			JSONObject obj;
			try
			{
				obj = new JSONObject(content);
				List<BaseDataLibraryEntity> baseLibraryEntities = new ArrayList<BaseDataLibraryEntity>();
				Iterator<String> itr = obj.keys();
				while (itr.hasNext())
				{
					String key = itr.next();
					BaseDataLibraryEntity baseDataLibraryEntity = new BaseDataLibraryEntity();
					String jsonVal;
					// Each value is tried as an object first and, when that throws, read as an
					// array; a value that is neither, such as a string or number, throws again to
					// the outer catch and discards all entries.
					try
					{
						jsonVal = obj.getJSONObject(key).toString();
					}
					catch (JSONException e)
					{
						LoggerUtil.LogW(TAG, e.getMessage());
						jsonVal = obj.getJSONArray(key).toString();
					}
					baseDataLibraryEntity.setContent(jsonVal); //store json string
					baseDataLibraryEntity.setName(key);
					baseLibraryEntities.add(baseDataLibraryEntity);
				}

				// Entries go in the second slot; an empty response object gives an empty list
				// rather than null.
				return new HandledResult(null, baseLibraryEntities, null);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}
		}
	}
}
