package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

import android.os.Bundle;

import com.valmefen.jobexpress.entity.info.ResumeAppendInfo;
import com.valmefen.jobexpress.entity.info.ResumeEducationInfo;
import com.valmefen.jobexpress.entity.info.ResumeLanguageInfo;
import com.valmefen.jobexpress.entity.info.ResumeProExpInfo;
import com.valmefen.jobexpress.entity.info.ResumeSchoolRewardsInfo;
import com.valmefen.jobexpress.entity.info.ResumeTrainingInfo;
import com.valmefen.jobexpress.entity.info.ResumeWorkExpInfo;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 保存简历条目（新增/修改）
 */
public class ActionUpdateResumeItem
{
	private static int mType;

	public static class UpdateResumeItemPacket extends BasePacket
	{
		private int mId;
		private int mResumeId;
		private Bundle mData;
		//请求type:0.教育经历；1.培训经历；2.工作经历；3.语言状况；6.在校奖惩；7.项目经验；8.附加信息；
		public UpdateResumeItemPacket(int type,int id,int resumeId,Bundle data)
		{
			super(false,0,"");
			mType = type;
			mId = id;
			mResumeId = resumeId;
			mData = data;
			switch (mType) {
			case 0:
				mPackId = 1072;
				setmRequestUrl("api4/resume/education");
				break;
			case 1:
				mPackId = 1077;
				setmRequestUrl("api4/resume/train");
				break;
			case 2:
				mPackId = 1078;
				setmRequestUrl("api4/resume/work");
				break;
			case 3:
				mPackId = 1075;
				setmRequestUrl("api4/resume/language");
				break;
			case 6:
				mPackId = 1076;
				setmRequestUrl("api4/resume/reward");
				break;
			case 7:
				mPackId = 1074;
				setmRequestUrl("api4/resume/items");
				break;
			case 8:
				mPackId = 1073;
				setmRequestUrl("api4/resume/append");
				break;
			default:
				break;
			}
		}
		@Override
		public void encodeKVs() {
			mParams.add(new BasicNameValuePair("submit", "true"));
			mParams.add(new BasicNameValuePair("resumeid", mResumeId+""));
			if(mId>0)
			mParams.add(new BasicNameValuePair("id", mId+""));
			if (mData != null) {
				for (String key : mData.keySet()) {
					mParams.add(new BasicNameValuePair(key, mData.getString(key)));
				}
			}
		}
	}

	public static class UpdateResumeItemHandler extends AbsHandleable
	{
		@Override
		public HandledResult handle2(String content) {
			Object object = null;
			try {
				switch (mType) {
				case 0:
					object = new ResumeEducationInfo(new JSONObject(content));
					break;
				case 1:
					object = new ResumeTrainingInfo(new JSONObject(content));
					break;
				case 2:
					object = new ResumeWorkExpInfo(new JSONObject(content));
					break;
				case 3:
					object = new ResumeLanguageInfo(new JSONObject(content));
					break;
				case 6:
					object = new ResumeSchoolRewardsInfo(new JSONObject(content));
					break;
				case 7:
					object = new ResumeProExpInfo(new JSONObject(content));
					break;
				case 8:
					object = new ResumeAppendInfo(new JSONObject(content));
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new HandledResult(null, null, object);
		}
	}
}
