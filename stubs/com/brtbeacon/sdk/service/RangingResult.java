// Stand-in for the BrightBeacon SDK's RangingResult (com.brtbeacon.sdk.service): the beacons of one ranging pass.
package com.brtbeacon.sdk.service;

import com.brtbeacon.sdk.BRTBeacon;

import java.util.List;

public class RangingResult {
	public final List<BRTBeacon> beacons;

	public RangingResult(List<BRTBeacon> beacons) {
		this.beacons = beacons;
	}
}
