/*
 * Gives every screen a shared frame of toolbar, extra tab bar, body, loading view and empty page,
 * and runs network requests whose outcome drives those views. setContentView puts the subclass
 * layout inside the frame, binds the toolbar views, then calls stepView, so the title, button and
 * progress helpers work only after it. doRequest hands each packet to the dispatcher with one
 * listener that is created once. That listener hides the loading state chosen by mProgressShowMode
 * and sends the outcome to handleResult or handleNotOkay. showDatePicker writes a formatted date
 * and a seconds timestamp into a TextView.
 */
package com.valmefen.jobexpress.page;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alverel.httpoperation.Handleable;
import alverel.httpoperation.HandledResult;
import alverel.httpoperation.OperationDispatcher;
import alverel.httpoperation.OperationListener;
import alverel.operation.BasePacket;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.util.ConnectiveUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.valmefen.jobexpress.util.SystemUtil;
import com.valmefen.jobexpress.widget.ExpandTabView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public abstract class BaseActivity extends ActionBarActivity {
	/**
	 * Computed per instance from the runtime class, so each subclass gets its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();
	private ProgressDialog mProgressDlg;

	/**
	 * Created lazily by getOperationListener and reused for every request of this activity.
	 */
	private OperationListener mResultListener;

	/**
	 * Values for mProgressShowMode: SHOW_PAGE swaps the body for the loading view or empty page,
	 * SHOW_DIALOG uses the progress dialog, SHOW_CUSTOM calls the showLoader and hideLoader hooks.
	 */
	public static final int SHOW_PAGE = 0;
	public static final int SHOW_DIALOG = 1;
	public static final int SHOW_CUSTOM = 2;

	/**
	 * Starts at 0, which is SHOW_PAGE, until setProgressShowMode changes it.
	 */
	private int mProgressShowMode;
	private LayoutInflater mInflater;
	protected View rootView;
	protected FrameLayout mBody;
	private RelativeLayout mToolbar;
	protected FrameLayout mEmptyPage;
	protected FinalDb db;
	private LinearLayout mLoadView;

	private ImageView ivActionBarLeft;
	private TextView tvActionBarLeft;

	private RelativeLayout rlRight;
	private TextView tvActionBarRight;
	private ImageView ivActionBarRight;
	private TextView tvActionBarRightWord;

	private TextView tvActionBarRight1;
	private ImageView ivActionBarRight1;
	private TextView tvActionBarRight1Word;
	private RelativeLayout rlRight1;

	protected ExpandTabView mExtreBar;

	private TextView tvActonBarTitle;
	/**
	 * Year-month pattern used by the shorter showDatePicker overload, so any day picked in a month
	 * yields the same text.
	 */
	protected static final DateFormat formatter = new SimpleDateFormat("yyyy-MM");
	protected int[] screenSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView inflates with this, so subclasses must call super.onCreate before
		// setContentView.
		mInflater = getLayoutInflater();
		db = MApplication.getInstace().getFinalDb();
		mProgressDlg = new ProgressDialog(this);
		mProgressDlg.setCanceledOnTouchOutside(false);
		screenSize = SystemUtil.getInstance().getScreenSize(this);
	}
	
	/**
	 * Called once from init with the body frame after the toolbar views are bound, so subclasses
	 * can find their own views there.
	 */
	public abstract void stepView(View root);

	@Override
	public void setContentView(int layoutResID) {
		// The requested layout is not the content view. It is inflated without a parent and added
		// into ui_body of the shared frame.
		super.setContentView(R.layout.activity_base);
		rootView = findViewById(R.id.root);
		View subView = mInflater.inflate(layoutResID, null);
		mBody = (FrameLayout) findViewById(R.id.ui_body);
		mBody.addView(subView);
		init();
	}

	private void init() {
		mToolbar = (RelativeLayout) findViewById(R.id.ui_toolbar);
		mEmptyPage = (FrameLayout) findViewById(R.id.ui_empty_page);
		mLoadView = (LinearLayout) findViewById(R.id.ui_loading);
		mExtreBar = (ExpandTabView) findViewById(R.id.ui_extra_bar);
		tvActonBarTitle =  (TextView) mToolbar.findViewById(R.id.tv_actionbar_title);
		ivActionBarLeft = (ImageView) mToolbar.findViewById(R.id.iv_actionbar_left);
		tvActionBarLeft = (TextView) mToolbar.findViewById(R.id.tv_actionbar_left);
		
		tvActionBarRight = (TextView) mToolbar.findViewById(R.id.tv_action_right);
		ivActionBarRight = (ImageView) mToolbar.findViewById(R.id.iv_actionbar_right);
		tvActionBarRightWord = (TextView) mToolbar.findViewById(R.id.tv_actionbar_right_word);
		rlRight = (RelativeLayout) mToolbar.findViewById(R.id.rl_right);
		tvActionBarRight1 = (TextView) mToolbar.findViewById(R.id.tv_action_right1);
		ivActionBarRight1 = (ImageView) mToolbar.findViewById(R.id.iv_actionbar_right1);
		tvActionBarRight1Word = (TextView) mToolbar.findViewById(R.id.tv_actionbar_right1_word);
		rlRight1 = (RelativeLayout) mToolbar.findViewById(R.id.rl_right1);
		stepView(mBody);
	}

	/**
	 * Ready-made listener that closes the screen, for example for initLeftBtn.
	 */
	protected OnClickListener closeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		if (mResultListener != null) {
			mResultListener = null;
		}
		super.onDestroy();
	}

	/**
	 * When offline it sends nothing and shows no progress: it shows a message and calls
	 * handleNotOkay with code 0 and null extras and content. pack must not be null, since its id
	 * is read in both branches.
	 */
	public void doRequest(BasePacket pack, Class<? extends Handleable> handleClass, boolean showMiddleLoading) {
		if (!ConnectiveUtil.isConnected(this)) {
			showMessage(R.string.network_not_connection);
			handleNotOkay(pack.getPackId(), null, 0, null);
		} else {
			if (showMiddleLoading) {
				showProgress();
			}
			OperationDispatcher.getInstance().request(pack, handleClass,
					getOperationListener());
		}
	}

	/**
	 * Shorthand that always shows the loading state.
	 */
	protected void doRequest(BasePacket pack,
			Class<? extends Handleable> handleClass) {
		doRequest(pack, handleClass, true);
	}

	/**
	 * All requests share this listener, and each callback reads mProgressShowMode when the answer
	 * arrives, not when the request was sent.
	 */
	public OperationListener getOperationListener() {
		if (null == mResultListener) {
			mResultListener = new OperationListener() {

				@Override
				public void onStateChanged(long id, Bundle extras, int what,
						Object obj) {
				}

				@Override
				public void onResult(long id, Bundle extras,
						final HandledResult result) {
					// With extras, "code" decides the outcome. In SHOW_PAGE, 200 shows the body
					// and any other code shows the empty page. The "msg" toast is shown for both
					// before the subclass hook runs.
					if (result.extras != null) {
						String msg = result.extras.getString("msg");
						int code = result.extras.getInt("code");
						switch (mProgressShowMode) {
						case SHOW_PAGE:
							if (code == 200) {
								showBodyPage();
								break;
							}
							mBody.setVisibility(View.GONE);
							mEmptyPage.setVisibility(View.VISIBLE);
							mLoadView.setVisibility(View.GONE);
							break;
						case SHOW_DIALOG:
							mProgressDlg.cancel();
							break;
						case SHOW_CUSTOM:
							hideLoader();
							break;
						default:
							break;
						}
						showMessage(msg);
						if (code == 200) {
							handleResult(id, extras, result);
						} else {
							handleNotOkay(id, extras, code, msg);
						}
					} else if (null == result.obj && result.results == null) {
						switch (mProgressShowMode) {
						case SHOW_PAGE:
							mBody.setVisibility(View.GONE);
							mEmptyPage.setVisibility(View.VISIBLE);
							mLoadView.setVisibility(View.GONE);
							break;
						case SHOW_DIALOG:
							mProgressDlg.cancel();
							break;
						case SHOW_CUSTOM:
							hideLoader();
							break;
						default:
							break;
						}
						handleNotOkay(id, extras, 404, "数据不存在或已删除");
					} else {
						// Data without extras goes to the subclass first, then hideProgress; in
						// SHOW_PAGE that reveals the body.
						handleResult(id, extras, result);
						hideProgress();
					}
				}

				@Override
				public void onNotOkay(long id, Bundle extras, int code,
						String content) {
					// Server refusal: hide the indicator for the current mode, toast the server
					// text, then pass code and text on.
					switch (mProgressShowMode) {
					case SHOW_PAGE:
						mBody.setVisibility(View.GONE);
						mEmptyPage.setVisibility(View.VISIBLE);
						mLoadView.setVisibility(View.GONE);
						break;
					case SHOW_DIALOG:
						mProgressDlg.cancel();
						break;
					case SHOW_CUSTOM:
						hideLoader();
						break;
					default:
						break;
					}
					showMessage(content);
					handleNotOkay(id, extras, code, content);
				}

				@Override
				public void onError(long id, Bundle extras, IOException e) {
					// Both error overloads show the same network-error message and leave SHOW_PAGE
					// on the empty page.
					showMessage(R.string.ret_error_network);
					switch (mProgressShowMode) {
					case SHOW_PAGE:
						mBody.setVisibility(View.GONE);
						mEmptyPage.setVisibility(View.VISIBLE);
						mLoadView.setVisibility(View.GONE);
						break;
					case SHOW_DIALOG:
						mProgressDlg.cancel();
						break;
					case SHOW_CUSTOM:
						hideLoader();
						break;
					default:
						break;
					}
					handleNetworkNotOk(id, extras, e);
				}

				@Override
				public void onError(long id, Bundle extras, Exception e) {
					showMessage(R.string.ret_error_network);
					switch (mProgressShowMode) {
					case SHOW_PAGE:
						mBody.setVisibility(View.GONE);
						mEmptyPage.setVisibility(View.VISIBLE);
						mLoadView.setVisibility(View.GONE);
						break;
					case SHOW_DIALOG:
						mProgressDlg.cancel();
						break;
					case SHOW_CUSTOM:
						hideLoader();
						break;
					default:
						break;
					}
					handleNetworkNotOk(id, extras, e);
				}
			};
		}
		return mResultListener;
	}

	private void handleNetworkNotOk(long id, Bundle extras, Exception e) {
		
	}

	/**
	 * Override to use data. Called for code 200, or for a result without extras that still has an
	 * object or list.
	 */
	protected void handleResult(long id, Bundle extras, final HandledResult result) {
	}

	/**
	 * Receives the server code, 0 when offline, or 404 when the result holds no data.
	 */
	protected void handleNotOkay(long id, Bundle extras, int code,
			String content) {
	}

	/**
	 * Must follow setProgressShowMode when a mode other than SHOW_PAGE is wanted; SHOW_PAGE hides
	 * the body while loading.
	 */
	public void showProgress() {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mEmptyPage.setVisibility(View.GONE);
			mBody.setVisibility(View.GONE);
			mLoadView.setVisibility(View.VISIBLE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.setMessage(getString(R.string.loading_msg));
			mProgressDlg.show();
			break;
		case SHOW_CUSTOM:
			showLoader();
			break;
		default:
			break;
		}
	}

	/**
	 * SHOW_PAGE always reveals the body here, whatever the result was.
	 */
	public void hideProgress() {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mEmptyPage.setVisibility(View.GONE);
			mLoadView.setVisibility(View.GONE);
			mBody.setVisibility(View.VISIBLE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.cancel();
			break;
		case SHOW_CUSTOM:
			hideLoader();
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the same visibility as showEmptyPage.
	 */
	protected void showReloadPage() {
		mBody.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mEmptyPage.setVisibility(View.VISIBLE);
	}

	protected void showLoadingPage() {
		mBody.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		mEmptyPage.setVisibility(View.GONE);
	}

	protected void showBodyPage() {
		mBody.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mEmptyPage.setVisibility(View.GONE);
	}
	
	protected void showEmptyPage() {
		mBody.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mEmptyPage.setVisibility(View.VISIBLE);
	}

	protected void setActionBarDispaly(boolean isShown) {
		if (isShown) {
			mToolbar.setVisibility(View.VISIBLE);
		} else {
			mToolbar.setVisibility(View.GONE);
		}
	}

	protected void initTitle(int resid) {
		setActionBarDispaly(true);
		tvActonBarTitle.setText(resid);
	}

	protected void initTitle(String title) {
		setActionBarDispaly(true);
		tvActonBarTitle.setText(title);
	}

	/**
	 * A resId of 0 or less keeps the current icon. The left text copies the icon's visibility, and
	 * INVISIBLE keeps its space in the toolbar.
	 */
	protected void initLeftBtn(int resId, OnClickListener listener, boolean vis) {
		if (resId > 0) {
			ivActionBarLeft.setImageResource(resId);
		}
		if (vis) {
			ivActionBarLeft.setOnClickListener(listener);
			ivActionBarLeft.setVisibility(View.VISIBLE);
		} else {
			ivActionBarLeft.setVisibility(View.INVISIBLE);
		}
		tvActionBarLeft.setVisibility(ivActionBarLeft.getVisibility());
	}

	/**
	 * An icon also gets a caption from showWord. Hiding uses INVISIBLE, so the slot keeps its
	 * width.
	 */
	protected void initRightBtn(int resId, OnClickListener listener, boolean vis) {
		if (resId > 0) {
			ivActionBarRight.setImageResource(resId);
			ivActionBarRight.setVisibility(View.VISIBLE);
			showWord(tvActionBarRightWord, resId);
		} 
		if (vis) {
			rlRight.setOnClickListener(listener);
			rlRight.setVisibility(View.VISIBLE);
		} else {
			rlRight.setVisibility(View.INVISIBLE);
		}
	}

	protected void initRightBtn1(int resId, OnClickListener listener, boolean vis) {
		if (resId > 0) {
			ivActionBarRight1.setImageResource(resId);
			ivActionBarRight1.setVisibility(View.VISIBLE);
			showWord(tvActionBarRight1Word, resId);
		} 
		if (vis) {
			rlRight1.setOnClickListener(listener);
			rlRight1.setVisibility(View.VISIBLE);
		} else {
			rlRight1.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 只有图标的按钮: 图标下写上它的字 (字符串 word_图标名) */
	private void showWord(TextView word, int resId) {
		// The caption comes from the string resource named word_ plus the icon's entry name. Each
		// icon passed in needs such a string, or getIdentifier returns 0 and setText(0) throws
		// Resources.NotFoundException.
		word.setText(getResources().getIdentifier("word_" + getResources().getResourceEntryName(resId), "string", getPackageName()));
		word.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty name keeps the current text. Hiding uses GONE here, so unlike the icon versions the
	 * slot takes no space.
	 */
	protected void initRightBtn(String name, OnClickListener listener, boolean vis) {
		if (!TextUtils.isEmpty(name)) {
			tvActionBarRight.setText(name);
			tvActionBarRight.setVisibility(View.VISIBLE);
		} 
		if (vis) {
			rlRight.setOnClickListener(listener);
			rlRight.setVisibility(View.VISIBLE);
		} else {
			rlRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Set this before doRequest or showProgress; the listener reads it again when the answer
	 * arrives.
	 */
	protected void setProgressShowMode(int mode) {
		mProgressShowMode = mode;
	}

	/**
	 * Hooks for SHOW_CUSTOM; both do nothing unless overridden.
	 */
	public void showLoader() {	}

	public void hideLoader() {	}

	protected void showMessage(String msg) {
		SuperToastUtils.showShort(BaseActivity.this, msg);
	}

	protected void showMessage(int resId) {
		SuperToastUtils.showShort(BaseActivity.this, resId);
	}
	
	protected void showDatePicker(final TextView tv, Calendar calendar, final int resumeType, final boolean sofar) {
		showDatePicker(tv, calendar, formatter, resumeType, sofar);
	}
	
	protected void showDatePicker(final TextView tv, Calendar calendar, final DateFormat format, final int resumeType, final boolean sofar) {
		// A null calendar makes the picker start on the current date.
		if (null == calendar) calendar = Calendar.getInstance();
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				try {
					// The month is made 1-based. parse reads only what the pattern covers, so with
					// yyyy-MM the day is dropped, and formatting again zero-pads the month.
					String date = year + "-" + (month + 1) + "-" + dayOfMonth;
					long stamp_date = format.parse(date).getTime();
					date = format.format(new Date(stamp_date));
					String now = format.format(new Date(System.currentTimeMillis()));
					// Only when sofar is true and the picked period equals the current one under
					// the same format does the field show "so far" instead of a date.
					if (now.equals(date) && sofar) {
						// a tag of 0 marks a period that is still ongoing
						tv.setText(resumeType == 0 ? "至今" : "So Far");
						tv.setTag(0l);
					} else {
						tv.setText(date);
						// Stores epoch seconds (a Long) of the start of the formatted period, for
						// example the first day of the month under yyyy-MM.
						tv.setTag(format.parse(date).getTime()/1000);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		// resumeType 0 picks Chinese texts, and any other value picks English.
		dialog.setTitle(resumeType == 0 ? "选择日期" : "Select Date");
		dialog.show();
	}
}
