/*
 * Scans sign-in QR codes one after another and marks the matching booking for the current activity
 * as signed in, in the local database. The activity entity and sign-in type arrive as intent
 * extras. The type decides whether each scanned code is looked up among students or among
 * companies.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.os.Bundle;
import android.text.TextUtils;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.util.DateUtil;
import com.zbar.lib.CaptureActivity;

public class ScanSignInQrCodeActivity extends CaptureActivity {
    public static final String SIGNIN_TYPE = "signin_type";
    ActiveEntity activeEntity;
    SigninOperation signinOperation;
    int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeEntity = getIntent().getParcelableExtra("entity");
        type = getIntent().getIntExtra(SIGNIN_TYPE, -1);
        // Without a sign-in type there is no table to look codes up in, so the screen closes.
        if (type == -1) {
            finish();
        }
        signinOperation = SigninOperation.getInstace();
        // Continuous mode lets result be called for one code after another without leaving the
        // screen.
        isContinuousScan(true);
        initTitle("扫码签到");
    }

    @Override
    protected void result(String result) {
        if (TextUtils.isEmpty(result)) {
            showToastMsg("无效的签到码");
        } else {
            if (type == SigninType.STUDENT.getCode()) {
                // A code matches only a booked student of this activity; anything else is reported
                // as a wrong code.
                PeopleEntity dbPeopleEntity = signinOperation.findPeople(activeEntity.getId(), result);
                //找到证明扫码签到的数据为预约数据
                if (dbPeopleEntity != null) {
                    // Marking a match sets the sign-in flag, flags the record for submission,
                    // stamps the current time and adds one to both counters. The counters are
                    // stored as decimal strings, so "2" becomes "3". The record is then written
                    // back.
                    dbPeopleEntity.setIssignin("1");
                    dbPeopleEntity.setIsSubmit(1);
                    dbPeopleEntity.setSignintime(DateUtil.format());
                    dbPeopleEntity.setSigntimeOffLine(String.valueOf(Integer.parseInt(dbPeopleEntity.getSigntimeOffLine()) + 1));
                    dbPeopleEntity.setSigntime(String.valueOf(Integer.parseInt(dbPeopleEntity.getSigntime()) + 1));
                    signinOperation.updatePeople(dbPeopleEntity);
                    showToastMsg(getString(R.string.str_signin_success));
                    // Asks for the next preview frame so scanning carries on after each outcome,
                    // whether matched or not.
                    requestPreviewFrame();

                } else {//没找到证明扫码签到的数据不为预约数据
                    showToastMsg(getString(R.string.str_signin_code_error));
                    requestPreviewFrame();
                }
            } else {
                SiginCompanyEntity dbSiginCompanyEntity = signinOperation.findCompany(activeEntity.getId(), result);
                //找到证明扫码签到的数据为预约数据
                if (dbSiginCompanyEntity != null) {
                    dbSiginCompanyEntity.setIssignin("1");
                    dbSiginCompanyEntity.setIsSubmit(1);
                    dbSiginCompanyEntity.setSignintime(DateUtil.format());
                    dbSiginCompanyEntity.setSigntimeOffLine(String.valueOf(Integer.parseInt(dbSiginCompanyEntity.getSigntimeOffLine()) + 1));
                    dbSiginCompanyEntity.setSigntime(String.valueOf(Integer.parseInt(dbSiginCompanyEntity.getSigntime()) + 1));
                    signinOperation.updateCompany(dbSiginCompanyEntity);
                    showToastMsg(getString(R.string.str_signin_success));
                    requestPreviewFrame();

                } else { //没找到证明扫码签到的数据不为预约数据
                    showToastMsg(getString(R.string.str_signin_code_error));
                    requestPreviewFrame();
                }


            }
        }
    }
}
