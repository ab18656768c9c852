/*
 * Describes one server request: its URL, GET or POST, a pack id, and the name/value parameters
 * that a subclass adds in encodeKVs. getParamPairs appends the stored access token and dataType to
 * mParams, lets the subclass add its pairs, and returns that same list. Relative URLs are resolved
 * against MApplication.urlBase, and the domain is read from the application at construction.
 */
package alverel.operation;

import android.text.TextUtils;

import com.valmefen.jobexpress.MApplication;
import com.valmefen.jobexpress.data.Preference.PreferenceUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BasePacket {

	/**
	 * 是否使用GET方法，默认是用POST
	 * */
	protected boolean mHttpGetMethodUsed = false;
	/**
	 * 网络请求url
	 * */
	private String mRequestUrl = "";
	/**
	 * 网络请求PackId
	 * */
	protected int mPackId = 0;

	protected final String PARAMS_NAME_DATA_TYPE = "dataType";

	protected final String PARAMS_NAME_ACCESS_TOKEN = "access_token";

	protected final String PARAMS_NAME_PAGE = "page";
	/**
	 * 页号
	 * */
	protected int page;
	protected final String PARAMS_NAME_LIMIT = "limit";

	/**
	 * 限制条数
	 * */
	protected String limit = String.valueOf(15);

	/**
	 * 参数
	 * */
	protected ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();

	/**
	 * 指定域名
	 * */
	protected String domain;
	/**
	 * 指定返回数据类型，默认json
	 * */
	protected String dataType = "json";

	/**
	 * 认证需要字段
	 * */
	protected String accessToken;

	/**
	 * http请求头
	 * */
	protected Map<String, String> headers = new HashMap<String, String>();

	public BasePacket() {
		domain = MApplication.getInstace().getDomain();
	}

	/**
	 * @param viaHttpGet
	 *            是否使用GET方法
	 * @param packId
	 *            请求ID
	 * @param reqUrl
	 *            接口
	 * */
	public BasePacket(boolean viaHttpGet, final int packId, final String reqUrl) {
		domain = MApplication.getInstace().getDomain();
		mHttpGetMethodUsed = viaHttpGet;
		this.mPackId = packId;
		if (!reqUrl.startsWith("http://"))
			this.mRequestUrl = MApplication.urlBase + reqUrl;
		else
			this.mRequestUrl = reqUrl;
	}

	public ArrayList<NameValuePair> getParamPairs() {
		accessToken = PreferenceUser.getInstace().getAccessToken(
				MApplication.getInstace());

		// The token is added only when non-empty; mParams is never cleared, so each call appends
		// the token, dataType and subclass pairs again.
		if (!TextUtils.isEmpty(accessToken))
			mParams.add(new BasicNameValuePair(PARAMS_NAME_ACCESS_TOKEN,
					accessToken));
		mParams.add(new BasicNameValuePair(PARAMS_NAME_DATA_TYPE, dataType));
		// Subclass pairs come after access_token and dataType in the list.
		encodeKVs();
		return mParams;
	};

	/**
	 * 包是否用http get方式进行发送。
	 * 
	 * @return true表示用GET方式，否则为POST。
	 */
	public boolean isGetMethodUsed() {
		return mHttpGetMethodUsed;
	}

	/**
	 * 获取包ID
	 * 
	 * @return 包ID
	 */
	public int getPackId() {
		return mPackId;
	}

	/**
	 * 获取包发送的url
	 * 
	 * @return url
	 */
	public String getRequestUrl() {
		return mRequestUrl;
	}

	/**
	 * 获取包中的参数
	 * 
	 * @return 参数列表
	 */
	public List<NameValuePair> getParams() {
		return mParams;
	}

	public String getPage() {
		return String.valueOf(page);
	}

	public void setPage(int page) {
		this.page = page;
	}

	/** 抽象方法：键值配对
	 * 
	 * */
	public abstract void encodeKVs();

	/**
	 * An absolute URL replaces the current one; otherwise the path goes after urlBase when no URL
	 * is set yet, or after the current URL, e.g. "a/" then "b" gives urlBase + "a/b".
	 */
	public void setmRequestUrl(String requestUrl) {
		if (requestUrl.startsWith("http://")) {
			this.mRequestUrl = requestUrl;
		} else if (TextUtils.isEmpty(mRequestUrl)) {
			this.mRequestUrl = MApplication.urlBase + requestUrl;
		} else {
			this.mRequestUrl += requestUrl;
		}
	}

	public Map<String, String> getHeaders() {
		// setHeaders runs on each call as a hook for subclasses to fill headers before the map is
		// returned.
		setHeaders();
		return headers;
	}

	public void setHeaders() {

	}
}
