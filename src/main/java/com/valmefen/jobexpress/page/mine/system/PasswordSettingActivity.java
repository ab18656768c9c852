/*
 * Password change screen with three fields: old, new and confirmation. When save is tapped, they
 * are checked in turn, and an UpdatePassword packet is sent via doRequest only if all are filled
 * and the two new entries match. The packet also carries the "type" extra from the launching
 * intent, which SystemSettingActivity sets from its own intent. A failed request clears all three
 * fields after the base class's error handling.
 */
package com.valmefen.jobexpress.page.mine.system;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.net.action.ActionUpdatePassword;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.widget.CustomEditText;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PasswordSettingActivity extends BaseActivity {

    @ViewInject(id = R.id.et_old_pwd)
    CustomEditText etOldPwd;
    @ViewInject(id = R.id.et_new_pwd)
    CustomEditText etNewPwd;
    @ViewInject(id = R.id.et_confirm_pwd)
    CustomEditText etConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
    }

    @Override
    public void stepView(View contentView) {
        FinalActivity.initInjectedView(this);
        initTitle(R.string.setting_pwd);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        initRightBtn(this.getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String strOldPwd = etOldPwd.getText().toString().trim();
                final String strNewPwd = etNewPwd.getText().toString().trim();
                final String strRepeatePwd = etConfirmPwd.getText().toString().trim();

                // Checks run in this order and stop at the first failure, so only one message
                // shows per tap; e.g. with both old and new fields empty, only the old-password
                // prompt appears.
                if (TextUtils.isEmpty(strOldPwd)) {
                    showMessage(R.string.please_input_old_pwd);
                } else if (TextUtils.isEmpty(strNewPwd)) {
                    showMessage(R.string.please_input_new_pwd);
                } else if (TextUtils.isEmpty(strRepeatePwd)) {
                    showMessage(R.string.please_again_input_pwd);
                } else if (!strNewPwd.equals(strRepeatePwd)) {
                    showMessage("密码输入不一致，请重新输入");
                } else {
                    setProgressShowMode(SHOW_DIALOG);
                    ActionUpdatePassword.UpdatePasswordPacket packet = new ActionUpdatePassword.UpdatePasswordPacket(strOldPwd,
                            strNewPwd, getIntent().getStringExtra("type"));
                    doRequest(packet, ActionUpdatePassword.UpdatePasswordHandler.class);
                }
            }
        }, true);
    }

    @Override
    protected void handleNotOkay(long seq, Bundle requestArgs, int errorCode, String errorMessage) {
        // Base handling runs first, then the fields are emptied so the user must re-enter every
        // password.
        super.handleNotOkay(seq, requestArgs, errorCode, errorMessage);

        etConfirmPwd.setText("");
        etOldPwd.setText("");
        etNewPwd.setText("");
    }
}
