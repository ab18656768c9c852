/*
 * Loads one section of a resume. GetResumeItemPacket maps a numeric section type to a packet id
 * and an endpoint, then sends the resume id plus an optional item id. GetResumeItemHandler picks
 * its parser from the operation's id, so the packet id set here decides which info class the
 * response becomes. Types 4 and 5, like any other unlisted value, keep packet id 0 and an empty
 * URL.
 */
package com.valmefen.jobexpress.net.action;

import alverel.httpoperation.AbsHandleable;
import alverel.httpoperation.HandledResult;
import alverel.operation.BasePacket;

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
 * 获取操作简历值 
 */
public class ActionGetResumeItem 
{
	public static class GetResumeItemPacket extends BasePacket
	{
		private int mType;
		private int mId;
		private int mResumeId;
		//请求type:0.教育经历；1.培训经历；2.工作经历；3.语言状况；6.在校奖惩；7.项目经验；8.附加信息；
		public GetResumeItemPacket(int type,int id,int resumeId)
		{
			// The switch below replaces the packet id through mPackId and the path through
			// setmRequestUrl; for unlisted types the 0 and the empty path given here remain.
			super(true,0,"");
			mType = type;
			mId = id;
			mResumeId =resumeId;
			// For example, type 2 selects id 1071 and api4/resume/work, which the handler maps to
			// ResumeWorkExpInfo.
			switch (mType) {
			case 0:
				mPackId = 1066;
				setmRequestUrl("api4/resume/education");
				break;
			case 1:
				mPackId = 1070;
				setmRequestUrl("api4/resume/train");
				break;
			case 2:
				mPackId = 1071;
				setmRequestUrl("api4/resume/work");
				break;
			case 3:
				mPackId = 1068;
				setmRequestUrl("api4/resume/language");
				break;
			case 6:
				mPackId = 1069;
				setmRequestUrl("api4/resume/reward");
				break;
	
			case 7:
				mPackId = 1067;
				setmRequestUrl("api4/resume/items");
				break;
			case 8:
				mPackId = 1065;
				setmRequestUrl("api4/resume/append");
				break;
			default:
				break;
			}
		}
		@Override
		public void encodeKVs() {
			// resumeid is always sent, but id is sent only when positive, so 0 or a negative value
			// leaves it out.
			mParams.add(new BasicNameValuePair("resumeid", mResumeId+""));			
			if(mId>0)
			mParams.add(new BasicNameValuePair("id", mId+""));

		}	
	}
	
	public static class GetResumeItemHandler extends AbsHandleable
	{		
		@Override
		public HandledResult handle2(String content) {
			Object object = null;
			try {
				// Each case pairs an id this packet sets (1065 to 1071) with a second id that uses
				// the same parser; an id outside these cases leaves object null.
				switch (mOperation.getId()) {   // 本次请求的包ID：获取条目/保存条目（ActionUpdateResumeItem）
				case 1066: case 1072:
					object = new ResumeEducationInfo(new JSONObject(content));
					break;
				case 1070: case 1077:	
					object = new ResumeTrainingInfo(new JSONObject(content));
					break;
				case 1071: case 1078:	
					object = new ResumeWorkExpInfo(new JSONObject(content));
					break;
				case 1068: case 1075:	
					object = new ResumeLanguageInfo(new JSONObject(content));
					break;
	
				case 1069: case 1076:	
					object = new ResumeSchoolRewardsInfo(new JSONObject(content));
					break;
				case 1067: case 1074:	
					object = new ResumeProExpInfo(new JSONObject(content));
					break;
				case 1065: case 1073:	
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
			// Every path returns a result, and object is null when the id matched no case or
			// parsing threw JSONException or IOException.
			return new HandledResult(null, null, object);
		}
	} 
}
