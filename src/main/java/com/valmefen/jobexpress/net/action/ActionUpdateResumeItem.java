/*
 * Reuses the resume-item fetch packet to save an item: the same type, id and resume id are sent,
 * the request stops using GET, the packet id is chosen by type, and the item's form fields are
 * appended. The reply handler is the fetch handler unchanged.
 */
package com.valmefen.jobexpress.net.action;

import android.os.Bundle;

import org.apache.http.message.BasicNameValuePair;

/*
 * 保存简历条目（新增/修改）：与获取条目（ActionGetResumeItem）同一路径，POST 提交；回复为保存后的条目，解析同获取
 */
public class ActionUpdateResumeItem
{
	public static class UpdateResumeItemPacket extends ActionGetResumeItem.GetResumeItemPacket
	{
		//请求type:0.教育经历；1.培训经历；2.工作经历；3.语言状况；6.在校奖惩；7.项目经验；8.附加信息；
		private static final int[] PACK_IDS = { 1072, 1077, 1078, 1075, 0, 0, 1076, 1074, 1073 };
		private Bundle mData;
		public UpdateResumeItemPacket(int type,int id,int resumeId,Bundle data)
		{
			super(type, id, resumeId);
			mHttpGetMethodUsed = false;
			mPackId = PACK_IDS[type];
			mData = data;
		}
		@Override
		public void encodeKVs() {
			// This goes ahead of the inherited parameters. After those, every Bundle key is sent
			// with its value read as a string.
			mParams.add(new BasicNameValuePair("submit", "true"));
			super.encodeKVs();
			if (mData != null) {
				for (String key : mData.keySet()) {
					mParams.add(new BasicNameValuePair(key, mData.getString(key)));
				}
			}
		}
	}

	public static class UpdateResumeItemHandler extends ActionGetResumeItem.GetResumeItemHandler
	{
	}
}
