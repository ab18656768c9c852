// Stand-in for the BrightBeacon SDK's ErrorListener (com.brtbeacon.sdk): told of scanning errors.
package com.brtbeacon.sdk;

public interface ErrorListener {
	void onError(Integer errorCode);
}
