/*
 * Main sign-in screen for one activity. Codes typed into the field, or scanned on a separate
 * screen, are matched against bookings stored locally and marked as signed in. On setup, the
 * booking total from the activity entity is compared with the local count, and bookings are
 * downloaded and stored again only when the two differ; pull-to-refresh forces the same download.
 * After each sign-in, download result or return to this screen, initText recounts bookings and
 * sign-ins from the database and redraws the summary. The sign-in type chosen by the caller
 * decides throughout whether students or companies are handled.
 */
package com.valmefen.jobexpress.page.window.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.db.operation.SigninOperation;
import com.valmefen.jobexpress.entity.ActiveEntity;
import com.valmefen.jobexpress.entity.PeopleEntity;
import com.valmefen.jobexpress.entity.SiginCompanyEntity;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.net.action.ActionPeopleOrCompanyList;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SigninActivity extends BaseActivity {
    @ViewInject(id = R.id.pull_to_refresh_sv)
    PullToRefreshScrollView pullToRefreshScrollView;
    @ViewInject(id = R.id.tv_detail)
    private TextView tvDetail;

    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(id = R.id.etNumber4)
    private EditText etCode;
    @ViewInject(click = "onClick", id = R.id.btnSignIn)
    private Button btnSignIn;
    private ActiveEntity active;

    @ViewInject(click = "onClick", id = R.id.seeSigninCondition)
    private Button btnSeeDetail;
    private static final int QR_CODE_REQUESTCODE = 102;
    private boolean isShowing;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

    }

    @Override
    public void stepView(View container) {
        // Views are bound before the extras are read, because the hint below needs etCode.
        FinalActivity.initInjectedView(this);
        active = getIntent().getParcelableExtra("entity");
        type = getIntent().getIntExtra("signin_type", -1);
        // Without a type there is no table to work with, so the screen is closed.
        if (type == -1) {
            finish();
        }
        if (type == SigninType.STUDENT.getCode()) {
            etCode.setHint(R.string.str_please_input_code_tel_sid);
        } else {
            etCode.setHint(R.string.str_please_input_code_constant);
        }

        initTitle("");
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        tvTitle.setText(active.getName());
        // The scanner gets the same entity and type, so it looks codes up in the same activity and
        // table.
        initRightBtn(R.drawable.ic_qr_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(SigninActivity.this, ScanSignInQrCodeActivity.class);
                data.putExtra("entity", active);
                data.putExtra(ScanSignInQrCodeActivity.SIGNIN_TYPE, type);
                startActivity(data);

            }
        }, true);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A manual refresh always downloads again, regardless of the counts.
                doRequest(false);
            }
        });

        // The total arrives as a decimal string. For example, "30" against 28 local rows starts a
        // download, while equal counts just show the stored figures.
        int remoteTotal = Integer.parseInt(active.getTotal());
        int nativeTotal = SigninOperation.getInstace().countAll(active.getId(), type);

        if (remoteTotal != nativeTotal) {
            doRequest(true);
        } else {
            initText();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When returning from the scanner or the people list, counts may have changed in the
        // database, so the summary is recomputed.
        initText();
    }


    public void doRequest(boolean isShowning) {

        // The packet names the activity and the sign-in type. Its outcome comes back through
        // handleResult or handleNotOkay.
        ActionPeopleOrCompanyList.PeopleOrCompanyListPacket pack = new ActionPeopleOrCompanyList.PeopleOrCompanyListPacket(active.getId(), type);
        doRequest(pack, ActionPeopleOrCompanyList.PeopleOrCompanyListHandler.class, isShowning);

    }


    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        switch ((int) id) {
            case 1048:
                if (type == SigninType.STUDENT.getCode()) {
                    List<PeopleEntity> peopleEntities = (List<PeopleEntity>) result.results;
                    // Old rows of this activity are removed only when the server sent at least one
                    // record, so an empty or missing list keeps what is already stored.
                    if (peopleEntities != null && peopleEntities.size() > 0) {
                        SigninOperation.getInstace().deletePeoplesAndCompanyWhereActiveId(active.getId(), type);

                    }
                    // The summary is redrawn and the refresh indicator stopped before the outcome
                    // message, whether or not saving succeeded.
                    boolean stored = SigninOperation.getInstace().insertPelples(peopleEntities);
                    initText();

                    pullToRefreshScrollView.onRefreshComplete();
                    showMessage(stored ? "预约人员数据更新完毕" : "预约人员数据保存失败");
                } else {
                    List<SiginCompanyEntity> siginCompanyEntities = (List<SiginCompanyEntity>) result.results;
                    if (siginCompanyEntities != null && siginCompanyEntities.size() > 0) {
                        SigninOperation.getInstace().deletePeoplesAndCompanyWhereActiveId(active.getId(), type);
                    }
                    boolean stored = SigninOperation.getInstace().insertCompanys(siginCompanyEntities);
                    initText();

                    pullToRefreshScrollView.onRefreshComplete();
                    showMessage(stored ? "预约公司数据更新完毕" : "预约公司数据保存失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleNotOkay(long id, Bundle extras, int code, String content) {
        switch ((int) id) {
            case 1048:
                // On a failed request the local figures are still shown, and the pull-to-refresh
                // state is ended so the view does not stay refreshing.
                initText();
                pullToRefreshScrollView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Bound through the click attribute of the injected buttons rather than set as a listener in
     * code.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSignIn:
                signIn();
                break;
            case R.id.seeSigninCondition:
                seeSigninCodition();
                break;
        }

    }

    public void seeSigninCodition() {

        Intent i = new Intent(this, PeopleActivity.class);
        i.putExtra("entity", active);
        i.putExtra("signin_type", type);
        startActivity(i);
    }

    public void signIn() {
        // Surrounding spaces are dropped, so a code of only spaces counts as empty and just
        // repeats the prompt.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            if (type == SigninType.STUDENT.getCode()) {
                showMessage(R.string.str_please_input_code_tel_sid);

            } else {
                showMessage(R.string.str_please_input_code_constant);

            }

        } else {
            if (type == SigninType.STUDENT.getCode()) {
                PeopleEntity dbPeopleEntity = SigninOperation.getInstace().findPeople(active.getId(), code);
                //找到证明签到码对应预约数据
                if (dbPeopleEntity != null) {
                    dbPeopleEntity.setIssignin("1");
                    dbPeopleEntity.setIsSubmit(1);
                    dbPeopleEntity.setSignintime(DateUtil.format());
                    dbPeopleEntity.setSigntimeOffLine(String.valueOf(Integer.parseInt(dbPeopleEntity.getSigntimeOffLine()) + 1));
                    dbPeopleEntity.setSigntime(String.valueOf(Integer.parseInt(dbPeopleEntity.getSigntime()) + 1));
                    SigninOperation.getInstace().updatePeople(dbPeopleEntity);
                    showMessage(R.string.str_signin_success);
                    initText();

                } else {//没找到证明签到码不对应预约数据
                    // When there is no matching booking, the input prompt is shown again as a
                    // hint.
                    Toast.makeText(this, R.string.str_please_input_code_tel_sid, Toast.LENGTH_SHORT).show();
                }
            } else {
                SiginCompanyEntity siginCompanyEntity = SigninOperation.getInstace().findCompany(active.getId(),
                        code);
                //找到证明签到码对应预约数据
                if (siginCompanyEntity != null) {
                    siginCompanyEntity.setIssignin("1");
                    siginCompanyEntity.setIsSubmit(1);
                    siginCompanyEntity.setSignintime(DateUtil.format());
                    siginCompanyEntity.setSigntimeOffLine(String.valueOf(Integer.parseInt(siginCompanyEntity.getSigntimeOffLine()) + 1));
                    siginCompanyEntity.setSigntime(String.valueOf(Integer.parseInt(siginCompanyEntity.getSigntime()) + 1));
                    SigninOperation.getInstace().updateCompany(siginCompanyEntity);
                    showMessage(R.string.str_signin_success);
                    initText();


                } else { //没找到证明签到码不对应预约数据
                    Toast.makeText(this, R.string.str_please_input_code_constant, Toast.LENGTH_SHORT).show();
                }

            }
            // The field is cleared after every lookup, matched or not, ready for the next code.
            etCode.setText("");
        }
    }

    private void initText() {
        // Both counts are read fresh from the database each time, filtered by activity and sign-in
        // type. The numbers are shown in red through HTML markup.
        int signinCount = SigninOperation.getInstace().countSignin(active.getId(), type);
        int allPeopleCount = SigninOperation.getInstace().countAll(active.getId(), type);
        if (type == SigninType.STUDENT.getCode()) {
            tvDetail.setText(Html.fromHtml("本次" + active.getId_type() + ":预约<font color='red'>" + allPeopleCount + "人</font>,已经签到<font color='red'>" + signinCount + "人</font>"));
        } else {
            tvDetail.setText(Html.fromHtml("本次" + active.getId_type() + ":预约<font color='red'>" + allPeopleCount + "家公司</font>,已经签到<font color='red'>" + signinCount + "家公司</font>"));


        }

    }


}
