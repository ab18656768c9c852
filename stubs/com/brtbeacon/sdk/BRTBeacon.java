// Stand-in for the BrightBeacon SDK's BRTBeacon (com.brtbeacon.sdk): one beacon, known by its UUID.
// Place one near the device with BRTBeaconManager.placeBeacon(new BRTBeacon(uuid)).
package com.brtbeacon.sdk;

public class BRTBeacon {
	private final String uuid;

	public BRTBeacon(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
