/*
 * Asks api4/job/getstatus, under packet id 1021, for the apply and collect status of the item
 * whose id is given. The two flags come back as booleans in a JobStatusEntity placed in the object
 * slot.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.AbstractOperation;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.entity.JobStatusEntity;
import com.valmefen.jobexpress.enums.JobStatus;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据id方式获取状态
 * 
 * @param id
 *            请求ID
 */
public class ActionGetStatusWithJob
{
	public static class GetStatusWithJobPacket extends BasePacket
	{
		private String	mId;

		public GetStatusWithJobPacket(String id)
		{
			super(true, 1021, "api4/job/getstatus");
			this.mId = id;
		}

		@Override
		public void encodeKVs()
		{
			mParams.add(new BasicNameValuePair("id", mId));
		}

	}

	public static class GetStatusWithJobHandler extends AbsHandleable
	{
		private final static String	TAG	= "GetStatusWithJobHandler";

		@Override
		public HandledResult handle(String content, Bundle extData, AbstractOperation op)
		{
			JSONObject json;
			int isApply = 0;
			int isCollect = 0;
			try
			{
				json = new JSONObject(content);
				// Both fields must be present and readable as ints; otherwise the throw is caught
				// and all slots come back null.
				isApply = json.getInt("is_apply");
				isCollect = json.getInt("is_collect");
				JobStatusEntity jobStatusEntity = new JobStatusEntity();
				// A flag becomes true only when it equals the integer value of
				// JobStatus.STATUS_1's code, and any other number gives false. Integer.parseInt
				// throws NumberFormatException, which is not caught here, if that code is not
				// numeric.
				jobStatusEntity.setApply(isApply == Integer.parseInt(JobStatus.STATUS_1.getCode()));
				jobStatusEntity.setCollect(isCollect == Integer.parseInt(JobStatus.STATUS_1.getCode()));
				return new HandledResult(null, null, jobStatusEntity);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return new HandledResult(null, null, null);
			}
		}
	}
}
