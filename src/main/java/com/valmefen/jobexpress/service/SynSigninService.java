package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import alverel.httpoperation.HandledResult;
import alverel.httpoperation.OperationDispatcher;
import alverel.httpoperation.OperationListener;
import alverel.httpoperation.OperationListenerAdapter;

import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.net.action.ActionSysnSignin;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 老师离线签到数据的后台同步：上传未提交的签到，更新本地记录为已提交后结束
 */
public class SynSigninService extends Service {

	// OperationDispatcher 只弱引用回调，由服务持有
	private OperationListener mListener = new OperationListenerAdapter() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResult(long id, Bundle b, HandledResult result) {
			if (result.results != null) {
				for (Map<String, String> keyvalue : (List<Map<String, String>>) result.results) {
					String code = keyvalue.get("code");
					if (code.length() == 16) {
						PeopleEntity peopleEntity = new PeopleEntity();
						peopleEntity.setCode(code);
						peopleEntity.setIssignin(keyvalue.get("issignin"));
						peopleEntity.setSignintime(keyvalue.get("signintime"));
						peopleEntity.setSigntime(keyvalue.get("signtime"));
						peopleEntity.setIsSubmit(0);
						SigninOperation.getInstace().updatePeople(peopleEntity);
					} else {
						SiginCompanyEntity siginCompanyEntity = new SiginCompanyEntity();
						siginCompanyEntity.setCode(code);
						siginCompanyEntity.setIssignin(keyvalue.get("issignin"));
						siginCompanyEntity.setSignintime(keyvalue.get("signintime"));
						siginCompanyEntity.setSigntime(keyvalue.get("signtime"));
						siginCompanyEntity.setIsSubmit(0);
						SigninOperation.getInstace().updateCompany(siginCompanyEntity);
					}
				}
			}
			stopSelf();
		}

		@Override
		public void onNotOkay(long id, Bundle b, int statusCode, String msg) {
			stopSelf();
		}

		@Override
		public void onError(long id, Bundle b, Exception e) {
			super.onError(id, b, e);
			stopSelf();
		}

		@Override
		public void onError(long id, Bundle b, IOException e) {
			super.onError(id, b, e);
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		List<Map<String, String>> results = SigninOperation.getInstace().findNotSubmitPeople();
		if (results == null) {
			stopSelf();
		} else {
			OperationDispatcher.getInstance().request(new ActionSysnSignin.SysnSigninPacket(results),
					ActionSysnSignin.SysnSigninHandler.class, mListener);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
