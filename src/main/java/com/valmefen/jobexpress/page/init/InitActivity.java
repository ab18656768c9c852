/*
 * Runs the launch screen. It checks the server's style, dictionary, menu and search configuration
 * against what the local database holds, downloads only what changed, tries an auto login with
 * stored tokens, and then opens the next screen. Every request goes through doRequest to one
 * shared listener, whose onResult switches on the result id and starts the next request. The steps
 * form a chain: style, library and auto login, then the menu and search checks side by side. Each
 * finished step adds to the progress bar through setincreaseProgress, and the full bar, not a
 * request, triggers gotoNextActivity.
 */
package com.valmefen.jobexpress.page.init;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import alverel.httpoperation.Handleable;
import alverel.httpoperation.HandledResult;
import alverel.httpoperation.OperationDispatcher;
import alverel.httpoperation.OperationListener;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;
import com.valmefen.jobexpress.data.db.operation.BaseDataOperation;
import com.valmefen.jobexpress.entity.BaseDataCheckConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataCheckConfigSearchEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.BaseDataStyleEntity;
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.entity.UserTop;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.net.action.ActionAutoLogin;
import com.valmefen.jobexpress.net.action.ActionCheckConfigMenu;
import com.valmefen.jobexpress.net.action.ActionCheckConfigSearch;
import com.valmefen.jobexpress.net.action.ActionCheckLibrary;
import com.valmefen.jobexpress.net.action.ActionCheckStyle;
import com.valmefen.jobexpress.net.action.ActionGetConfigMenu;
import com.valmefen.jobexpress.net.action.ActionGetConfigSearch;
import com.valmefen.jobexpress.net.action.ActionGetLibrary;
import com.valmefen.jobexpress.net.action.ActionGetStyle;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.login.LoginActivity;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.valmefen.jobexpress.util.ConnectiveUtil;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.valmefen.jobexpress.util.SystemUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App 启动欢迎界面，配置基本参数，字典等信息
 */
public class InitActivity extends ActionBarActivity {
    private static final String TAG = "InitActivity";
    /**
     * Message code the progress thread posts to mRefreshProgress once for every single unit the
     * bar moves.
     */
    private static final int REFRESH_PROGRESS = 1;
    /**
     * Bar length; a full successful run adds exactly this much: 13+13 for style, 13+13 for the
     * library, 16 for auto login, 13+13 for menus and 13+13 for search, giving 26+26+16+26+26 =
     * 120.
     */
    private int maxProgress = 120;
    /**
     * Target the bar is animating toward; each MyRefreshProgress raises it and caps it at
     * maxProgress, so a jump to the end can pass any amount that reaches it.
     */
    private int expectProgress = 0;
    /**
     * Value actually shown; it climbs one unit at a time toward expectProgress, and reaching
     * maxProgress is what starts the next screen.
     */
    private int actualProgress = 0;
    /**
     * Lock held by each MyRefreshProgress for its whole run, so increments from several threads
     * are applied one after another instead of interleaving on expectProgress and actualProgress.
     */
    private Object syncObj = new Object();

    /** 此处用于检查服务器的主风格数据是否默认或者更新的有关操作 */
    private BaseDataStyleEntity styleEntityHasUpdate;

    /**
     * 此处用于检查服务器的搜索数据是否更新
     */
    private BaseDataCheckConfigSearchEntity checkConfigSearchEntity;


    /**
     * Picks the destination in gotoNextActivity; set true only when stored access and refresh
     * tokens were both found, and cleared again on a 401 reply.
     */
    private boolean isAutoLogin;
    private ProgressBar mProgressBar;


    /**
     * Menu downloads still outstanding; raised in the menu check result for each changed or new
     * type and lowered as each download result arrives, so the last result can tell it is last.
     */
    private int configMenuRequestCount;


    /**
     * Holds names whose MD5 differs from the stored one or that have no stored row, or every name
     * in the library_array resource when the local table is empty.
     */
    private List<String> libraryNames;//Library 需要更新的数据


    /**
     * Check result of the library step, kept so the later download result can copy each
     * dictionary's MD5 and update time onto the fetched content.
     */
    private List<BaseDataLibraryEntity> baseLibraryEntities;


    // 存放configmenu 需要更新的数据
    private List<BaseDataCheckConfigMenuEntity> configMenuRequests;

    /**
     * Created lazily and shared by every request from this screen; callbacks tell the steps apart
     * only by the id they receive.
     */
    private OperationListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without a "from" extra this is a plain launch, and isTaskRunning may close it again when
        // the app is already running.
        String from = intent.getStringExtra("from");
        if (from == null) {
            isTaskRunning();
        }

        setContentView(R.layout.activity_init);
        // Runs after setContentView because stepView looks up the progress bar in this layout.
        stepView();
    }


    /**
     * 判断应用程序已经运行或不在前台
     */
    public void isTaskRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        String MY_PKG_NAME = getPackageName();
        // Asks only for the single topmost task, so the loop below looks at one entry at most.
        List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo info : infos) {
            // This package owning both the top and the root activity of a task that holds more
            // than one activity counts as already running, and this screen then closes itself.
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) && info.baseActivity.getPackageName().equals(MY_PKG_NAME) && info.numActivities > 1) {
                LoggerUtil.LogI(TAG, "无须再次启动，直接进入App");

                finish();
            }
        }
    }

    /**
     * 初始化基本视图及判断网络状态
     */
    public void stepView() {
        mProgressBar = (ProgressBar) findViewById(R.id.pb_init_base_data);
        mProgressBar.setMax(maxProgress);

        // When MApplication.isTextPackage is set and no domain is configured, no request is made:
        // isAutoLogin stays false and the bar is pushed straight to the end, which leads to login.
        if (MApplication.isTextPackage && TextUtils.isEmpty(MApplication.domain)) {
            LoggerUtil.LogE(TAG, "是测试包且没有胚子,需要跳转值loginActivity界面");
            this.isAutoLogin = false;
            this.setincreaseProgress(maxProgress);
        } else {
            // 是否开启网络
            if (ConnectiveUtil.isConnected(this)) {
                // Online, the chain starts with the style check; every later request is started
                // from onResult.
                ActionCheckStyle.CheckStylePacket pack = new ActionCheckStyle.CheckStylePacket();
                this.doRequest(pack, ActionCheckStyle.CheckStyleHandler.class);
            } else {
                // Offline nothing can be checked, so only the stored tokens decide: both present
                // means the logged-in flow, otherwise login, and the bar jumps to the end either
                // way.
                String accessToken = PreferenceUser.getInstace().getAccessToken(this);
                String refreshToken = PreferenceUser.getInstace().getRefreshToken(this);
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                    this.isAutoLogin = true;
                }

                this.setincreaseProgress(maxProgress);
            }
        }

    }

    /**
     * Reached from the progress handler when the bar is full, or directly after a 401; chooses the
     * screen from isAutoLogin and the stored user type, then finishes this one so Back does not
     * return here.
     */
    public void gotoNextActivity() {
        Intent intent = new Intent();
        if (this.isAutoLogin) {
            // Stored config and user data are loaded only for a logged-in start, while library
            // data is loaded below for every path.
            MApplication.getInstace().initBaseConfigData();
            MApplication.getInstace().initUserInfo();

            // A student who is not registered yet goes to the job intention form first; every
            // other logged-in user goes to the main screen.
            if (PreferenceUser.getInstace().getUserType(this).equals(UType.STUDENT.getCode())) {
                if (PreferenceUser.getInstace().isRegister(this))
                    intent.setClass(InitActivity.this, MainActivity.class);
                else
                    intent.setClass(InitActivity.this, JobIntentionRegisterActivity.class);
            } else
                intent.setClass(InitActivity.this, MainActivity.class);
        } else {
            intent.setClass(InitActivity.this, LoginActivity.class);
        }

        MApplication.getInstace().initLibraryData();

        startActivity(intent);
        finish();
    }


    /**
     * 是否自动登录
     */
    public void autoLogin() {
        String accessToken = PreferenceUser.getInstace().getAccessToken(this);
        String refreshToken = PreferenceUser.getInstace().getRefreshToken(this);

        // Both tokens are needed to try; the request carries the device id, app version and stored
        // user type, and its result (id 1011) continues the chain.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            BasePacket pack = new ActionAutoLogin.AutoLoginPacket(MApplication.getInstace().getAndroidId(), SystemUtil.getInstance().getSoftwareVersion(this), PreferenceUser.getInstace().getUserType(this));
            this.doRequest(pack, ActionAutoLogin.AutoLoginHandler.class);

            // Set right after sending so gotoNextActivity heads for the logged-in flow; a 401
            // reply clears it again.
            this.isAutoLogin = true;
        } else {
            this.isAutoLogin = false;

            // Without tokens no further requests follow, so the bar gets whatever remains, for
            // example 120 - 52 = 68 when the library steps left actualProgress at 52, and login
            // comes next.
            this.setincreaseProgress(maxProgress - actualProgress);

        }
    }

    /**
     * 按给定增量推进进度条（最多到 maxProgress）
     */
    public void setincreaseProgress(int increase) {
        // Each call gets its own thread so the 10 ms steps never block the UI thread; the threads
        // queue on syncObj.
        new Thread(new MyRefreshProgress(increase)).start();
    }

    /**
     * Raises expectProgress by the given amount, then walks actualProgress up to it one unit at a
     * time with a message per unit; 13 units take about 130 ms of sleeping.
     */
    class MyRefreshProgress implements Runnable {
        int increase;

        public MyRefreshProgress(int increase) {
            this.increase = increase;
        }

        @Override
        public void run() {
            synchronized (syncObj) {
                expectProgress += this.increase;
                // Cap so that stacked jumps, such as a full maxProgress added on top of earlier
                // steps, never go past the bar's end.
                expectProgress = expectProgress > maxProgress ? maxProgress : expectProgress;

                while (actualProgress < expectProgress) {
                    actualProgress++;
                    // The message carries no value; the handler reads actualProgress when it runs,
                    // and by then it may be further along.
                    mRefreshProgress.sendEmptyMessage(REFRESH_PROGRESS);

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs where the
     * progress bar may be touched.
     */
    Handler mRefreshProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_PROGRESS) {
                mProgressBar.setProgress(actualProgress);
                // Several queued messages can all read maxProgress once the thread is done;
                // isFinishing() stops every one after the first, because gotoNextActivity calls
                // finish().
                if (actualProgress == maxProgress && !isFinishing()) {
                    gotoNextActivity();
                }
            }
        }
    };

    /**
     * Every request reports to the one listener below, so the id in each callback is the only way
     * to tell results apart.
     */
    public void doRequest(BasePacket pack, Class<? extends Handleable> handleableClazz) {
        OperationDispatcher.getInstance().request(pack, handleableClazz, this.getOperationListener());
    }

    public OperationListener getOperationListener() {
        // Built once and reused, so all requests share the same callbacks and the fields they
        // fill.
        if (this.mListener == null) {
            this.mListener = new OperationListener() {
                // 网络状态改变事件
                @Override
                public void onStateChanged(long id, Bundle extras, int what, Object obj) {
                    // Only informs the user; the chain is neither stopped nor restarted here.
                    SuperToastUtils.showShort(InitActivity.this, "网络状态发生变化");
                }

                @Override
                public void onResult(long id, Bundle extras, HandledResult result) {

                    // Each case stores its data, adds to the bar and starts the next request; the
                    // style and library cases add 13 twice on every path, so each of those stages
                    // is worth 26.
                    switch ((int) id) {
                        case 1000://检查风格

                                // First 13 for the check itself; every branch below adds the
                                // second 13, either directly or through the style download result
                                // (1001).
                                setincreaseProgress(13);
                            if (result.obj != null) {
                                // Kept so the download result can stamp the fetched style with the
                                // server's update time.
                                styleEntityHasUpdate = (BaseDataStyleEntity) result.obj;


                                BaseDataStyleEntity baseDataStyleEntity = BaseDataOperation.getInstace().findStyleData();
                                // A missing local style or a different update time means
                                // downloading it; only when they match does the library check
                                // start from here.
                                if (baseDataStyleEntity == null) {
                                    doGetStyleRequest();
                                } else {
                                    if (baseDataStyleEntity.getUpdatetime() != styleEntityHasUpdate.getUpdatetime()) {
                                        doGetStyleRequest();
                                    }else {

                                        setincreaseProgress(13);
                                        ActionCheckLibrary.CheckLibraryPacket libraryMD5Packet = new ActionCheckLibrary.CheckLibraryPacket();
                                        doRequest(libraryMD5Packet, ActionCheckLibrary.CheckLibraryHandler.class);

                                        LoggerUtil.LogI(TAG, "style-update");
                                    }

                                }
                            } else {
                                // The server sent no style information, so there is nothing to
                                // compare and the library check starts at once.
                                setincreaseProgress(13);
                                doRequest(new ActionCheckLibrary.CheckLibraryPacket(), ActionCheckLibrary.CheckLibraryHandler.class);
                            }

                            LoggerUtil.LogI(TAG, "style-check");

                            break;
                        case 1001://获取风格

                            setincreaseProgress(13);
                            if (result.obj != null) {
                                BaseDataStyleEntity baseDataStyleEntity = (BaseDataStyleEntity) result.obj;

                                // Saved with the update time from the check, so the next launch
                                // finds them equal and skips the download.
                                baseDataStyleEntity.setUpdatetime(styleEntityHasUpdate.getUpdatetime());
                                BaseDataOperation.getInstace().savaStyleData(baseDataStyleEntity);
                            }

                            ActionCheckLibrary.CheckLibraryPacket libraryMD5Packet = new ActionCheckLibrary.CheckLibraryPacket();
                            doRequest(libraryMD5Packet, ActionCheckLibrary.CheckLibraryHandler.class);

                            LoggerUtil.LogI(TAG, "style-update");
                            break;
                        case 1002://字典
                            setincreaseProgress(13);

                            // Only a non-empty download is merged and saved; auto login below runs
                            // either way.
                            if (result.results != null && result.results.size() > 0) {
                                List<BaseDataLibraryEntity> contentBaseLibraryEntities = (List<BaseDataLibraryEntity>) result.results;

                                for (int i = 0; i < contentBaseLibraryEntities.size(); i++) {
                                    BaseDataLibraryEntity contentBaseDataLibraryEntity = contentBaseLibraryEntities.get(i);


                                    // MD5 and update time are copied from the kept check result,
                                    // matched by name, so the saved rows agree with the server at
                                    // the next check; a name missing from the check keeps its own
                                    // values.
                                    for (int j = 0; j < baseLibraryEntities.size(); j++) {
                                        BaseDataLibraryEntity baseDataLibraryEntity = baseLibraryEntities.get(j);


                                        if (contentBaseDataLibraryEntity.getName().equals(baseDataLibraryEntity.getName())) {
                                            contentBaseDataLibraryEntity.setMd5(baseDataLibraryEntity.getMd5());
                                            contentBaseDataLibraryEntity.setUpdatetime(baseDataLibraryEntity.getUpdatetime());
                                            break;
                                        }

                                    }
                                }

                                BaseDataOperation.getInstace().savaLibrary(contentBaseLibraryEntities);
                            }

                            // The library is the last data step before login; autoLogin either
                            // sends its request or fills the bar.
                            autoLogin();
                            LoggerUtil.LogI(TAG, "library-update");
                            break;
                        case 1003://字典
                            setincreaseProgress(13);

                            if (result.results != null) {
                                baseLibraryEntities = (List<BaseDataLibraryEntity>) result.results;


                                List<BaseDataLibraryEntity> dbBaseLibraryEntities = BaseDataOperation.getInstace().findAllLibraryData();

                                libraryNames = new ArrayList<>();

                                // With server names a, b, c and stored rows a (same MD5) and b
                                // (other MD5), libraryNames becomes [b, c].
                                if (dbBaseLibraryEntities != null && dbBaseLibraryEntities.size() != 0) {
                                    for (int i = 0; i < baseLibraryEntities.size(); i++) {
                                        BaseDataLibraryEntity libraryEntity = baseLibraryEntities.get(i);

                                        // Declared outside the loop so that, when no stored name
                                        // matched, it equals the list size afterwards.
                                        int j = 0;
                                        for (; j < dbBaseLibraryEntities.size(); j++) {
                                            BaseDataLibraryEntity dbLibraryEntity = dbBaseLibraryEntities.get(j);

                                            if (libraryEntity.getName().equals(dbLibraryEntity.getName())) {
                                                if (!libraryEntity.getMd5().equals(dbLibraryEntity.getMd5()))
                                                    libraryNames.add(libraryEntity.getName());
                                                break;
                                            }
                                        }
                                        // 本地还没有的字典
                                        if (j == dbBaseLibraryEntities.size())
                                            libraryNames.add(libraryEntity.getName());
                                    }
                                } else {
                                    // Empty local table: every dictionary listed in the
                                    // library_array resource is requested, not only the ones in
                                    // the check.
                                    libraryNames.addAll(Arrays.asList(getResources().getStringArray(R.array.library_array)));
                                }

                                if (libraryNames != null && libraryNames.size() > 0) {

                                    LoggerUtil.LogI(TAG, "需要加载字典数据：" + libraryNames.toString());

                                    ActionGetLibrary.GetLibraryPacket getLibraryPacket = new ActionGetLibrary.GetLibraryPacket(libraryNames);
                                    // The download result (1002) adds the second 13 and starts
                                    // auto login.
                                    doRequest(getLibraryPacket, ActionGetLibrary.GetLibraryHandler.class);

                                } else {

                                    // Nothing to download, so the second 13 and auto login happen
                                    // here instead.
                                    setincreaseProgress(13);

                                    autoLogin();
                                    LoggerUtil.LogI(TAG, "library-update");
                                }
                            }

                            LoggerUtil.LogI(TAG, "library-check");
                            break;
                        case 1004://ConfigMenu
                            setincreaseProgress(13);
                            if (result.results != null) {

                                List<BaseDataCheckConfigMenuEntity> baseCheckConfigMenuEntities = (List<BaseDataCheckConfigMenuEntity>) result.results;

                                List<BaseDataCheckConfigMenuEntity> dbBaseDataCheckConfigMenuEntityList = BaseDataOperation.getInstace().findAllCheckConfigMenuData();

                                // Same matching as for the library, keyed by menu type: a type is
                                // queued when its MD5 differs or it is not stored yet, and each
                                // queued type adds one to configMenuRequestCount.
                                configMenuRequests = new ArrayList<>();
                                if (dbBaseDataCheckConfigMenuEntityList != null && dbBaseDataCheckConfigMenuEntityList.size() != 0) {
                                    for (int i = 0; i < baseCheckConfigMenuEntities.size(); i++) {
                                        BaseDataCheckConfigMenuEntity baseDataCheckConfigMenuEntity = baseCheckConfigMenuEntities.get(i);

                                        int j = 0;
                                        for (; j < dbBaseDataCheckConfigMenuEntityList.size(); j++) {
                                            BaseDataCheckConfigMenuEntity dbBaseDataCheckConfigMenuEntity = dbBaseDataCheckConfigMenuEntityList.get(j);

                                            if (baseDataCheckConfigMenuEntity.getType().equals(dbBaseDataCheckConfigMenuEntity.getType())) {
                                                if (!baseDataCheckConfigMenuEntity.getMd5().equals(dbBaseDataCheckConfigMenuEntity.getMd5())) {
                                                    configMenuRequests.add(baseDataCheckConfigMenuEntity);
                                                    configMenuRequestCount++;
                                                }
                                                break;
                                            }
                                        }
                                        // 本地还没有的菜单类型
                                        if (j == dbBaseDataCheckConfigMenuEntityList.size()) {
                                            configMenuRequests.add(baseDataCheckConfigMenuEntity);
                                            configMenuRequestCount++;
                                        }
                                    }
                                } else {
                                    // Nothing stored locally, so every menu type from the check is
                                    // fetched.
                                    configMenuRequests.addAll(baseCheckConfigMenuEntities);
                                    configMenuRequestCount = configMenuRequests.size();
                                }

                                if (configMenuRequestCount > 0) {
                                    // One download per queued type, each to that type's own URL;
                                    // all are sent at once and their results arrive separately as
                                    // 1005.
                                    for (int i = 0; i < configMenuRequests.size(); i++) {

                                        BaseDataCheckConfigMenuEntity menuEntity = configMenuRequests.get(i);

                                        doGetConfigMenuRequest(menuEntity.getUrl());
                                    }
                                } else {
                                    // No menu changed, so the stage's second 13 is added right
                                    // away.
                                    setincreaseProgress(13);
                                    LoggerUtil.LogI(TAG, "configmenu--update");
                                }
                            }
                            LoggerUtil.LogI(TAG, "configmenu--check");
                            break;
                        case 1005://ConfigMenu

                            if (result.results != null && result.results.size() > 0) {
                                List<BaseDataConfigMenuEntity> baseConfigMenuEntities = (List<BaseDataConfigMenuEntity>) result.results;
                                // Each sub type is saved as its own result arrives, before the
                                // count says all are done.
                                BaseDataOperation.getInstace().savaConfigMenuBySubtype(baseConfigMenuEntities);
                            }

                            // Only the result that brings the count to zero adds the second 13; if
                            // a download fails, the error callbacks end the screen first, so the
                            // stored checks stay as they were and the next launch asks for the
                            // same menus.
                            if (--configMenuRequestCount == 0) {
                                // 所有菜单都已取回，才保存它们的校验值
                                BaseDataOperation.getInstace().savaCheckConfigMenuData(configMenuRequests);
                                setincreaseProgress(13);
                                LoggerUtil.LogI(TAG, "configmenu--update");
                            }

                            break;
                        case 1008://开始请求ConfigSearch数据
                            // Runs alongside the menu stage; search adds 13 for the check and 13
                            // more once its data is in or needs no update.
                            setincreaseProgress(13);
                            if (result.obj != null) {
                                // Kept so result 1009 can store this check as the new local
                                // version after the search data is saved.
                                checkConfigSearchEntity = (BaseDataCheckConfigSearchEntity) result.obj;

                                BaseDataCheckConfigSearchEntity originalEntity = BaseDataOperation.getInstace().findConfigSearchUpdateTime();

                                // Fetch when nothing is stored yet or the stored search value
                                // differs from the server's.
                                if (originalEntity == null || originalEntity.getSearch() != checkConfigSearchEntity.getSearch()) {

                                    LoggerUtil.LogI(TAG, "搜索配置文件需要更新");

                                    ActionGetConfigSearch.GetConfigSearchPacket configSearchPacket = new ActionGetConfigSearch.GetConfigSearchPacket();
                                    doRequest(configSearchPacket, ActionGetConfigSearch.GetConfigSearchHandler.class);
                                } else {
                                    setincreaseProgress(13);
                                    LoggerUtil.LogI(TAG, "configsearch--update");
                                }


                            }

                            LoggerUtil.LogI(TAG, "configsearch--check");
                            break;
                        case 1009://开始保存ConfigSearch数据
                            if (result.results != null && result.results.size() > 0) {
                                // The version is stored only together with a non-empty data list,
                                // so an empty reply leaves the old version and the next launch
                                // checks again.
                                BaseDataOperation.getInstace().savaConfigSearchUpdateTime(checkConfigSearchEntity);

                                List<BaseDataConfigSearchEntity> configSearchEntities = (List<BaseDataConfigSearchEntity>) result.results;
                                BaseDataOperation.getInstace().savaConfigSearchData(configSearchEntities);
                            }

                            LoggerUtil.LogI(TAG, "configsearch--update");
                            // Added whatever the reply held, so the bar still reaches its end.
                            setincreaseProgress(13);
                            break;
                        case 1011://自动登录

                            final LoginResultEntity loginResultEntity = (LoginResultEntity) result.obj;

                            // The login stored before this launch is compared by avatar time with
                            // the fresh one; a change starts a background download of the new
                            // avatar, whose result is ignored, and stores the new avatar URL and
                            // time.
                            UserTop oldUserTop = PreferenceUser.getInstace().getLoginInfo(InitActivity.this).getUserTop();
                            if (!loginResultEntity.getUserTop().getAvatar_time().equals(oldUserTop.getAvatar_time())) {
                                LoggerUtil.LogI(TAG, "头像发生改变，删除本地缓存的头像");

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 此处不接收返回参数
                                        AvatarUtils.saveAvatarAndReturnBitmap(InitActivity.this, loginResultEntity.getUserTop().getAvatar_url());
                                    }
                                }).start();

                                PreferenceUser.getInstace().setAvatarInfo(InitActivity.this, loginResultEntity.getUserTop().getAvatar_url(), loginResultEntity.getUserTop().getAvatar_time());
                            }
                            // The fresh login result replaces the stored one whether or not the
                            // avatar changed.
                            PreferenceUser.getInstace().setLoginInfo(InitActivity.this, loginResultEntity);

                            // 16 rather than 13 is the amount that makes the stage totals add up
                            // to maxProgress.
                            setincreaseProgress(16);

                            // Menu and search checks start together; their four increments of 13
                            // make up the last 52 of the bar.
                            doRequestsWithConfigMenuAndConfigSearch();

                            break;
                    }

                }

                @Override
                public void onNotOkay(long id, Bundle extras,
                                      int responseCode, String responseContent) {
                    // A 401 means the stored tokens were refused: the chain stops and login opens
                    // without filling the bar, while any other code shows a message and closes the
                    // screen.
                    if (responseCode == 401) {
                        isAutoLogin = false;
                        gotoNextActivity();
                    } else {
                        SuperToastUtils.showShort(InitActivity.this, R.string.not_success_data);

                        finish();
                    }

                }

                @Override
                public void onError(long id, Bundle extras, IOException e) {
                    // A network failure at any step ends the screen without opening another one.
                    SuperToastUtils.showShort(InitActivity.this, R.string.network_error);

                    finish();
                }

                @Override
                public void onError(long id, Bundle extras, Exception e) {
                    SuperToastUtils.showShort(InitActivity.this, R.string.network_error);

                    finish();
                }
            };
        }
        return this.mListener;
    }

    /**
     * 请求MD5 ConfigMenu,ConfigSearch 方法
     */
    private void doRequestsWithConfigMenuAndConfigSearch() {
        // Both requests are sent without waiting for each other, and their results run the menu
        // and search stages independently.
        ActionCheckConfigMenu.CheckConfigMenuPacket checkConfigMenuMD5Packet = new ActionCheckConfigMenu.CheckConfigMenuPacket();
        doRequest(checkConfigMenuMD5Packet, ActionCheckConfigMenu.CheckConfigMenuHandler.class);

        ActionCheckConfigSearch.CheckConfigSearchPacket checkConfigSearchPacket = new ActionCheckConfigSearch.CheckConfigSearchPacket();
        doRequest(checkConfigSearchPacket, ActionCheckConfigSearch.CheckConfigSearchHandler.class);
    }

    /**
     * Called once per queued menu type, with the URL from that type's check entry.
     */
    private void doGetConfigMenuRequest(String url) {
        ActionGetConfigMenu.GetConfigMenuPacket configMenuPacket = new ActionGetConfigMenu.GetConfigMenuPacket(url);
        doRequest(configMenuPacket, ActionGetConfigMenu.GetConfigMenuHandler.class);
    }

    /**
     * Used by the style check whenever the local style is missing or outdated; the result arrives
     * as 1001.
     */
    private void doGetStyleRequest() {
        ActionGetStyle.GetStylePacket stylePacket = new ActionGetStyle.GetStylePacket();
        doRequest(stylePacket, ActionGetStyle.GetStyleHandler.class);
    }
}
