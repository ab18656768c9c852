/*
 * Shows the user's resume hub for one language, with a status line per resume section and an
 * avatar that can be replaced. The layout is bound in stepView, which takes the label language
 * from the CV_TYPE extra and the requested resume type from RESUME_TYPE. Each onStart sends the
 * index request, and handleResult fills the rows from the returned ResumeIndexInfo. Tapping a row
 * opens the matching editor with the resume id. Tapping the avatar opens a popup for camera or
 * gallery; the image goes through ClipActivity, then uploadAvatar posts it and refreshes the image
 * view.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import alverel.httpoperation.HandledResult;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.entity.info.ResumeIndexInfo;
import com.valmefen.jobexpress.net.action.ActionResumeIndex;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.valmefen.jobexpress.util.PathUtil;
import com.valmefen.jobexpress.util.UriToPathUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeIndexActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * not equal ClipActivity.IMAGE_COMPLETE, which is matched in the same switch.
     */
    private static final int REQUEST_CODE_PHOTO = 0x000000;
    private static final int REQUEST_CODE_CAMERA = 0x000001;
    private static final int REQUEST_CODE_PHOTO_CLIP = 0x000002;

    public static final int PHOTOZOOM = 0;
    public static final int PHOTOTAKE = 1;
    public static final int IMAGE_COMPLETE = 2;
    public static final int CROPREQCODE = 3;

    /**
     * Intent extra keys shared with the section screens; CV_TYPE carries CV_CN or CV_EN, and
     * RESUME_TYPE carries RESUME_TYPE_CN or RESUME_TYPE_EN.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String CV_TYPE = "cv_type";
    public static final String CV_CN = "CN";
    public static final String CV_EN = "EN";
    public static final String ID = "id";
    public static final String RESUME_ID = "resumeid";
    public static final String RESUME_TYPE = "resume_type";

    public static final int RESUME_TYPE_CN = 0;
    public static final int RESUME_TYPE_EN = 1;

    /**
     * Sent as the resume type in each index request; read from the RESUME_TYPE extra, defaulting
     * to RESUME_TYPE_CN.
     */
    private int mResumeType;

    private UserTop userTop;

    @ViewInject(id = R.id.tv_name)
    private TextView tvName;
    @ViewInject(id = R.id.tv_complete)
    private TextView tvComplete;

    @ViewInject(id = R.id.tv_basic_info)
    private TextView tvBasicInfo;
    @ViewInject(id = R.id.tv_edu_exp)
    private TextView tvEduExp;
    @ViewInject(id = R.id.tv_training)
    private TextView tvTraining;
    @ViewInject(id = R.id.tv_work_exp)
    private TextView tvWorkExp;
    @ViewInject(id = R.id.tv_language_ability)
    private TextView tvLanguageAbility;
    @ViewInject(id = R.id.tv_it_skills)
    private TextView tvItSkills;
    @ViewInject(id = R.id.tv_cert)
    private TextView tvCert;
    @ViewInject(id = R.id.tv_school_rewards)
    private TextView tvSchoolRewards;
    @ViewInject(id = R.id.tv_pro_exp)
    private TextView tvProExp;
    @ViewInject(id = R.id.tv_add_info)
    private TextView tvAddInfo;
    /**
     * Set from each index response and forwarded to every section screen as RESUME_ID; it keeps
     * its default of zero until the first response arrives.
     */
    private int mResumeId;

    /**
     * The click attribute makes the injector route taps on every row and on the avatar block to
     * updateResume, which then branches on the view id.
     */
    @ViewInject(click = "updateResume", id = R.id.row_basic_info)
    private LinearLayout mRowBasicInfo;
    @ViewInject(click = "updateResume", id = R.id.row_edu_exp)
    private LinearLayout mRowEduExp;
    @ViewInject(click = "updateResume", id = R.id.row_training)
    private LinearLayout mRowTraining;
    @ViewInject(click = "updateResume", id = R.id.row_work_exp)
    private LinearLayout mRowWorkExp;
    @ViewInject(click = "updateResume", id = R.id.row_language_ability)
    private LinearLayout mRowLanguageAbility;
    @ViewInject(click = "updateResume", id = R.id.row_it_skills)
    private LinearLayout mRowItSkills;
    @ViewInject(click = "updateResume", id = R.id.row_cert)
    private LinearLayout mRowCert;
    @ViewInject(click = "updateResume", id = R.id.row_school_rewards)
    private LinearLayout mRowSchoolRewards;
    @ViewInject(click = "updateResume", id = R.id.row_pro_exp)
    private LinearLayout mRowProExp;
    @ViewInject(click = "updateResume", id = R.id.row_add_info)
    private LinearLayout mRowAddInfo;
    @ViewInject(click = "updateResume", id = R.id.block_avatar)
    private View mBlockAvatar;

    @ViewInject(id = R.id.img_avatar)
    private ImageView imgAvatar;

    @ViewInject(id = R.id.avatar_progress)
    private ProgressBar mAvatarProgress;

    ResumeIndexInfo mInfo;

    /**
     * Label source for the current language; the label lookups in initLabel and inflateView use
     * it.
     */
    ResumeLabelUtil mLabelUtil;
    private boolean isEnResume = false;
    /**
     * When false, the next onStart skips the index request once and then sets this back to true.
     */
    boolean onResumeRefresh = true;

    private Bitmap defaultAvatar;
    private int avatarSize;

    private String path;
    /**
     * The camera writes to this directory and file name, and onActivityResult rebuilds the same
     * path, so both fields must hold their values across the camera round trip.
     */
    private String photoSavePath; //保存路径
    private String photoSaveName; //图片名
    private String[] items;

    private LayoutInflater layoutInflater;
    private PopupWindow popWindow;
    private TextView photograph;
    private TextView albums;
    private LinearLayout cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_index);
    }

    @Override
    public void stepView(View container) {
        // Binds the @ViewInject fields and click handlers; it must run before any of those views
        // are touched below.
        FinalActivity.initInjectedView(this);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        mResumeType = getIntent().getIntExtra(RESUME_TYPE, RESUME_TYPE_CN);
        userTop = MApplication.getInstace().getLoginResult().getUserTop();
        // Any CV_TYPE other than exactly "CN", including a missing extra, selects the English
        // labels. The label language therefore does not depend on mResumeType, which comes from a
        // different extra.
        String cvType = getIntent().getStringExtra(CV_TYPE);
        if (CV_CN.equals(cvType)) {
            isEnResume = false;
            // If the label asset fails to load, the exception is only printed and mLabelUtil stays
            // unset, which initLabel then relies on.
            try {
                mLabelUtil = ResumeLabelUtil.getInstance(RESUME_TYPE_CN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isEnResume = true;
            try {
                mLabelUtil = ResumeLabelUtil.getInstance(RESUME_TYPE_EN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initTitle(isEnResume ? R.string.cv_english : R.string.cv_chinese);
        initLabel(container);

        items = getResources().getStringArray(R.array.select_pic_method);

        // Converts 70 dp to pixels for this screen; for example, a density of 2.0 gives 140.
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, this.getResources().getDisplayMetrics());
        defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.bg_avatar);

        // Shows cached login data until the index response replaces the name and completeness text
        // in inflateView.
        tvName.setText(userTop.getRealname());
        tvComplete.setText(userTop.getSchool());

        Bitmap avatar = AvatarUtils.getCacheAvatar(this);
        if (null == avatar) {
            imgAvatar.setImageResource(R.drawable.ic_resume_avatar);
        } else {
            imgAvatar.setImageBitmap(avatar);
        }

        photoSavePath = PathUtil.newInstace(this).getAvatarDir();
        // An initial name that the camera click handler replaces before each capture.
        photoSaveName = System.currentTimeMillis() + ".png";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-fetches on every start, so the section states are current again after the user comes
        // back from an editor.
        if (onResumeRefresh) {
            ActionResumeIndex.ResumeIndexPacket packet = new ActionResumeIndex.ResumeIndexPacket(mResumeType);
            doRequest(packet, ActionResumeIndex.ResumeIndexHandler.class);
        }else{
            onResumeRefresh = true;
        }

    }


    @Override
    protected void handleResult(long actionId, Bundle params, HandledResult result) {
        switch ((int) actionId) {
            // Only this action id is handled; its result object is cast to ResumeIndexInfo and
            // drives the resume id and the whole view. Other ids are ignored.
            case 1053:
                mInfo = (ResumeIndexInfo) result.obj;
                mResumeId = mInfo.resumeId;
                inflateView();
                break;
            default:
                break;
        }
    }

    private void inflateView() {
        tvName.setText(mInfo.name);
        String label = mLabelUtil.getLabel("resume_complete");
        // The label is joined with the integrity value; for example, a label "X" with integrity 80
        // shows "X:80%".
        tvComplete.setText(label + ":" + mInfo.integrity + "%");
        // Each row text comes from ResumeIndexInfo.getState applied to that section's value, in
        // the chosen language.
        tvBasicInfo.setText(ResumeIndexInfo.getState(mInfo.base, isEnResume));
        tvEduExp.setText(ResumeIndexInfo.getState(mInfo.education, isEnResume));
        tvTraining.setText(ResumeIndexInfo.getState(mInfo.train, isEnResume));
        tvWorkExp.setText(ResumeIndexInfo.getState(mInfo.work, isEnResume));
        tvLanguageAbility.setText(ResumeIndexInfo.getState(mInfo.language, isEnResume));
        tvItSkills.setText(ResumeIndexInfo.getState(mInfo.inter, isEnResume));
        tvCert.setText(ResumeIndexInfo.getState(mInfo.cert, isEnResume));
        tvSchoolRewards.setText(ResumeIndexInfo.getState(mInfo.reward, isEnResume));
        tvProExp.setText(ResumeIndexInfo.getState(mInfo.pro_exp, isEnResume));
        tvAddInfo.setText(ResumeIndexInfo.getState(mInfo.append, isEnResume));
    }

    private void initLabel(View container) {
        initLabel(container, R.id.label_basic_info);
        initLabel(container, R.id.label_certificate);
        initLabel(container, R.id.label_education);
        initLabel(container, R.id.label_experience);
        initLabel(container, R.id.label_extras);
        initLabel(container, R.id.label_it);
        initLabel(container, R.id.label_language);
        initLabel(container, R.id.label_protect);
        initLabel(container, R.id.label_reward);
        initLabel(container, R.id.label_training);
    }

    /**
     * Each label view must carry a tag in the layout; the tag text is the lookup key into the
     * label JSON.
     */
    private void initLabel(View view, int id) {
        TextView tvLable = (TextView) view.findViewById(id);
        tvLable.setText(mLabelUtil.getLabel(tvLable.getTag().toString()));
    }

    /**
     * The avatar block returns early, before the title cast below. Every other handled id builds
     * an intent; an unmatched id leaves it null, and nothing starts.
     */
    public void updateResume(View view) {
        Intent it = null;
        switch (view.getId()) {
            case R.id.block_avatar:
                showPopupWindow(view);
                return;
            case R.id.row_basic_info:
                it = new Intent(this, ResumeBaseDetailActivity.class);
                break;
            case R.id.row_edu_exp:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_EDUCATION);
                break;
            case R.id.row_training:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_TRAINING);
                break;
            case R.id.row_work_exp:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_WORK_EXP);
                break;
            case R.id.row_language_ability:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_LANGUAGE);
                break;
            case R.id.row_it_skills:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_IT_SKILLS);
                break;
            case R.id.row_cert:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_CERT);
                break;
            case R.id.row_school_rewards:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_SCHOOL_REWARDS);
                break;
            case R.id.row_pro_exp:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_PRO_EXP);
                break;
            case R.id.row_add_info:
                it = new Intent(this, ResumeListActivity.class);
                it.putExtra(TYPE, ResumeListActivity.TYPE_APP_INFO);
                break;
        }
        if (it != null) {
            // Assumes the tapped row is a ViewGroup whose first child is a TextView; that child's
            // text becomes the TITLE of the next screen.
            it.putExtra(TITLE, ((TextView) ((ViewGroup) view).getChildAt(0)).getText());
            // Passes the language and resume id on, so the editor works on the same resume shown
            // here.
            it.putExtra(CV_TYPE, isEnResume ? CV_EN : CV_CN);
            it.putExtra(RESUME_ID, mResumeId);
            startActivity(it);
        }
    }

    private void showPopupWindow(View parent) {
        // The popup and its click handlers are created once and reused; the display settings below
        // are reapplied on every show.
        if (null == popWindow) {
            layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup can dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                popWindow.dismiss();
                // A fresh timestamp name is chosen per capture and stored in the field, because
                // onActivityResult reads it to find the photo after the camera returns.
                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Passes the target file as EXTRA_OUTPUT, so the camera saves the full image there
                // instead of returning it in the result intent.
                Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册中选择
                popWindow.dismiss();
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // Asks for any image type, with the external images collection as the data URI.
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, REQUEST_CODE_PHOTO);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消弹窗
                popWindow.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, and super.onActivityResult is not called for
        // them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    if (data != null) {
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        String path = null;
                        try {
                            path = UriToPathUtil.getImageAbsolutePath(this, uri);
                            ClipActivity.actionStart(this, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("选择头像失败");
                        }
                        break;
                    }
                    // A gallery result without data returns here, so super.onActivityResult is
                    // skipped in that case.
                    return;
                case REQUEST_CODE_CAMERA:
                    // Rebuilt by plain string joining, whereas the capture used new File(dir,
                    // name), so the two paths match only when photoSavePath ends with a separator.
                    // The result is stored in the path field.
                    path = photoSavePath + photoSaveName;
                    ClipActivity.actionStart(this, path);
                    break;

                case ClipActivity.IMAGE_COMPLETE:
                    // ClipActivity's result carries the cropped file path in the "path" extra, and
                    // that file is what gets uploaded.
                    String temppath = data.getStringExtra("path");
                    File file = new File(temppath);
                    // 上传到服务器
                    uploadAvatar(file);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded, as BitmapFactory.decodeFile
     * does.
     */
    public static Bitmap getLoacalBitmap(String url) {
        return BitmapFactory.decodeFile(url); // 从本地读取图片
    }

    public void uploadAvatar(File file) {
        AjaxParams params = new AjaxParams();
        try {
            params.put("submit", "true");
            // Adding a File can throw FileNotFoundException; the catch at the end then only prints
            // it, and no request is sent.
            params.put("avatar", file);

            MApplication
                    .getInstace()
                    .getFinalHttp()
                    .post(MApplication.urlBase + "api4/user/avatar/dataType/json/access_token/"
                            + PreferenceUser.getInstace().getAccessToken(this), params,
                            new AjaxCallBack<String>() {

                                @Override
                                public void onSuccess(String content) {
                                    try {
                                        JSONObject o = new JSONObject(content);
                                        // A response without avatar_url or avatar_time throws
                                        // JSONException, which skips every update below and shows
                                        // the failure message.
                                        final String url = o.getString("avatar_url");
                                        final String time = o.getString("avatar_time");
                                        // Clears the image cache for the stored UserTop before the
                                        // new URL and time are written into the login result's
                                        // UserTop and saved in preferences.
                                        MApplication.getInstace().cleanAvatarImageCache(userTop);
                                        PreferenceUser.getInstace().setAvatarInfo(ResumeIndexActivity.this, url, time);
                                        MApplication
                                                .getInstace()
                                                .getLoginResult()
                                                .getUserTop()
                                                .setAvatar_url(url);
                                        MApplication
                                                .getInstace()
                                                .getLoginResult()
                                                .getUserTop()
                                                .setAvatar_time(time);

                                        // The new avatar is saved and decoded off the main thread,
                                        // and the image view is only updated back on the UI thread
                                        // through runOnUiThread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Bitmap avatar = AvatarUtils.saveAvatarAndReturnBitmap(ResumeIndexActivity.this, url);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imgAvatar.setImageBitmap(avatar);
                                                    }
                                                });
                                            }
                                        }).start();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showMessage("头像上传失败");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                }

                            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
