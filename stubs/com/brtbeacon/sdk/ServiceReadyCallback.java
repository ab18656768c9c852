// Stand-in for the BrightBeacon SDK's ServiceReadyCallback (com.brtbeacon.sdk): called once connect() is done.
package com.brtbeacon.sdk;

public interface ServiceReadyCallback {
	void onServiceReady();
}
