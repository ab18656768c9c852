// Stand-in for afinal's HttpHandler (net.tsz.afinal.http): the handle of a running FinalHttp download, to stop it.
// No code of this app starts such a download; the handle wraps the task's Future.
package net.tsz.afinal.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {
	private final Future<?> future;

	public HttpHandler(Future<?> future) {
		this.future = future;
	}

	public void stop() {
		future.cancel(true);
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}
}
