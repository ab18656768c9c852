package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import alverel.httpoperation.HandledResult;
import alverel.httpoperation.OperationDispatcher;
import alverel.httpoperation.OperationListener;
import alverel.httpoperation.OperationListenerAdapter;

import com.valmefen.jobexpress.data.Preference.PreferaceMsgNum;
import com.valmefen.jobexpress.entity.CollectionEntity;
import com.valmefen.jobexpress.entity.MsgEntity;
import com.valmefen.jobexpress.net.action.ActionMsgList;

/**
 * 学生未读消息数：定时向服务器获取未读消息列表，保存未读条数并广播给服务窗口
 */
public class MsgService extends Service {
	public static final String ACTION_MSG_POINT = "COM.VALMEFEN.JOBEXPRESS.ACTION_MSG_POINT";
	private static final long INTERVAL = 60 * 1000;

	private Handler mHandler;

	private Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			ActionMsgList.MsgListPacket packet = new ActionMsgList.MsgListPacket(1, "api4/msg/list/isread/0");
			OperationDispatcher.getInstance().request(packet, ActionMsgList.MsgListHandler.class, mListener);
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	// OperationDispatcher 只弱引用回调，由服务持有
	private OperationListener mListener = new OperationListenerAdapter() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(long id, Bundle b, HandledResult result) {
			if (!(result.obj instanceof CollectionEntity)) {
				return;
			}
			// 已读标记在服务器上（MsgListActivity 点开时 api4/msg/read），未读总数即列表总数
			int count = Integer.parseInt(((CollectionEntity<MsgEntity>) result.obj).getTotals());
			PreferaceMsgNum.getInstance().setNum(MsgService.this, count);
			Intent intent = new Intent(ACTION_MSG_POINT);
			intent.setPackage(getPackageName());
			intent.putExtra("count", count);
			sendBroadcast(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler();
		mHandler.post(mPoll);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPoll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
