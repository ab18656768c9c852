/*
 * Runs the login screen for students or teachers: it checks the school domain, account and
 * password, rebuilds the server URLs from the domain, and sends a login request. A successful
 * login reply stores the user data and starts two checks, one for config menus and one for search
 * config, and each check may trigger more downloads. Every reply goes through one shared listener
 * keyed by request id, and each finished stage adds to currProgress. The handler shows a progress
 * dialog and, once progress reaches maxProgress, opens the next screen. Network failures hide the
 * dialog and show a toast without adding progress.
 */
package com.valmefen.jobexpress.page.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.valmefen.jobexpress.entity.LoginResultEntity;
import com.valmefen.jobexpress.enums.UType;
import com.valmefen.jobexpress.net.action.ActionCheckConfigMenu;
import com.valmefen.jobexpress.net.action.ActionCheckConfigSearch;
import com.valmefen.jobexpress.net.action.ActionGetConfigMenu;
import com.valmefen.jobexpress.net.action.ActionGetConfigSearch;
import com.valmefen.jobexpress.net.action.ActionStudentLogin;
import com.valmefen.jobexpress.net.action.ActionTeacherLogin;
import com.valmefen.jobexpress.page.MainActivity;
import com.valmefen.jobexpress.page.init.JobIntentionRegisterActivity;
import com.valmefen.jobexpress.util.AvatarUtils;
import com.valmefen.jobexpress.util.LoggerUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.valmefen.jobexpress.util.SystemUtil;
import com.valmefen.jobexpress.widget.CustomDeleteEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoginActivity extends FinalActivity {
	private static final String TAG = "LoginActivity";
	@ViewInject(id = R.id.tv_actionbar_title)
	private TextView tvTitle;
	@ViewInject(id = R.id.et_school_domain)
	private CustomDeleteEditText etSchoolDomain;
	@ViewInject(id = R.id.et_account)
	private CustomDeleteEditText etAccount;
	@ViewInject(id = R.id.lable_account)
	private TextView lable;
	@ViewInject(id = R.id.et_password)
	private CustomDeleteEditText etPassword;
	@ViewInject(click = "login", id = R.id.btn_login)
	private Button btnLogin;
	@ViewInject(click = "getPassword", id = R.id.tv_getpassword)
	private TextView tvGetPassword;
	@ViewInject(click = "more", id = R.id.tv_more)
	private TextView tvMore;
	private String strDomain;
	private String strAccount;
	private String strPassword;
	private String userType;
	/**
	 * Set by the search-config check reply and saved later by the reply that stores the downloaded
	 * search data, so it carries state between the two callbacks.
	 */
	private BaseDataCheckConfigSearchEntity checkConfigSearchEntity;
	// 获取配置表菜单项URL的个数
	private int configMenuRequestCount;
	/**
	 * Menu checks queued for download by the check reply; the same list is saved as the new local
	 * checksums once every queued menu has arrived.
	 */
	private ArrayList<BaseDataCheckConfigMenuEntity> configMenuRequests;
	private ProgressDialog progressDialog;
	private OperationListener mOperationListener;
	/**
	 * Total progress is four steps of 10: menu check, menu update, search check and search update,
	 * each reached by one of two paths in the listener.
	 */
	private int maxProgress = 40;
	private int currProgress = 0;
	/**
	 * Created while the activity is being built, so messages are handled on that thread's looper,
	 * and the value of currProgress is read when the message is handled, not when it is sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			if (!progressDialog.isShowing()) {
				showDialog();
			}
			// Navigation needs exact equality, so the next screen opens only when the four stages
			// add up to exactly 40.
			if (maxProgress == currProgress) {
				hideDialog();
				gotoNextActivity();
			}
		};
	};
	boolean isTeacher;
	String[] moreItems = { "找回密码", "教师登录" };

	/**
	 * Loads the config and user data saved during login before choosing the target screen; calling
	 * finish removes the login screen from the back stack.
	 */
	public void gotoNextActivity() {
		MApplication.getInstace().initBaseConfigData();
		MApplication.getInstace().initUserInfo();
		Intent intent = new Intent();
		
		// Students who have not finished registering go to the job-intention registration screen
		// first; teachers always go straight to the main screen.
		if (userType.equals(UType.STUDENT.getCode())) {
			if (PreferenceUser.getInstace().isRegister(this)) {
				intent.setClass(this, MainActivity.class);
			} else {
				intent.setClass(this, JobIntentionRegisterActivity.class);// 注册
			}
		} else {
			intent.setClass(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_test);
		SystemUtil.getInstance().setSystemBarTint(this,
				findViewById(R.id.content));
		tvTitle.setText(R.string.lable_title_stu_login);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loginForwait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// The screen starts in student mode, which matches the default false value of isTeacher
		// used by the mode toggle in more.
		userType = UType.STUDENT.getCode();
		BaseDataOperation.getInstace().clearConfigMenuData();
	}
	
	/**
	 * Builds all server URLs from the typed domain, choosing one of two host suffixes by which one
	 * the url_base manifest value ends with. For example, domain "abc" gives a base of protocol +
	 * "abc" + suffix, an about URL of that base plus "about", and a help URL of that base plus
	 * "about/view/id/3".
	 */
	public void relapce(String domain){
		try {
			ApplicationInfo applicationInfo = getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			String urlBase;
			String urlAbout;
			String urlHelp;
			String urlSchool;
			String urlOld = applicationInfo.metaData.getString("url_base", null);
			if(urlOld.endsWith(_91JOB)){
				urlBase = protocol + domain + _91JOB;
				urlSchool = urlBase;

				urlAbout = protocol + domain + _91JOB + "about";

				urlHelp = protocol + domain + _91JOB + "about/view/id/3";
			}else{
				urlBase = protocol + domain + JYSD;
				 urlSchool = urlBase;
				 urlAbout = protocol + domain + JYSD + "about";
				 urlHelp = protocol + domain + JYSD + "about/view/id/3";
				
			}
			// Besides writing the values into the meta-data bundle, the same values go into the
			// MApplication static fields below.
			applicationInfo.metaData.putString("url_base", urlBase);
			applicationInfo.metaData.putString("url_about", urlAbout);
			applicationInfo.metaData.putString("url_help", urlHelp);
			applicationInfo.metaData.putString("url_school", urlSchool);
			applicationInfo.metaData.putString("domain", domain);
			MApplication.urlBase = urlBase;
			MApplication.urlAbout = urlAbout;
			MApplication.urlHelp = urlHelp;
			MApplication.urlSchool = urlSchool;
			MApplication.domain = domain;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Click handler bound through the ViewInject annotation on btnLogin; nothing is sent unless
	 * vaildata passes.
	 */
	public void login(View v) {
		strAccount = etAccount.getText().toString().trim();
		strDomain = etSchoolDomain.getText().toString().trim();
		strPassword = etPassword.getText().toString().trim();

		if (vaildata()) {
			// The URLs must be rebuilt before the request so that it goes to the server of the
			// domain just typed.
			relapce(strDomain);
			String deviceId = SystemUtil.getInstance().getDeviceId(this);
			String softwareVersion = SystemUtil.getInstance()
					.getSoftwareVersion(this);
			// 再次登录时进度与待取菜单数从头计算
			currProgress = 0;
			configMenuRequestCount = 0;
			// Adding zero only posts a handler message, which shows the progress dialog before the
			// login request goes out.
			addProgress(0);
			if (userType.equals(UType.TEACHER.getCode())) {
				ActionTeacherLogin.TeacherLoginPacket teacherLoginPacket=new ActionTeacherLogin.TeacherLoginPacket(strDomain, strAccount, strPassword, deviceId, softwareVersion);
				doRequest(teacherLoginPacket,
						ActionTeacherLogin.TeacherLoginHandler.class);
			} else {
				ActionStudentLogin.StudentLoginPacket studentLoginPacket = new ActionStudentLogin.StudentLoginPacket(strDomain, strAccount, strPassword, deviceId, softwareVersion);
				doRequest(studentLoginPacket,ActionStudentLogin.StudentLoginHandler.class);
			}
		}
	}

	public void showDialog() {
		progressDialog.show();
	}

	public void hideDialog() {
		progressDialog.dismiss();
	}

	/**
	 * Every request shares the one listener, so onResult tells replies apart only by their numeric
	 * id.
	 */
	public void doRequest(BasePacket pack, Class<? extends Handleable> handleableClazz) {
		OperationDispatcher.getInstance().request(pack, handleableClazz,getOperationListener());
	}

	/**
	 * Created lazily once and reused, so all requests report to the same instance and share the
	 * activity fields it updates.
	 */
	public OperationListener getOperationListener() {
		if (mOperationListener == null) {
			mOperationListener = new OperationListener() {
				@Override
				public void onStateChanged(long id, Bundle extras, int what,
						Object obj) {
				}

				@Override
				public void onResult(long id, Bundle extras, HandledResult result) {
					switch ((int) id) {
					case 1004:// 检验配置&菜单更新
						List<BaseDataCheckConfigMenuEntity> baseCheckConfigMenuEntities = (List<BaseDataCheckConfigMenuEntity>) result.results;
						List<BaseDataCheckConfigMenuEntity> dbBaseDataCheckConfigMenuEntityList = BaseDataOperation
								.getInstace().findAllCheckConfigMenuData();

						configMenuRequests = new ArrayList<BaseDataCheckConfigMenuEntity>();
						if (dbBaseDataCheckConfigMenuEntityList != null
								&& dbBaseDataCheckConfigMenuEntityList.size() != 0) {
							// For each menu type from the server, looks for the same type locally:
							// a different md5 queues it, an equal md5 skips it. For example,
							// server A(x), B(y), C(z) against local A(x), B(w) queues B and C,
							// giving a count of 2.
							for (int i = 0; i < baseCheckConfigMenuEntities
									.size(); i++) {
								BaseDataCheckConfigMenuEntity baseDataCheckConfigMenuEntity = baseCheckConfigMenuEntities
										.get(i);
								int j = 0;
								for (; j < dbBaseDataCheckConfigMenuEntityList
										.size(); j++) {
									BaseDataCheckConfigMenuEntity dbBaseDataCheckConfigMenuEntity = dbBaseDataCheckConfigMenuEntityList
											.get(j);
									if (baseDataCheckConfigMenuEntity.getType()
											.equals(dbBaseDataCheckConfigMenuEntity
													.getType())) {
										if (!baseDataCheckConfigMenuEntity
												.getMd5()
												.equals(dbBaseDataCheckConfigMenuEntity
														.getMd5())) {
											configMenuRequests
													.add(baseDataCheckConfigMenuEntity);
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
							}// end for
						} else {
							configMenuRequests
									.addAll(baseCheckConfigMenuEntities);
							configMenuRequestCount = configMenuRequests.size();
						}

						if (configMenuRequestCount > 0) {
							for (int i = 0; i < configMenuRequests.size(); i++) {
								BaseDataCheckConfigMenuEntity menuEntity = configMenuRequests.get(i);
								doGetConfigMenuRequest(menuEntity.getUrl());
							}// end for
						} else {
							// With nothing to download, the update stage is credited at once, so
							// together with the add of 10 below this branch reaches 20.
							addProgress(10);
							LoggerUtil.LogI(TAG, "configmenu--update");
						}
						LoggerUtil.LogI(TAG, "configmenu--check");
						addProgress(10);
						break;
					case 1005:
						List<BaseDataConfigMenuEntity> baseConfigMenuEntities = (List<BaseDataConfigMenuEntity>) result.results;
						// 空菜单没有数据可存
						if (baseConfigMenuEntities != null) {
							BaseDataOperation.getInstace().savaConfigMenuBySubtype(
									baseConfigMenuEntities);
						}
						// A null list is not saved but still counts down, so the counter still
						// reaches zero when every queued reply has come back.
						if (--configMenuRequestCount == 0) {
							// 所有菜单都已取回，才保存它们的校验值
							BaseDataOperation.getInstace()
									.savaCheckConfigMenuData(configMenuRequests);
							addProgress(10);
							LoggerUtil.LogI(TAG, "configmenu--update");
						}
						break;
					case 1008:// 检验配置&关联更新
						checkConfigSearchEntity = (BaseDataCheckConfigSearchEntity) result.obj;
						BaseDataCheckConfigSearchEntity dbCheckConfigSearchEntity = BaseDataOperation
								.getInstace().findConfigSearchUpdateTime();
						// If the stored search value matches, both search stages are credited
						// here; otherwise the second 10 comes from the reply that saves the
						// downloaded search data.
						if (dbCheckConfigSearchEntity != null
								&& dbCheckConfigSearchEntity.getSearch() == checkConfigSearchEntity
										.getSearch()) {
							addProgress(10);
							LoggerUtil.LogI(TAG, "configsearch--update");
						} else {
							LoggerUtil.LogI(TAG, "搜索配置文件需要更新");
							ActionGetConfigSearch.GetConfigSearchPacket configSearchPacket = new ActionGetConfigSearch.GetConfigSearchPacket();
							doRequest(configSearchPacket,ActionGetConfigSearch.GetConfigSearchHandler.class);
						}
						addProgress(10);
						LoggerUtil.LogI(TAG, "configsearch--check");
						break;
					case 1009:
						// Saves the marker kept from the check reply together with the data, so
						// the next login can compare against it.
						BaseDataOperation.getInstace().savaConfigSearchUpdateTime(checkConfigSearchEntity);
						List<BaseDataConfigSearchEntity> configSearchEntities=(List<BaseDataConfigSearchEntity>)result.results;
						BaseDataOperation.getInstace().savaConfigSearchData(configSearchEntities);
						LoggerUtil.LogI(TAG, "configsearch--update");
						addProgress(10);
						break;
					case 1010:
						// A null result object means the login was rejected; the server's reason
						// is read from the extras under "msg".
						if (result.obj != null) {
							final LoginResultEntity resultEntity = (LoginResultEntity) result.obj;
							MApplication.getInstace().setLoginResult(
									resultEntity);
							PreferenceUser.getInstace().setUserType(
									LoginActivity.this, userType);
							PreferenceUser.getInstace().setLoginInfo(
									LoginActivity.this, resultEntity);
							PreferenceUser.getInstace().setAccount(
									LoginActivity.this, strAccount);
							// The avatar is downloaded on a separate thread so the reply handling
							// is not held up while it is saved.
							new Thread(new Runnable() {
								@Override
								public void run() {
									AvatarUtils.saveAvatarAndReturnBitmap(LoginActivity.this, resultEntity.getUserTop().getAvatar_url());
								}
							}).start();
							MApplication.getInstace().registerPushService();
							// The config checks start only after the login result and preferences
							// are stored.
							doRequests();
						} else {
							hideDialog();
							Bundle extra = result.extras;
							showMsg(extra.getString("msg"));
						}
						break;
					}
				}

				@Override
				public void onNotOkay(long id, Bundle extras, int code,
						String content) {
					// Failures hide the dialog without adding progress, so navigation does not
					// happen; pressing login again resets currProgress and the menu counter to
					// zero.
					showMsg(R.string.ret_error_network);
					hideDialog();
				}

				@Override
				public void onError(long id, Bundle extras, IOException error) {
					showMsg(R.string.ret_error_network);
					hideDialog();
				}

				@Override
				public void onError(long id, Bundle extras, Exception error) {
					showMsg(R.string.ret_error_network);
					hideDialog();
				}

			};
		}
		return mOperationListener;
	}

	/**
	 * Synchronized so that concurrent increments are not lost; each call also posts a message so
	 * the handler can check whether the total has been reached.
	 */
	private synchronized void addProgress(int progress) {
		currProgress += progress;
		mHandler.sendEmptyMessage(0);
	}

	private void doRequests() {
		// 检验配置表更新
		ActionCheckConfigMenu.CheckConfigMenuPacket checkConfigMenuMD5Packet = new ActionCheckConfigMenu.CheckConfigMenuPacket();
		doRequest(checkConfigMenuMD5Packet, ActionCheckConfigMenu.CheckConfigMenuHandler.class);

		// 检验关联表更新
		ActionCheckConfigSearch.CheckConfigSearchPacket checkConfigSearchPacket = new ActionCheckConfigSearch.CheckConfigSearchPacket();
		doRequest(checkConfigSearchPacket, ActionCheckConfigSearch.CheckConfigSearchHandler.class);
	}

	private void doGetConfigMenuRequest(String url) {
		ActionGetConfigMenu.GetConfigMenuPacket configMenuPacket = new ActionGetConfigMenu.GetConfigMenuPacket(url);
		doRequest(configMenuPacket, ActionGetConfigMenu.GetConfigMenuHandler.class);
	}

	/**
	 * Opens the base URL in an external viewer with the current domain as the school query
	 * parameter; it also serves as the first item in the more dialog, called with a null view.
	 */
	public void getPassword(View view) {
		 Uri uri = Uri.parse(MApplication.urlBase + "?school=" + MApplication.getInstace().getDomain());
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 startActivity(intent);
	}

	public void showMsg(String msg) {
		SuperToastUtils.showShort(this, msg);
	}

	public void showMsg(int resId) {
		SuperToastUtils.showShort(this, resId);
	}

	/**
	 * Checks account, then domain, then password, and shows a toast only for the first empty one;
	 * the account message depends on the current user type.
	 */
	public boolean vaildata() {
		boolean isVaild = false;
		if (TextUtils.isEmpty(strAccount)) {
			if (userType.equals(UType.TEACHER.getCode())) {
				SuperToastUtils.showShort(this, R.string.toast_not_empty_teacher_account);
			} else {
				SuperToastUtils.showShort(this, R.string.toast_not_empty_student_account);
			}
		} else if (TextUtils.isEmpty(strDomain)) {
			SuperToastUtils.showShort(this, R.string.toast_not_empty_domain);
		}
		else if (TextUtils.isEmpty(strPassword)) {
			SuperToastUtils.showShort(this, R.string.toast_not_empty_password);
		} 
		else {
			isVaild = true;
		}
		return isVaild;

	}

	/**
	 * Pieces joined with the typed domain in relapce to form the server URLs.
	 */
	static final String protocol = "http://";
	static final String _91JOB=".91job.gov.cn/";
	static final String JYSD=".jysd.com/";
	/**
	 * Builds a fresh dialog from moreItems each time, so rewriting moreItems[1] below changes the
	 * label shown the next time it opens.
	 */
	public void more(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("更多")
				.setItems(moreItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPassword(null);
							break;
						case 1:
							// Switches between teacher and student mode, updating userType, the
							// account hint, the label and the title together so that vaildata and
							// login use the matching mode.
							if (isTeacher) {
								isTeacher = false;
								userType = UType.STUDENT.getCode();
								etAccount.setHint(R.string.input_hint_login_student_account);
								lable.setText(R.string.lable_student_account);
								tvTitle.setText(R.string.lable_title_stu_login);
								moreItems[1] = "教师登录";
								etAccount.setFocusable(true);
							} else {
								isTeacher = true;
								userType = UType.TEACHER.getCode();
								etAccount.setHint(R.string.input_hint_login_teacher_account);
								lable.setText(R.string.lable_teacher_account);
								tvTitle.setText(R.string.lable_title_tea_login);
								moreItems[1] = "学生登录";
								etAccount.setFocusable(true);
							}
							break;
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
