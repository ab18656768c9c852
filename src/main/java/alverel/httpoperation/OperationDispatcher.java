/*
 * Singleton entry point that turns packets into GET or POST operations, queues them and hands them
 * to a thread pool. init must run first; until then getInstance returns null and the service's
 * onCreate cannot register. With no service class, requests run on an OperationExecutor at once.
 * With one, they wait in pendingRequests until the service reports through onServiceStarted, then
 * drain into its pool. The dispatcher also builds one shared Apache HTTP client lazily.
 */
package alverel.httpoperation;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import alverel.operation.BasePacket;
import alverel.operation.GetOperation;
import alverel.operation.PostOperation;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class OperationDispatcher {

	private final String sTAG = "OperationDispatcher";

	private WeakReference<HttpOperationService> operationService;
	BlockingQueue<AbstractOperation> pendingRequests;
	/**
	 * This Handler is bound to the thread that created the dispatcher, which must have a Looper.
	 * Every operation posts its callbacks through it, so listeners run on that thread.
	 */
	Handler mHandler = new Handler();
	int corePoolSize = 4;
	int maximumPoolSize = 20;
	/**
	 * Pool keep-alive in seconds: 20 * 6 = 120.
	 */
	long keepAliveTime = 20 * 6;
	protected Class<? extends HttpOperationService> serviceClass;

	protected boolean showLog = true;

	private Application mApplication;

	private OperationDispatcher(Application app) {
		pendingRequests = new LinkedBlockingQueue<AbstractOperation>();
		mApplication = app;
	}

	private static OperationDispatcher instance;

	public static OperationDispatcher getInstance() {
		return instance;
	}

	public static void init(Application app) {
		instance = new OperationDispatcher(app);
	}

	public Application getApplication() {
		return mApplication;
	}

	/**
	 * Pool sizes are read only when a pool is first built, so changes made after the first request
	 * do not affect that pool.
	 */
	protected void setCorePoolSize(int corePoolSize) {
		if (corePoolSize < 1)
			throw new IllegalArgumentException();
		this.corePoolSize = corePoolSize;
	}

	protected void setMaxPoolSize(int maxPoolSize) {
		this.maximumPoolSize = maxPoolSize;
	}

	public void setOperationService(
			Class<? extends HttpOperationService> OperationService) {
		serviceClass = OperationService;
	}

	public void stopAfterDone() {
		if (operationService != null && operationService.get() != null)
			operationService.get().stopAfterDone();
	}

	public void stopServiceNow() {
		if (operationService != null && operationService.get() != null)
			operationService.get().stopServiceNow();
	}

	public void shutdownNow() {
		// Queued requests are dropped, the local pool is shut down with shutdownNow, and any
		// running service is asked to stop.
		pendingRequests.clear();
		if (mOperationExecutor != null) {
			mOperationExecutor.shutdown();
		}
		stopServiceNow();
	}

	/**
	 * A GET operation gets the whole packet and builds its URL from the packet's parameter pairs.
	 * A POST operation gets the id and URL, with the pairs passed to addNameValuePairs. Both copy
	 * the packet headers before the operation is queued.
	 */
	public void request(BasePacket request,
			Class<? extends Handleable> handler, OperationListener callback) {
		AbstractNetOperation operation = null;
		if (request.isGetMethodUsed()) {
			operation = new GetOperation(request, handler, callback);
			((GetOperation) operation).generateUrl(request.getParamPairs());
			initHeader(operation, request.getHeaders());
			LoggerUtil.LogI(
					OperationDispatcher.class.getSimpleName(),
					"GET:{\"packetId\":" + request.getPackId() + ",\"url\":"
							+ "\"" + operation.url + "\"}");
		} else {
			operation = new PostOperation(request.getPackId(),
					request.getRequestUrl(), handler, callback);
			ArrayList<NameValuePair> pairs = request.getParamPairs();
			((PostOperation) operation).addNameValuePairs(pairs);
			initHeader(operation, request.getHeaders());
			LoggerUtil.LogI(
					OperationDispatcher.class.getSimpleName(),
					"POST:{\"packetId\":" + request.getPackId() + ",\"url\":"
							+ "\"" + operation.url + "," + "\"params\":" + pairs
							+ "\"}");
		}

		request(operation);
	}

	/**
	 * 初始化HEADER
	 * 
	 * @param operation
	 * @param map
	 */
	public void initHeader(AbstractNetOperation operation,
			Map<String, String> map) {
		// Each map entry becomes one header, in the map's iteration order; a null or empty map
		// adds none.
		if (map == null || map.size() == 0)
			return;
		Set<String> keys = map.keySet();
		for (String key : keys) {
			String val = map.get(key);
			operation.addHeader(key, val);
		}
	}

	public void request(AbstractOperation request) {
		// The queue is unbounded, so add never fails for lack of capacity.
		pendingRequests.add(request);
		handleRequests();
	}

	private DefaultHttpClient mClient;

	/**
	 * 返回共用的HttpClient，使用线程安全的连接管理器
	 */
	public DefaultHttpClient getThreadSafeDefaultHttpClient() {
		// The client is built once and reused until shutdownHttpClient. It uses HTTP 1.1, the
		// ISO-8859-1 content charset and Expect: 100-continue, with plain and TLS sockets on ports
		// 80 and 443 behind a thread-safe connection manager.
		if (mClient == null) {

			// sets up parameters
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
			HttpProtocolParams.setUseExpectContinue(params, true);

			// registers schemes for both http and https
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			final SSLSocketFactory sslSocketFactory = SSLSocketFactory
					.getSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			mClient = new DefaultHttpClient(manager, params);
		}
		return mClient;
	}

	public void shutdownHttpClient() {
		if (mClient != null && mClient.getConnectionManager() != null) {
			mClient.getConnectionManager().shutdown();
			// Cleared so the next getter call builds a fresh client.
			mClient = null;
		}
	}

	/**
	 * 如果HttpOperationService正在侦听，直接分发  如果没在使用服务，则使用线程池（OperationExecutor）
	 * 执行  否则，启动服务，由服务启动后通知执行任务
	 */
	private void handleRequests() {
		if (serviceClass == null) {
			LoggerUtil.LogI("OperationDispatcher", "OperationService not used");
			// 没在使用服务
			if (mOperationExecutor == null) {
				mOperationExecutor = new OperationExecutor(this);
			}
			while (pendingRequests.peek() != null) {
				AbstractOperation operationRequest = pendingRequests.remove();
				mOperationExecutor.doRequest(operationRequest);
			}
		} else if (operationService != null && operationService.get() != null) {
			// 服务已启动
			dispatchOperations();
		} else {

			// Requests stay queued, and onServiceStarted calls handleRequests again once the
			// service's onCreate runs. Further calls before then only start the same service
			// again.
			Intent intent = new Intent(mApplication, serviceClass);
			mApplication.startService(intent);
		}
	}

	private OperationExecutor mOperationExecutor;

	private void dispatchOperations() {

		while (pendingRequests.peek() != null) {
			AbstractOperation operationRequest = pendingRequests.remove();
			operationService.get().doRequest(operationRequest);
		}
	}

	/**
	 * Called from the service's onCreate. The weak reference lets a destroyed service be
	 * collected, after which the next request starts a new one.
	 */
	void onServiceStarted(HttpOperationService service) {
		Log.i(sTAG, service.getClass().getSimpleName() + " connected");
		operationService = new WeakReference<HttpOperationService>(service);
		handleRequests();
	}

}
