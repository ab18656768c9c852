/*
 * Runs operations without a service. A lazily built thread pool, sized from the dispatcher, runs
 * each operation with the dispatcher's Handler and a null service, so no idle counting or
 * automatic stop applies.
 */
package alverel.httpoperation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OperationExecutor {

	private OperationDispatcher mDispatcher;

	OperationExecutor(OperationDispatcher dispatcher) {
		mDispatcher = dispatcher;
	}

	private ExecutorService httpExecutor;

	void doRequest(AbstractOperation request) {
		if (httpExecutor == null) {
			httpExecutor = new ThreadPoolExecutor(mDispatcher.corePoolSize,
					mDispatcher.maximumPoolSize, mDispatcher.keepAliveTime,
					TimeUnit.SECONDS, pendingRequests, rejectedExecutionHandler);
		}
		request.setServiceAndHandler(null, mDispatcher.mHandler);
		httpExecutor.execute(request);
	}

	/**
	 * Each rejected request, past the maximum thread count with 10 already queued, starts on a new
	 * thread instead of failing.
	 */
	private RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			Thread thread = new Thread(r);
			thread.start();
		}
	};

	private BlockingQueue<Runnable> pendingRequests = new LinkedBlockingQueue<Runnable>(
			10);

	/**
	 * Interrupts running operations and drops queued ones.
	 */
	void shutdown() {
		if (httpExecutor != null) {
			httpExecutor.shutdownNow();
		}
	}

}
