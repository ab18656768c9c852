// Stand-in for the BrightBeacon SDK's BRTRegion (com.brtbeacon.sdk): the beacons to range; a null UUID means all.
// The stand-in's beacons carry only a UUID, so the MAC address, major and minor are not compared.
package com.brtbeacon.sdk;

public class BRTRegion {
	private final String proximityUuid;

	public BRTRegion(String identifier, String proximityUuid, String macAddress, Integer major, Integer minor) {
		this.proximityUuid = proximityUuid;
	}

	boolean matches(BRTBeacon beacon) {
		return proximityUuid == null || proximityUuid.equalsIgnoreCase(beacon.getUuid());
	}
}
