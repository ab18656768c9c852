package com.valmefen.jobexpress.page.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferaceMsgNum;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.enums.MenuConfigType;
import com.valmefen.jobexpress.enums.SigninType;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.page.BaseFragment;
import com.valmefen.jobexpress.page.window.dbsw.DbswActivity;
import com.valmefen.jobexpress.page.window.message.MsgListActivity;
import com.valmefen.jobexpress.page.window.sharkitoff.SharkItOffActivity;
import com.valmefen.jobexpress.page.window.signin.SigninListActivity;
import com.valmefen.jobexpress.util.GotoUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务窗口
 *
 */
public class ServiceWindowFragment2 extends BaseFragment {

    @ViewInject(id = R.id.gv_section)
    GridView mGridView;

    @ViewInject(click = "click", id = R.id.iv_shake_it_off)
    private ImageView ivShakeItOff;

    @ViewInject(click = "click", id = R.id.iv_rich_scan)
    private ImageView ivRichScan;

    @ViewInject(click = "click", id = R.id.iv_dbsw)
    private ImageView ivDbsw;

    @ViewInject(click = "click", id = R.id.iv_signin_code)
    private ImageView ivSigninCode;

    @ViewInject(click = "click", id = R.id.iv_signin_code_company)
    private ImageView ivSigninCodeCompany;

    @ViewInject(click = "click", id = R.id.message)
    private View ivMessage;

    @ViewInject(id = R.id.ll_msg)
    LinearLayout llMsg;

    @ViewInject(id = R.id.tv_msg_num)
    TextView tvMsgNum;

    private ArrayList<BaseDataConfigMenuEntity> configMenuEntities;

    private ServiceWindowAdapter2 mAdapter;

    private String userType;

    @Override
    protected void getContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a root attaches the layout to the container directly.
        inflater.inflate(R.layout.fragment_service_window_2, container);
        container.postInvalidate();
    }

    @Override
    protected void initSetup(View view) {
        FinalActivity.initInjectedView(this, view);
        // equals() is called on this value here and in onDestroy(), so a null user type would
        // throw.
        userType = PreferenceUser.getInstace().getUserType(mParent);
        // Teachers get the task and sign-in shortcuts. Every other type gets messages and
        // scanning. Shake-it-off is hidden for both.
        if (userType.equals(UType.TEACHER.getCode())) {//老师
            ivDbsw.setVisibility(View.VISIBLE);
            ivSigninCode.setVisibility(View.VISIBLE);
            ivSigninCodeCompany.setVisibility(View.VISIBLE);
            ivMessage.setVisibility(View.GONE);
            ivRichScan.setVisibility(View.GONE);
            ivShakeItOff.setVisibility(View.GONE);
        } else {
            ivDbsw.setVisibility(View.GONE);
            ivSigninCode.setVisibility(View.GONE);
            ivSigninCodeCompany.setVisibility(View.GONE);
            ivMessage.setVisibility(View.VISIBLE);
            ivRichScan.setVisibility(View.VISIBLE);
            ivShakeItOff.setVisibility(View.GONE);
            // The action string must match the one the message broadcast is sent with, or the
            // badge never updates.
            mParent.registerReceiver(mRefreshMessage, new IntentFilter(
                    "COM.VALMEFEN.JOBEXPRESS.ACTION_MSG_POINT"));
            // The badge starts from the stored count and is updated later by the receiver.
            int num = PreferaceMsgNum.getInstance().getNum(mParent);
            if (num > 0) {
                // For example, 150 is shown as "150+", not "99+".
                if (num > 99) {// 超过99时加+号
                    tvMsgNum.setText(num + "+");
                } else {
                    tvMsgNum.setText("" + num);
                }
                llMsg.setVisibility(View.VISIBLE);
            } else {
                llMsg.setVisibility(View.GONE);
            }
        }
        // A fresh list is built on each setup; the adapter keeps this instance.
        configMenuEntities = new ArrayList<BaseDataConfigMenuEntity>();
        // 菜单配置
        configMenuEntities.addAll(MApplication.getInstace().getConfigMenuEntitiesByType(
                MenuConfigType.SERVICES_WINDOW.getType()));
        mAdapter = new ServiceWindowAdapter2(mParent, configMenuEntities);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from ServiceWindowAdapter2 and is expected to be a
                // BaseDataConfigMenuEntity.
                BaseDataConfigMenuEntity menuEntity =
                        (BaseDataConfigMenuEntity) parent.getItemAtPosition(position);
                GotoUtil.startActivity(mParent, menuEntity);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in initSetup's non-teacher branch.
        if (userType.equals(UType.STUDENT.getCode())) {//学生
            mParent.unregisterReceiver(mRefreshMessage);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void click(View view) {
        // Ids without a case leave data null, so nothing is started.
        Intent data = null;
        switch (view.getId()) {
            case R.id.iv_shake_it_off:
                data = new Intent(mParent, SharkItOffActivity.class);
                BaseDataConfigMenuEntity sharkItOffEntity = new BaseDataConfigMenuEntity();
                sharkItOffEntity.setName("摇一摇");
                // Shake-it-off uses the same endpoint as the sign-in shortcuts.
                sharkItOffEntity.setUrl("api4/signin/item");
                data.putExtra("entity", sharkItOffEntity);
                break;

            case R.id.iv_rich_scan:
                data = new Intent(mParent, ScanQrCodeToSeeDetailActivity.class);
                break;

            case R.id.message:
                data = new Intent(mParent, MsgListActivity.class);
                BaseDataConfigMenuEntity msgMenuEntity = new BaseDataConfigMenuEntity();
                msgMenuEntity.setName("消息");
                msgMenuEntity.setUrl("api4/msg/list");
                data.putExtra("entity", msgMenuEntity);
                // Only the stored count is cleared here. The visible badge changes on the next
                // broadcast or the next setup.
                PreferaceMsgNum.getInstance().clear(mParent);
                break;

            case R.id.iv_dbsw:
                data = new Intent(mParent, DbswActivity.class);
                BaseDataConfigMenuEntity dbswMenuEntity = new BaseDataConfigMenuEntity();
                dbswMenuEntity.setName("待办任务");
                dbswMenuEntity.setUrl("api4/todo/list");
                data.putExtra("entity", dbswMenuEntity);
                break;

            case R.id.iv_signin_code:
                data = new Intent(mParent, SigninListActivity.class);
                BaseDataConfigMenuEntity signinMenuEntity = new BaseDataConfigMenuEntity();
                signinMenuEntity.setName("电子签到");
                signinMenuEntity.setUrl("api4/signin/item");
                data.putExtra("entity", signinMenuEntity);
                // Both sign-in shortcuts open the same list and differ only in signin_type.
                data.putExtra("signin_type", SigninType.STUDENT.getCode());
                break;

            case R.id.iv_signin_code_company:
                data = new Intent(mParent, SigninListActivity.class);
                BaseDataConfigMenuEntity signinMenuEntityCompany = new BaseDataConfigMenuEntity();
                signinMenuEntityCompany.setName("公司签到");
                signinMenuEntityCompany.setUrl("api4/signin/item");
                data.putExtra("entity", signinMenuEntityCompany);
                data.putExtra("signin_type", SigninType.COMPANY.getCode());
                break;
        }

        if (data != null) {
            startActivity(data);
        }
    }

    private BroadcastReceiver mRefreshMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a count extra reads as 0 and hides the badge.
            int msgCount = intent.getIntExtra("count", 0);
            if (msgCount == 0) {
                llMsg.setVisibility(View.GONE);
            } else {

                if (msgCount > 99) {
                    tvMsgNum.setText(msgCount + "+");
                } else {
                    tvMsgNum.setText("" + msgCount);
                }
                llMsg.setVisibility(View.VISIBLE);
            }
        }
    };
}
