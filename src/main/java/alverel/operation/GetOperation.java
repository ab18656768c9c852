/*
 * Sends a packet's request as HTTP GET to url, which starts as the packet's URL and can be rebuilt
 * by generateUrl. On status 200 the body is read as a string or stream, depending on the handler's
 * content type, and parsed with the packet. The result then goes to the listener, or is cached
 * when there is no listener but a cache key and cacher are set. Other statuses go to the listener
 * as not-okay with the body text.
 */
package alverel.operation;

import android.net.Uri;

import alverel.httpoperation.AbstractNetOperation;
import alverel.httpoperation.Handleable;
import alverel.httpoperation.HandledResult;
import alverel.httpoperation.NotImplementedException;
import alverel.httpoperation.OperationListener;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetOperation extends AbstractNetOperation {

	private DefaultHttpClient mClient;
	/**
	 * 接入网络发送的包
	 */
	private BasePacket mPacket;

	public void setHttpClient(DefaultHttpClient mClient) {
		this.mClient = mClient;
	}

	public DefaultHttpClient getHttpClient() {
		return mClient;
	}

	/**
	 * 本次请求的包（处理器由它取得请求时的参数）
	 */
	public BasePacket getPacket() {
		return mPacket;
	}

	public GetOperation(BasePacket packet,
			Class<? extends Handleable> handlerClass, OperationListener l) {
		super(packet.getPackId(), packet.getRequestUrl(), handlerClass, l);
		this.mPacket = packet;
	}

	@Override
	protected void handleOperationSelf() throws Exception {
		if (mClient == null) {
			// A client given through setHttpClient is reused; otherwise one with default settings
			// is created here and kept for later runs.
			mClient = new DefaultHttpClient();
		}
		HttpGet getRequest = new HttpGet(url);

		if (headers != null) {
			for (BasicNameValuePair header : headers) {
				getRequest.addHeader(header.getName(), header.getValue());
			}
		}

		HttpResponse response = mClient.execute(getRequest);
		StatusLine status = response.getStatusLine();
		int code = status.getStatusCode();

		if (code == HttpURLConnection.HTTP_OK) {
			String data = null;
			InputStream is = null;
			// A new handler instance is made to ask its content type; data stays null for a stream
			// handler and is stays null for a string handler.
			Handleable parser = mHandlerClass.newInstance();
			// 1: 字符串，2: 输入流，3: 图片流
			if (parser.getContentType() == Handleable.TYPE_STRING) {
				data = EntityUtils.toString(response.getEntity());
			} else if (parser.getContentType() == Handleable.TYPE_STREAM) {
				is = response.getEntity().getContent();
			} else if (parser.getContentType() == Handleable.TYPE_OBJECT) {
				throw new NotImplementedException();
			}
			OperationListener l = getOperationListener();
			if (l == null) {
				LoggerUtil.LogD("GetOperation", "activity null");
				if (cacheKey != null && cacher != null) {
					HandledResult r = parse(data, is, mPacket);
					cacher.cache(cacheKey, r);
				}
			} else {
				HandledResult r = parse(data, is, mPacket);
				if (r != null) // 解析出错时已回调onError
					sendSuccessMsg(r);
			}
			// The stream is closed only after parsing has finished with it.
			if (is != null)
				is.close();
		} else {
			OperationListener l = getOperationListener();
			if (l != null) {
				sendNotOkayMsg(code, EntityUtils.toString(response.getEntity()));
			}
		}
	}

	@Override
	public String toString() {
		return "GetOperation []" + url;
	}

	public void generateUrl(ArrayList<NameValuePair> params) {
		String url = mPacket.getRequestUrl();
		for (NameValuePair param : params) {
			// Each pair becomes /name/value with the value URI-encoded, e.g. page=2 and q="a b"
			// give url + "/page/2/q/a%20b".
			url += "/" + param.getName() + "/" + Uri.encode(param.getValue());
		}

		this.url = url;
	}

}
