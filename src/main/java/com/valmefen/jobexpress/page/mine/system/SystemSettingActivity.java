/*
 * Settings menu screen built from a list of items in a string-array resource. Each tap is
 * dispatched by position to one of: the password screen, cache clearing, a server version check,
 * help or about web pages, or the feedback screen. The "type" extra received at launch is kept in
 * utype and forwarded on every intent the menu starts. The quit button clears private data and
 * push registration, then relaunches the app's launcher entry. The version check makes an
 * asynchronous GET and, depending on the JSON reply, shows an update dialog that hands the
 * download to DownloadApk.
 */
package com.valmefen.jobexpress.page.mine.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.enums.VersionUpdate;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.page.global.WebActivity;
import com.valmefen.jobexpress.page.mine.MenuAdapter;
import com.valmefen.jobexpress.util.DownloadApk;
import com.valmefen.jobexpress.util.SystemUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingActivity extends BaseActivity {

    /**
     * Both handlers are named by string, so onItemClick and quit must keep those exact names and
     * parameter lists for injection to find them.
     */
    @ViewInject(id = R.id.list, itemClick = "onItemClick")
    private ListView mListView;

    @ViewInject(click = "quit", id = R.id.btn_quit)
    private Button btnQuit;

    private List<String> items;
    private MenuAdapter menuAdapter;
    private String utype;

    private static final String DL_ID = "downloadId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
    }

    @Override
    public void stepView(View contentView) {
        FinalActivity.initInjectedView(this);
        initTitle(R.string.system_setting);
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        // Stored for onItemClick, which forwards it to each screen it opens; null if the launcher
        // passed no type.
        utype = getIntent().getStringExtra("type");
        // The array's order must match the position cases in onItemClick.
        items = Arrays.asList(getResources().getStringArray(R.array.system_array));
        menuAdapter = new MenuAdapter(this, items);
        mListView.setAdapter(menuAdapter);
    }

    public void quit(View view) {
        // 清除私人数据
        MApplication.getInstace().clearPrivateData();
        // Push state is cleared along with the data: shown notifications are removed and the
        // device is unregistered from push.
        MiPushClient.clearNotification(this);
        MiPushClient.unregisterPush(this);
        Intent MainPage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        MainPage.putExtra("from", getClass().getName());
        // From API 11 the relaunch clears the whole task, so no earlier screens stay in the back
        // stack. Older versions only have CLEAR_TOP, which removes activities above the launcher
        // one if it is already in the stack.
        if (Integer.parseInt(SystemUtil.getInstance().getSdkVers()) >= 11) {
            MainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            MainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        showMessage("用户数据清除完毕");
        startActivity(MainPage);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("type", utype);
        // Positions beyond 5 match no case and do nothing; position 1 clears the cache in place
        // without opening a screen.
        switch (position) {
            case 0:
                intent.setClass(this, PasswordSettingActivity.class);
                startActivity(intent);
                break;
            case 1:
                MApplication.getInstace().clearCache();
                showMessage("清除缓存成功");
                break;
            case 2:
                showVersionUpdate();
                break;
            case 3:
                intent.setClass(SystemSettingActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.setting_help));
                intent.putExtra("url", MApplication.urlHelp);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(SystemSettingActivity.this, IdeaActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(SystemSettingActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.setting_about));
                intent.putExtra("url", MApplication.urlAbout);
                startActivity(intent);
                break;

        }
    }

    public void showVersionUpdate() {

        FinalHttp finalHttp = MApplication.getInstace().getFinalHttp();
        String softwareVersion = SystemUtil.getInstance().getSoftwareVersion(this);
        // With software version 2.1, for example, the request path ends in
        // "/api4/version/getversion/domain/<domain>/version/2.1".
        final String url = MApplication.urlBase
                + "api4/version/getversion/domain/" + MApplication.domain + "/version/"
                + softwareVersion;
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObj = new JSONObject(t);
                    final int update = jsonObj.getInt("update");
                    // This url shadows the request url above; the download link is built from the
                    // server's value.
                    final String url = jsonObj.getString("url");
                    int type = jsonObj.getInt("type");
                    // Any update code other than UPDATE_CODE counts as an available update.
                    if (update != VersionUpdate.UPDATE_CODE.getCode()) {
                        String message = "检查到新的版本是否更新?";
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SystemSettingActivity.this);
                        builder.setTitle("软件更新").setMessage(message)
                                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If the system download manager is disabled, only a
                                        // prompt is shown and the dialog stays open.
                                        if (!SystemUtil.getInstance().isOpenDownloadManager(SystemSettingActivity.this)) {
                                            showMessage("系统下载管理程序被关闭，请到设置-应用程序-下载管理器，手动开启");
                                        } else {
                                            // With domain "abc", fileName is "abc_JobHelper.apk"
                                            // and the download URL is the server url followed by
                                            // "/down/file/client_android/abc_JobHelper.apk".
                                            String fileName = MApplication.domain + "_JobHelper.apk"; // file的名字
                                            String downloadUrl = url + "/down/file/client_android/" + fileName;
                                            DownloadApk.getInstance()
                                                    .downloadApk(SystemSettingActivity.this, downloadUrl, fileName, "正在下载最新的版本");
                                            dialog.dismiss();
                                            showMessage("开始下载新版本");
                                        }
                                    }
                                })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // The message is replaced before create(), so a type other than TYPE_CODE
                        // shows the stronger warning in the same dialog with the same buttons.
                        if (type != VersionUpdate.TYPE_CODE.getCode()) {
                            message = "检测到重要的版本更新,如果忽略此次更新可能导致在使用的过程中发生不可预测的错误";
                            builder.setMessage(message);
                        }
                        builder.create().show();
                    } else {
                        showMessage("已经是最新版本");
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field lands here and shows a failure message
                    // instead of a dialog.
                    e.printStackTrace();
                    showMessage("检查更新失败");
                }
            }
        });

    }
}
