// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks of a FinalHttp request, all called on the
// main thread. T is the reply as text (String) for this app's callers.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the reply's length (-1 if unknown), current: bytes read so far */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo: the HTTP status, or 0 when no reply came; strMsg: the status message or the error's message */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
