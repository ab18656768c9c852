// Stand-in for the BrightBeacon SDK's BRTBeaconManager (com.brtbeacon.sdk). The beacons are a device and are
// not rebuilt: a run or a test places them near the device with the static placeBeacon / removeBeacon, and
// every manager that is ranging reports, on the main thread, the placed BrightBeacons of its region (once when
// ranging starts and again whenever the placed beacons change). BLE support and the Bluetooth switch are the
// device's (PackageManager, BluetoothAdapter).
package com.brtbeacon.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.brtbeacon.sdk.service.RangingResult;

import java.util.ArrayList;
import java.util.List;

public class BRTBeaconManager {
	/** onError code: Bluetooth was switched off while ranging. */
	public static final int ERROR_BLUETOOTH_OFF = 1;

	private static final List<BRTBeacon> placed = new ArrayList<BRTBeacon>();
	private static final List<BRTBeaconManager> ranging = new ArrayList<BRTBeaconManager>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enableBrightBeacon;
	private boolean connected;
	private BRTRegion region;
	private RangingListener rangingListener;
	private ErrorListener errorListener;

	private final Runnable pass = new Runnable() {
		@Override
		public void run() {
			if (region == null) {
				return;
			}
			if (!isBluetoothEnabled()) {
				if (errorListener != null) {
					errorListener.onError(ERROR_BLUETOOTH_OFF);
				}
				return;
			}
			List<BRTBeacon> found = new ArrayList<BRTBeacon>();
			synchronized (BRTBeaconManager.class) {
				for (BRTBeacon beacon : placed) {
					if (enableBrightBeacon && region.matches(beacon)) {
						found.add(beacon);
					}
				}
			}
			if (rangingListener != null) {
				rangingListener.onBeaconsDiscovered(new RangingResult(found));
			}
		}
	};

	public BRTBeaconManager(Context context) {
		this.context = context;
	}

	/** Puts a beacon near the device: the managers that are ranging see it. */
	public static synchronized void placeBeacon(BRTBeacon beacon) {
		placed.add(beacon);
		for (BRTBeaconManager manager : ranging) {
			manager.range();
		}
	}

	/** Takes a placed beacon away again. */
	public static synchronized void removeBeacon(BRTBeacon beacon) {
		placed.remove(beacon);
		for (BRTBeaconManager manager : ranging) {
			manager.range();
		}
	}

	/** Only BrightBeacons are reported, and only when this is true (the default is false). */
	public void setEnableBrightBeacon(boolean enable) {
		enableBrightBeacon = enable;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	public boolean hasBluetoothle() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void connect(final ServiceReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callback.onServiceReady();
			}
		});
	}

	public void disconnect() {
		connected = false;
		stop();
	}

	public void startRanging(BRTRegion region) throws RemoteException {
		if (!connected) {
			throw new RemoteException("BrightBeacon service not connected");
		}
		this.region = region;
		synchronized (BRTBeaconManager.class) {
			if (!ranging.contains(this)) {
				ranging.add(this);
			}
		}
		range();
	}

	public void stopRanging(BRTRegion region) throws RemoteException {
		if (region == this.region) {
			stop();
		}
	}

	private void range() {
		handler.removeCallbacks(pass);
		handler.post(pass);
	}

	private void stop() {
		region = null;
		synchronized (BRTBeaconManager.class) {
			ranging.remove(this);
		}
		handler.removeCallbacks(pass);
	}
}
