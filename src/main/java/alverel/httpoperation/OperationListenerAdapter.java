/*
 * Gives OperationListener a default in which the result, not-okay and state callbacks do nothing
 * and both error callbacks log, so a subclass overrides only the callbacks it needs.
 */
package alverel.httpoperation;

import android.os.Bundle;

import com.valmefen.jobexpress.util.LoggerUtil;

import java.io.IOException;

public class OperationListenerAdapter implements OperationListener {

	public OperationListenerAdapter() {
	}

	@Override
	public void onResult(long i, Bundle b, HandledResult result) {

	}

	@Override
	public void onNotOkay(long i, Bundle b, int statusCode, String msg) {

	}

	@Override
	public void onError(long i, Bundle b, Exception e) {
		// Logs the operation id at error level, then the exception at warning level.
		LoggerUtil.LogE("OperationListenerAdapter", "id:" + i);
		LoggerUtil.LogW("OperationListenerAdapter", e);
	}

	@Override
	public void onError(long i, Bundle b, IOException e) {
		LoggerUtil.LogE("OperationListenerAdapter", "id:" + i);
		LoggerUtil.LogW("OperationListenerAdapter", e);
	}

	@Override
	public void onStateChanged(long i, Bundle b, int state, Object obj) {

	}

}
