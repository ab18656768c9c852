/*
 * Sends a form-encoded HTTP POST built from a parameter list gathered before the operation runs.
 * Parameters can be added one at a time, in bulk, or by replacing the whole list. Status 200 is
 * parsed by a new instance of the handler class and sent to the listener, or cached when there is
 * no listener. Other statuses go to the listener with the body text.
 */
package alverel.operation;

import alverel.httpoperation.AbstractNetOperation;
import alverel.httpoperation.Handleable;
import alverel.httpoperation.HandledResult;
import alverel.httpoperation.NotImplementedException;
import alverel.httpoperation.OperationListener;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostOperation extends AbstractNetOperation {
	// setting http params
	private static final int REQUEST_TIMEOUT = 10000;
	private static final int SO_TIMEOUT = 10000;

	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private DefaultHttpClient mClient;

	public void setHttpClient(DefaultHttpClient mClient) {
		this.mClient = mClient;
	}

	public DefaultHttpClient getHttpClient() {
		return mClient;
	}

	public PostOperation(int id, String url,
			Class<? extends Handleable> handlerClass, OperationListener l) {
		super(id, url, handlerClass, l);
	}

	/**
	 * 增加参数
	 * */
	public void addBasicNameValuePairs(String name, String value) {
		this.params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * 添加name/value
	 */
	public void addNameValuePair(NameValuePair param) {
		params.add(param);
	}

	/**
	 * 添加name/value
	 */
	public void addNameValuePairs(Collection<NameValuePair> params) {
		this.params.addAll(params);
	}

	/**
	 * 设置参数列表
	 * */
	public void setParamList(List<NameValuePair> params) {
		// The given list is kept by reference, so later add calls append to the caller's list.
		this.params = params;
	}

	@Override
	protected void handleOperationSelf() throws Exception {
		if (mClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			mClient = new DefaultHttpClient(httpParameters);
		}
		HttpPost postRequest = new HttpPost(url);

		String encoding = mEncoding;

		// Pairs are form-encoded with the charset held in the inherited mEncoding.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, encoding);

		if (headers != null) {
			for (BasicNameValuePair header : headers) {
				postRequest.addHeader(header.getName(), header.getValue());
			}
		}
		postRequest.setEntity(entity);
		HttpResponse response = mClient.execute(postRequest);
		StatusLine status = response.getStatusLine();
		int code = status.getStatusCode();
		if (code == HttpURLConnection.HTTP_OK) {
			String data = null;
			InputStream is = null;
			Handleable parser = mHandlerClass.newInstance();
			// 1: 字符串，2: 输入流
			if (parser.getContentType() == Handleable.TYPE_STRING) {
				data = EntityUtils.toString(response.getEntity());
			} else if (parser.getContentType() == Handleable.TYPE_STREAM) {
				is = response.getEntity().getContent();
			} else {
				throw new NotImplementedException("");
			}
			OperationListener l = getOperationListener();
			if (l == null) {
				LoggerUtil.LogD("PostOperation", "activity null");
				if (cacheKey != null && cacher != null) {
					// No packet is passed to parse, so the handler has no request parameters to
					// draw on.
					HandledResult r = parse(data, is, null);
					cacher.cache(cacheKey, r);
				}
			} else {
				HandledResult r = parse(data, is, null);
				if (r != null) // 解析出错时已回调onError
					sendSuccessMsg(r);
			}
			if (is != null)
				is.close();
		} else {
			OperationListener l = getOperationListener();
			if (l != null) {
				// The not-okay message carries the status code and the whole body as text; with no
				// listener the response is dropped.
				sendNotOkayMsg(code, EntityUtils.toString(response.getEntity()));
			}
		}

	}

}
