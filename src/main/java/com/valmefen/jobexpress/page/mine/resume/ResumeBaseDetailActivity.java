/*
 * Edits the basic section of a resume. stepView reads the cv_type and resumeid extras, picks
 * Chinese or English labels and hints, then requests the saved data, and handleResult (id 1054)
 * copies it into the form through inflateView. Location and hukou are picked in
 * TreeMultiSeletedActivity and come back through onActivityResult, while birthday uses a date
 * picker. Each of these three fields keeps its id or timestamp in the view tag, and its text is
 * for display. Saving validates the form, sends the tags and texts as a Bundle, and on result 1055
 * replaces mInfo and closes the page if the leave dialog set mExit.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.entity.info.ResumeBaseInfo;
import com.valmefen.jobexpress.net.action.ActionResumeBase;
import com.valmefen.jobexpress.net.action.ActionUpdateResumeBase;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.SingleSelectedActivity;
import com.valmefen.jobexpress.page.global.TreeMultiSeletedActivity;
import com.valmefen.jobexpress.util.Utils;
import com.valmefen.jobexpress.widget.ScrollButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 我的简历—基本信息编辑
 *
 */
public class ResumeBaseDetailActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult in select and matched in onActivityResult to
     * decide which field receives the picked region.
     */
    private static final int REQ_LOCATION = 100;
    private static final int REQ_HUKOU = 200;

    @ViewInject(id = R.id.et_name)
    private EditText mName;

    /**
     * Tapping the birthday, location or hukou view calls select through the injected click
     * handler; the tag of each view holds the value that is sent to the server.
     */
    @ViewInject(id = R.id.et_birthday, click = "select")
    private TextView mBirthday;

    @ViewInject(id = R.id.et_location, click = "select")
    private TextView mLocation;

    @ViewInject(id = R.id.et_hukou, click = "select")
    private TextView mHukou;

    @ViewInject(id = R.id.et_phone_num)
    private EditText mPhoneNum;

    @ViewInject(id = R.id.et_email)
    private EditText mEmail;

    @ViewInject(id = R.id.scrollButtonGender)
    private ScrollButton mGenderScroller;

    private ResumeBaseInfo mInfo;

    /**
     * Date pattern handed to showDatePicker for the birthday text.
     */
    private static final DateFormat customFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Resume id from the resumeid extra, -1 when absent; both the load packet and the update
     * packet use it.
     */
    private int mResumeId;

    private boolean mIsEnResume = false;

    /**
     * Overwritten by the loaded resume's resume_type in handleResult, and passed on to the region
     * picker and the date picker.
     */
    private int mResumeType = 0; // 简历类型， 中文（0）、英文（1）

    /**
     * Label source chosen in stepView; labels, hints and the gender texts are looked up through
     * it.
     */
    private ResumeLabelUtil mLabelUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_base);
    }

    @Override
    public void stepView(View container) {
        // Binds the @ViewInject fields and their click handlers; the fields are null until this
        // runs.
        FinalActivity.initInjectedView(this);

        initLeftBtn(R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performFinish();
            }
        }, true);

        /******获取传递的数据***begin*****/
        String rightBtn = null;
        Intent intent = getIntent();
        // When the intent is null, rightBtn stays null, so initRightBtn receives no text.
        try {
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                mResumeId = intent.getIntExtra("resumeid", -1);
                // Only the exact string EN selects the English resume; any other or missing value
                // falls back to Chinese.
                if (type != null && type.equals("EN")) {
                    mIsEnResume = true;
                    mResumeType = 1; // 英文简历
                    mLabelUtil = ResumeLabelUtil.getInstance(1);
                    rightBtn = "Save";
                } else {
                    mLabelUtil = ResumeLabelUtil.getInstance(0);
                    rightBtn = "保存";
                }
            } else {
                mLabelUtil = ResumeLabelUtil.getInstance(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /******获取传递的数据***end*****/

        initRightBtn(rightBtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performUpdateResume();
            }
        }, true);

        // Labels can only be applied after mLabelUtil has been chosen in the block above.
        initTitle(mLabelUtil.getLabel("basic_info"));

        initLabel();
        initInputHint();
        // The form stays empty until the response with id 1054 arrives in handleResult.
        ActionResumeBase.ResumeBasePacket packet = new ActionResumeBase.ResumeBasePacket(mResumeId);
        doRequest(packet, ActionResumeBase.ResumeBaseHandler.class);
    }

    private void initInputHint() {
        // Runs after initLabel, so for English resumes these string resources replace the hints
        // that initHint set from mLabelUtil.
        if (mIsEnResume) {
            mName.setHint(R.string.input_hint_name_en);
            mBirthday.setHint(R.string.input_hint_fmt_date_en);
            mLocation.setHint(R.string.input_hint_address_en);
            mHukou.setHint(R.string.input_hint_domicile_place_en);
            mPhoneNum.setHint(R.string.input_hint_cellphone_en);
            mEmail.setHint(R.string.input_hint_email_en);
        }
    }

    // 判断输入内容的合法性
    private boolean isValidInput() {
        // Fields are checked in form order and only the first failure is shown; birthday is not
        // checked at all.
        boolean valid = false;
        if (TextUtils.isEmpty(mName.getText())) {
            if (mIsEnResume)
                showMessage("the \"Full name\" cannot be empty!");
            else
                showMessage("请输入真实姓名。");
        } else if (TextUtils.isEmpty(mLocation.getText())) {
            if (mIsEnResume)
                showMessage("the \"Residency\" cannot be empty!");
            else
                showMessage("当前所在地不能为空。");
        } else if (TextUtils.isEmpty(mHukou.getText())) {
            if (mIsEnResume)
                showMessage("the \"Hukou\" cannot be empty!");
            else
                showMessage("户口所在地不能为空。");
        } else {
            String tel = mPhoneNum.getText().toString();
            // Only the length is checked, so any 11 characters pass, while 10 or 12 are rejected.
            if (tel.length() != 11) {
                if (mIsEnResume)
                    showMessage("Please enter the 11 cell phone number!");
                else
                    showMessage("请输入11位手机号码。");
            } else {
                // The email is trimmed before checking, but performUpdateResume sends the
                // untrimmed text.
                boolean validInput = Utils.isValidEmail(mEmail.getText()
                        .toString().trim());
                if (!validInput) {
                    if (mIsEnResume)
                        showMessage("Please enter a legitimate email address!");
                    else
                        showMessage("请输入合法的邮件地址。");
                } else {
                    valid = true;
                }
            }
        }

        return valid;
    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {

        // The id tells which request answered; other ids are ignored.
        switch ((int) id) {
            case 1054: // 获取简历基本信息
                mInfo = (ResumeBaseInfo) result.obj;
                // Takes the resume type from the server, which can differ from the one derived
                // from cv_type; the labels are not rebuilt.
                mResumeType = mInfo.resume_type;
                inflateView();
                break;
            case 1055: // 更新简历基本信息
                // Replacing mInfo with the saved result makes a later compareChanged compare
                // against what was just saved.
                mInfo = (ResumeBaseInfo) result.obj;
                if (mIsEnResume)
                    showMessage("Save Complete!");
                else
                    showMessage("保存成功!");
                // Only the confirm button of the leave dialog sets mExit, so a normal Save keeps
                // the page open.
                if (mExit)
                    finish();
                break;
        }
    }

    // 选择日期，现住址，户口所在地
    public void select(View view) {
        Intent it = new Intent(this, TreeMultiSeletedActivity.class);
        // Mode 1 asks for single selection; the picker answers with RESP_OK_SINGLE and the id and
        // name extras.
        it.putExtra("mode", 1); // 单选
        switch (view.getId()) {
            case R.id.et_location:
                // The current id tag is passed so the picker can preselect it; null when nothing
                // is chosen yet.
                it.putExtra("selected", mLocation.getTag() == null ? null : mLocation.getTag().toString());
                it.putExtra("resume_type", mResumeType);
                startActivityForResult(it, REQ_LOCATION);
                break;
            case R.id.et_birthday:
                // The birthday tag holds seconds. The picker starts at 1 January 1990 unless the
                // tag is non-null and non-zero; for example, 86400 becomes 86400000 ms.
                Long stamp_birthday = (Long) mBirthday.getTag();
                Calendar calendar = Calendar.getInstance();
                calendar.set(1990, 0, 1);
                if (stamp_birthday != null && stamp_birthday != 0) {
                    long stamp = stamp_birthday * 1000;
                    calendar.setTimeInMillis(stamp);
                }
                showDatePicker(mBirthday, calendar, customFormat, mResumeType,
                        false);
                break;
            case R.id.et_hukou:
                it.putExtra("selected", mHukou.getTag() == null ? null : mHukou.getTag().toString());
                it.putExtra("resume_type", mResumeType);
                startActivityForResult(it, REQ_HUKOU);
                break;
        }
    }

    /**
     * 装配数据
     */
    private void inflateView() {
        // Each coded field gets both its display text and its id or timestamp tag; compareChanged
        // and performUpdateResume read the tags.
        mName.setText(mInfo.name);
        mBirthday.setText(mInfo.birthday);
        mBirthday.setTag(mInfo.stamp_birthday);
        // Gender is kept as the scroller side position, the same number getSidePosition gives back
        // on save.
        mGenderScroller.setInitialSelectedSide(mInfo.gender);
        mLocation.setText(mInfo.area_now_text);
        mLocation.setTag(mInfo.area_now_id);
        mHukou.setText(mInfo.domicile_place_text);
        mHukou.setTag(mInfo.domicile_place_id);
        mPhoneNum.setText(mInfo.tel);
        mEmail.setText(mInfo.email);
    }

    /**
     * An exception from any lookup skips the rest, so the labels, hints and gender texts after it
     * keep their layout values.
     */
    private void initLabel() {
        try {
            initLabel(R.id.label_name);
            initLabel(R.id.label_sex);
            initLabel(R.id.label_birth);
            initLabel(R.id.label_now_live);
            initLabel(R.id.label_household);
            initLabel(R.id.label_mobile);
            initLabel(R.id.label_email);

            initHint(R.id.et_name, "device_name_empty");
            initHint(R.id.et_birthday, "device_birth_empty");
            initHint(R.id.et_location, "device_residency_empty");
            initHint(R.id.et_hukou, "device_hukou_empty");
            initHint(R.id.et_phone_num, "device_num_empty");
            initHint(R.id.et_email, "device_email_empty");

            // Looks up the same view that injection already bound.
            mGenderScroller = (ScrollButton) findViewById(R.id.scrollButtonGender);
            // The layout's own left and right texts serve as keys into the label table.
            mGenderScroller.setLeftText(mLabelUtil.getLabel(mGenderScroller.getLeftText()));
            mGenderScroller.setRightText(mLabelUtil.getLabel(mGenderScroller.getRightText()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label view's tag string is its lookup key; a null result keeps the layout text.
     */
    private void initLabel(int id) throws JSONException {
        TextView label = (TextView) findViewById(id);
        String txt = mLabelUtil.getLabel(label.getTag().toString());
        if (txt != null)
            label.setText(txt);
    }

    /**
     * Unlike initLabel, the key is passed in instead of being read from the view tag.
     */
    private void initHint(int id, String tag) {
        TextView label = (TextView) findViewById(id);
        String txt = mLabelUtil.getLabel(tag);
        if (txt != null)
            label.setHint(txt);
    }

    /**
     * 提交退出请求 先判断内容是否发生变化，如果有变化，提示用户保存。
     */
    protected void performFinish() {
        // compareChanged returns true when nothing differs, and then the page closes without
        // asking.
        if (compareChanged()) {
            finish();
        } else {
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setMessage("简历内容有修改，确认保存吗？")
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // mExit is set before saving so that handleResult closes the
                                    // page after a successful save; if validation fails, the page
                                    // stays open.
                                    mExit = true;
                                    performUpdateResume();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancel discards the edits and closes.
                                    finish();
                                }
                            }).create();
            dlg.show();
        }

    }

    /**
     * Exit-after-save flag, read in handleResult.
     */
    boolean mExit = false;

    /**
     * 比较简历信息是否发生改变
     *
     * @return
     */
    private boolean compareChanged() {
        // With no loaded resume this returns false, so leaving always shows the dialog.
        if (mInfo == null)
            return false;
        // Returns false at the first field that differs from the loaded resume; true means every
        // field still matches.
        if (!mInfo.name.equals(mName.getText().toString())) {// 姓名
            return false;
        } else if (mInfo.gender != mGenderScroller.getSidePosition()) {// 性别
            return false;
        } else if (mInfo.stamp_birthday != (Long) mBirthday.getTag()) {// 出生日期
            return false;
        } else if (mInfo.area_now_id != (Integer) mLocation.getTag()) {// 现住址
            return false;
        } else if (mInfo.domicile_place_id != (Integer) mHukou.getTag()) {// 户口所在地
            return false;
        } else if (!mInfo.tel.equals(mPhoneNum.getText().toString())) {// 手机号码
            return false;
        } else if (!mInfo.email.equals(mEmail.getText().toString())) {// 移动邮箱
            return false;
        } else {
            return true;
        }
    }

    /**
     * 提交更新简历基本信息请求
     */
    protected void performUpdateResume() {

        if (!isValidInput())
            return;

        Bundle items = new Bundle();

        items.putString("name", mName.getText().toString());
        items.putString("gender", "" + mGenderScroller.getSidePosition());
        // Sends the region ids held in the tags, not the visible names.
        items.putString("area_now", mLocation.getTag().toString());
        items.putString("domicile_place", mHukou.getTag().toString());
        items.putString("email", mEmail.getText().toString());
        // Birthday is optional: it is sent only when its tag is set, and as the timestamp value,
        // not the displayed date.
        if (mBirthday.getTag() != null)
            items.putString("birthday", mBirthday.getTag().toString());
        items.putString("tel", mPhoneNum.getText().toString());
        // 简历未加载成功时不知道原设置，不提交，保持不变
        if (mInfo != null)
            items.putString("show_avatar", mInfo.show_avatar_id + "");

        // The response arrives in handleResult as id 1055.
        ActionUpdateResumeBase.UpdateResumeBasePacket packet = new ActionUpdateResumeBase.UpdateResumeBasePacket(mResumeId,
                items);
        doRequest(packet, ActionUpdateResumeBase.UpdateResumeBaseHandler.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as a cancelled picker, leave the fields unchanged.
        if (resultCode == SingleSelectedActivity.RESP_OK_SINGLE) { // 单选结果
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            if (requestCode == REQ_LOCATION) {
                mLocation.setText(name);
                // The picker returns the id as a string; it is stored as an Integer so that
                // compareChanged compares it with the loaded id.
                mLocation.setTag(Integer.parseInt(id));
            } else if (requestCode == REQ_HUKOU) {
                mHukou.setText(name);
                mHukou.setTag(Integer.parseInt(id));
            }
        }

    }

}
