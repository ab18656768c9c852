/*
 * Android service that runs operations on its own thread pool and stops itself when the work runs
 * out. The dispatcher registers it in onCreate and then hands it requests through doRequest. Each
 * operation raises the counter in run and lowers it when run ends. When the count drops to zero,
 * the service stops at once if stopAfterDone was called, otherwise after idleTime minutes unless
 * idleTime is -1.
 */
package alverel.httpoperation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpOperationService extends Service {

	protected int NEVER_SHUT_DOWN = -1;

	private OperationDispatcher mDispatcher;

	private ExecutorService httpExecutor;

	private Handler mHandler = new Handler();
	private int taskCounter = 0;
	private int idleTime = 30;
	private boolean stopAfterDone = false;

	void doRequest(AbstractOperation request) {
		// The pool is built lazily from the dispatcher's sizes. With core 4, queue 10 and max 20,
		// busy requests 5 to 14 wait in the queue and requests 15 to 30 start 16 extra threads.
		// Request 31 onward is rejected and runs on a plain thread.
		if (httpExecutor == null) {
			httpExecutor = new ThreadPoolExecutor(mDispatcher.corePoolSize,
					mDispatcher.maximumPoolSize, mDispatcher.keepAliveTime,
					TimeUnit.SECONDS, pendingRequests, rejectedExecutionHandler);
		}
		// Cancels any pending idle stop so the service is not stopped while this request runs.
		mHandler.removeCallbacks(stopServiceRun);
		request.setServiceAndHandler(this, mDispatcher.mHandler);
		httpExecutor.execute(request);
	}

	void stopAfterDone() {
		// With nothing running, the stop is posted now. Otherwise the flag makes the last
		// decreaseCounter stop the service.
		if (getCounter() <= 0) {
			mHandler.post(stopServiceRun);
		}
		stopAfterDone = true;
	}

	void stopServiceNow() {
		stopService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, 2, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDispatcher = OperationDispatcher.getInstance();
		mDispatcher.onServiceStarted(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (httpExecutor != null) {
			httpExecutor.shutdownNow();
		}
		LoggerUtil.LogD("HttpOperation", "shutting down");
	}

	/**
	 * 设置空闲时间(分钟),若 期间没有任何请求,则会自动关闭服务,如果设置-1,则一直不会关闭服务
	 * 
	 * @param idleTime
	 *            分钟
	 */
	protected void setIdleInMinute(int idleTime) {
		if (idleTime < -1)
			throw new IllegalArgumentException("must be bigger than -1");

		this.idleTime = idleTime;
	}

	synchronized void increaseCounter() {
		taskCounter++;
	}

	synchronized void decreaseCounter() {
		taskCounter--;

		LoggerUtil.LogI("HttpOperation", "couter:" + taskCounter);

		if (taskCounter <= 0) {
			// 如果完成了想要的请求后,就关闭服务
			if (stopAfterDone) {
				stopService();
				return;
			}

			// 如果设定不即时关闭,空闲idleTime分钟后自动关闭服务
			if (idleTime != -1) {
				// Converts minutes to milliseconds, so the default 30 gives 1,800,000 ms.
				mHandler.postDelayed(stopServiceRun, idleTime * 60 * 1000);
			}
		}
	}

	synchronized int getCounter() {
		return taskCounter;
	}

	protected void stopService() {
		stopSelf();
	}

	private RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			Thread thread = new Thread(r);
			thread.start();
			LoggerUtil.LogE("HttpOperationService",
					"com.alverel.operation Rejected running in new Thread!\n"
							+ r.toString());
		}
	};

	private BlockingQueue<Runnable> pendingRequests = new LinkedBlockingQueue<Runnable>(
			10);

	private Runnable stopServiceRun = new Runnable() {

		@Override
		public void run() {
			stopService();
		}
	};
}
