/*
 * Base unit of work run on a pool thread. run calls handleOperation, which calls the subclass's
 * handleOperationSelf. Results, errors, not-okay codes and state changes are posted back through a
 * Handler to a weakly held listener. setServiceAndHandler must be called before run; until then
 * mHandler is null and every send method drops its message.
 */
package alverel.httpoperation;

import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractOperation implements Runnable {

	protected long id;
	protected Bundle extras;
	public String cacheKey;
	public boolean showLog;
	public Cachable cacher;

	public String mEncoding = "UTF-8";

	/**
	 * 请求头
	 */
	protected List<BasicNameValuePair> headers;

	public AbstractOperation(long id, Class<? extends Handleable> handlerClass,
			OperationListener callback) {
		super();
		this.id = id;
		this.mHandlerClass = handlerClass;
		// The listener is held weakly so a queued request does not keep a finished activity or
		// service alive. Once it is collected, messages are dropped silently.
		this.mCallback = new WeakReference<OperationListener>(callback);
	}

	protected Class<? extends Handleable> mHandlerClass;
	private WeakReference<OperationListener> mCallback;
	private Handler mHandler;

	private HttpOperationService mService;

	/**
	 * The narrowing cast keeps only the low 32 bits, so id 4294967297 becomes 1.
	 */
	public int getId() {
		return (int) id;
	}

	public void setExtras(Bundle b) {
		extras = b;
	}

	public Bundle getExtras() {
		return extras;
	}

	/**
	 * 为header添加参数
	 * 
	 * @param key
	 * @param value
	 */
	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new LinkedList<BasicNameValuePair>();
		}
		headers.add(new BasicNameValuePair(key, value));
	}

	public void setOperationListener(OperationListener callback) {
		this.mCallback = new WeakReference<OperationListener>(callback);
	}

	public void updateState(final int state, final Bundle extras,
			final Object object) {
		// The listener is checked before posting and again on the handler thread, because the weak
		// reference may be cleared in between. Every send method below uses the same double check.
		if (mCallback.get() != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback.get() != null) {
						mCallback.get().onStateChanged(id, extras, state,
								object);
					}
				}
			});
		}
	}

	protected void handleOperation() {
		try {
			handleOperationSelf();
		} catch (Exception e) {
			sendExceptionMsg(e);
		}
	}

	/***
	 * 进行解析
	 */
	protected HandledResult parse(String result, InputStream inputStream,
			Object obj) {
		HandledResult rs = null;
		try {
			// The handler class needs an accessible no-argument constructor, and a new instance is
			// made per call; instantiation failures land in the catch below. Input priority is
			// stream, then string, then object, and if all three are null rs stays null.
			Handleable handler = mHandlerClass.newInstance();
			if (handler == null) {
				return null;
			}

			if (inputStream != null)
				rs = handler.handle(inputStream, extras, this);
			else if (result != null)
				rs = handler.handle(result, extras, this);
			else if (obj != null)
				rs = handler.handle(obj, extras, this);
		} catch (Exception e) {
			e.printStackTrace();
			OperationListener callback = mCallback.get();
			// The error is reported only while a listener is alive, and null is returned in both
			// cases.
			if (callback == null) {
				return null;
			} else {
				sendExceptionMsg(e);
				return null;
			}
		}

		return rs;
	}

	/**
	 * The overload is chosen at compile time. An IOException-typed argument reaches
	 * onError(IOException), and anything wider reaches onError(Exception).
	 */
	protected void sendExceptionMsg(final IOException e) {
		this.sendExceptionMsg(id, extras, e);
	}

	protected void sendExceptionMsg(final long what, final Bundle extras,
			final IOException e) {
		if (mCallback.get() != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback.get() != null) {
						mCallback.get().onError(what, extras, e);
					}
				}
			});
		}
	}

	protected void sendExceptionMsg(final Exception e) {
		this.sendExceptionMsg(id, extras, e);
	}

	protected void sendExceptionMsg(final long id, final Bundle extras, final Exception e) {
		e.printStackTrace();
		if (mCallback.get() != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback.get() != null) {
						mCallback.get().onError(id, extras,e);
					}
				}
			});
		}
	}

	protected void sendSuccessMsg(HandledResult result) {
		sendSuccessMsg(id, extras, result);
	}

	protected void sendSuccessMsg(final long id, final Bundle extras, final HandledResult result) {
		if (mCallback.get() != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback.get() != null) {
						mCallback.get().onResult(id, extras, result);
					}
				}
			});
		}
	}

	protected void sendNotOkayMsg(int code, String content) {
		sendNotOkayMsg(id, extras, code, content);
	}

	protected void sendNotOkayMsg(final long id, final Bundle extras, final int code, final String content) {
		if (mCallback.get() != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback.get() != null) {
						mCallback.get().onNotOkay(id, extras, code, content);
					}
				}
			});
		}
	}

	protected abstract void handleOperationSelf() throws Exception;

	protected OperationListener getOperationListener() {
		return mCallback.get();
	}

	/**
	 * Both the service and OperationExecutor call this before execute. OperationExecutor passes a
	 * null service, which turns off counting in run.
	 */
	void setServiceAndHandler(HttpOperationService service, Handler handler) {
		mService = service;
		mHandler = handler;
	}

	@Override
	public void run() {
		// The counter tracks only operations whose run has started, and the service uses it to
		// decide when it is idle. handleOperation catches Exception, so the decrement is still
		// reached after a failure.
		if (mService != null)
			mService.increaseCounter();
		handleOperation();
		if (mService != null)
			mService.decreaseCounter();
	}

}
