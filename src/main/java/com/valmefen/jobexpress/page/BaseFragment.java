/*
 * Base fragment that wraps each subclass's content in a shared frame of toolbar, body, error page
 * and loading view, and sends network requests through one shared result listener. onCreateView
 * inflates the frame and lets the subclass fill the body. onActivityCreated then binds the
 * activity, cache, database, progress dialog and toolbar views before handing the body to
 * initSetup. doRequest checks connectivity, shows progress and dispatches a packet. The listener's
 * callbacks read mProgressShowMode when they run to choose how loading and failure are shown, and
 * they pass data to the handleResult and handleNotOkay hooks.
 */
package com.valmefen.jobexpress.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valmefen.jobexpress.util.ACache;
import com.valmefen.jobexpress.util.ConnectiveUtil;
import com.valmefen.jobexpress.util.SuperToastUtils;
import com.valmefen.jobexpress.util.SystemUtil;

import java.io.IOException;

import net.tsz.afinal.FinalDb;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Default mode, since mProgressShowMode starts at zero: loading swaps the body for the loading
	 * view, and any failure shows the error page.
	 */
	public static final int SHOW_PAGE = 0;// 如果此时是网络请求，则显示分页面请求，初始化页面时
	public static final int SHOW_DIALOG = 1;// 当前页面显示是dialog
	/**
	 * Loading and failure are handed to showLoader and hideLoader, which do nothing here, so a
	 * subclass using this mode overrides them.
	 */
	public static final int SHOW_CUSTOM = 2;// 当前页面显示是自定义样式

	protected Activity mParent;

	protected ACache cache;
	protected FinalDb db;
	protected int[] screenSize;
	protected String TAG = getClass().getSimpleName();
	private ProgressDialog mProgressDlg;
	/**
	 * Read by showProgress, hideProgress and every listener callback at the moment they run, not
	 * when the request is sent, so set it with setProgressShowMode before calling doRequest.
	 */
	private int mProgressShowMode;
	/**
	 * Created lazily by getOperationListener and reused for every request from this fragment.
	 */
	private OperationListener mResultListener;

	protected RelativeLayout mToolbar;
	protected FrameLayout mBody, mEmptyPage;
	protected LinearLayout mLoadView;

	private TextView tvActonBarTitle;
	private ImageView ivActionBarLeft, ivActionBarRight;
	private TextView tvActionBarLeft;
	private View rlRightBtn;

	/**
	 * Called from onCreateView with the body frame as parent; mParent, cache, db and the toolbar
	 * views are still null here because init runs later.
	 */
	protected abstract void getContentView(LayoutInflater inflater, ViewGroup vg);

	/**
	 * Called at the end of init, after every shared field is set, so the subclass can use them and
	 * start requests here.
	 */
	protected abstract void initSetup(View v);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base, null);
		mToolbar = (RelativeLayout) v.findViewById(R.id.ui_toolbar);// 头
		mBody = (FrameLayout) v.findViewById(R.id.ui_body);// body
		mEmptyPage = (FrameLayout) v.findViewById(R.id.ui_empty_page);// 加载错误页面
		mLoadView = (LinearLayout) v.findViewById(R.id.ui_loading);// 加载View
		getContentView(inflater, mBody);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here because it needs the host activity and the toolbar views from the frame
		// inflated in onCreateView.
		init();
	}

	private void init() {
		mParent = this.getActivity();
		cache = ACache.get(mParent);
		db = MApplication.getInstace().getFinalDb();
		mProgressDlg = new ProgressDialog(mParent);
		mProgressDlg.setMessage(getString(R.string.loading_msg));
		screenSize = SystemUtil.getInstance().getScreenSize(mParent);

		tvActonBarTitle = (TextView) mToolbar.findViewById(R.id.tv_actionbar_title);
		ivActionBarLeft = (ImageView) mToolbar.findViewById(R.id.iv_actionbar_left);
		tvActionBarLeft = (TextView) mToolbar.findViewById(R.id.tv_actionbar_left);
		ivActionBarRight = (ImageView) mToolbar.findViewById(R.id.iv_actionbar_right);
		rlRightBtn = mToolbar.findViewById(R.id.rl_right);

		initSetup(this.mBody);

	}

	/**
	 * Shorthand that always shows progress in the current mode.
	 */
	protected void doRequest(BasePacket pack, Class<? extends Handleable> handleClass) {
		doRequest(pack, handleClass, true);
	}

	public void doRequest(BasePacket pack, Class<? extends Handleable> handleClass, boolean showMiddleLoading) {
		// Without a connection only a toast appears; nothing is dispatched, so no listener
		// callback fires and the current progress state is left unchanged.
		if (!ConnectiveUtil.isConnected(mParent)) {
			this.showMessage(R.string.network_not_connection);
		} else {
			if (showMiddleLoading) {
				showProgress();
			}
			OperationDispatcher.getInstance().request(pack, handleClass, getOperationListener());
		}
	}

	public OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {
				@Override
				public void onStateChanged(long id, Bundle bundle, int stateType, Object content) {

				}

				@Override
				public void onResult(long id, Bundle bundle, HandledResult result) {
					// Non-null extras count as a failure even when data is present: the code and
					// msg entries go to handleNotOkay, and the success path is skipped.
					if (result.extras != null) {
						String msg = result.extras.getString("msg");
						int code = result.extras.getInt("code");
						handleNotOkay(id, bundle, code, msg);
						// Same failure display as onNotOkay: the error page in SHOW_PAGE, a
						// cancelled dialog in SHOW_DIALOG, and hideLoader in SHOW_CUSTOM.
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
						}

					} else if (result.obj == null && result.results == null) {
						handleNotOkay(id, bundle, 404, "数据不存在或已删除");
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
						}

					} else {
						// Only this success path ends progress through hideProgress, which in
						// SHOW_PAGE mode reveals the body.
						handleResult(id, bundle, result);
						hideProgress();
					}
				}

				@Override
				public void onNotOkay(long id, Bundle bundle, int code, String content) {
					handleNotOkay(id, bundle, code, content);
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
					}
				}

				@Override
				public void onError(long id, Bundle bundle, IOException e) {
					// Transport failures show a generic network message and do not call
					// handleNotOkay, so subclass failure hooks do not run on this path.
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
					}
				}

				@Override
				public void onError(long id, Bundle bundle, Exception e) {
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
					}
				}
			};
		}
		return mResultListener;
	}

	protected void handleResult(long id, Bundle bundle, HandledResult result) {
	}

	/**
	 * Default failure hook toasts the message; subclasses that call super keep the toast.
	 */
	protected void handleNotOkay(long id, Bundle bundle, int code, String content) {
		showMessage(content);
	}

	/**
	 * 初始化Title
	 * 
	 * @param resid
	 */
	protected void initTitle(int resid) {
		mToolbar.setVisibility(View.VISIBLE);
		tvActonBarTitle.setText(resid);
	}

	protected void initTitle(String title) {
		mToolbar.setVisibility(View.VISIBLE);
		tvActonBarTitle.setText(title);
	}

	/**
	 * 初始化左边按钮
	 * 
	 * @param resId
	 * @param listener
	 * @param vis
	 */
	protected void initLeftBtn(int resId, View.OnClickListener listener, boolean vis) {
		// A resId of zero or below keeps the current image, so a call can change only the
		// visibility and the listener.
		if (resId > 0) {
			ivActionBarLeft.setImageResource(resId);
		}
		if (vis) {
			ivActionBarLeft.setOnClickListener(listener);
			ivActionBarLeft.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, unlike the right button, which uses GONE.
			ivActionBarLeft.setVisibility(View.INVISIBLE);
		}
		// The text label always mirrors the image's visibility.
		tvActionBarLeft.setVisibility(ivActionBarLeft.getVisibility());

	}

	/**
	 * 初始化右边按钮
	 * 
	 * @param resId
	 * @param listener
	 * @param vis
	 */
	protected void initRightBtn(int resId, View.OnClickListener listener, boolean vis) {
		if (resId > 0) {
			ivActionBarRight.setImageResource(resId);
		}
		if (vis) {
			// Both the container and the image are toggled together.
			rlRightBtn.setVisibility(View.VISIBLE);
			ivActionBarRight.setVisibility(View.VISIBLE);
			ivActionBarRight.setOnClickListener(listener);
		} else {
			rlRightBtn.setVisibility(View.GONE);
			ivActionBarRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes the host activity, so it can be passed to initLeftBtn as a back action.
	 */
	protected View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mParent.finish();
		}
	};

	/**
	 * Called by doRequest before dispatch; in SHOW_DIALOG mode the loading message is applied
	 * again before showing.
	 */
	public void showProgress() {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mLoadView.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.GONE);
			mBody.setVisibility(View.GONE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.setMessage(getString(R.string.loading_msg));
			mProgressDlg.show();
			break;
		case SHOW_CUSTOM:
			showLoader();
			break;
		}
	}

	public void hideProgress() {
		switch (mProgressShowMode) {
		case SHOW_PAGE:
			mBody.setVisibility(View.VISIBLE);
			mEmptyPage.setVisibility(View.GONE);
			mLoadView.setVisibility(View.GONE);
			break;
		case SHOW_DIALOG:
			mProgressDlg.cancel();
			break;
		case SHOW_CUSTOM:
			hideLoader();
			break;
		}
	}

	/**
	 * Empty hook for SHOW_CUSTOM; showProgress calls it.
	 */
	@SuppressWarnings("unused")
	public void showLoader() {

	}

	/**
	 * Called by hideProgress and by every failure path in SHOW_CUSTOM mode.
	 */
	@SuppressWarnings("unused")
	public void hideLoader() {

	}

	/**
	 * These three set the same frame states that the SHOW_PAGE branches use, for subclasses that
	 * drive the frame directly.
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

	protected void setProgressShowMode(int mProgressShowMode) {
		this.mProgressShowMode = mProgressShowMode;
	}

	protected void showMessage(String msg) {
		// Uses mParent, which is set only in init, so a message before onActivityCreated has no
		// context.
		SuperToastUtils.showShort(mParent, msg);
	}

	protected void showMessage(int resId) {
		SuperToastUtils.showShort(mParent, resId);
	}

}
