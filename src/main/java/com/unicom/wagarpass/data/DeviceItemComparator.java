/*
 * Orders devices by deviceId from largest to smallest: for ids 3 and 5, compare returns 2, so 5
 * comes first.
 */
package com.unicom.wagarpass.data;

import java.util.Comparator;

public class DeviceItemComparator implements Comparator<DeviceItem> {

	@Override
	public int compare(DeviceItem a, DeviceItem b) {

		return b.getDeviceId() - a.getDeviceId();
	}

	@Override
	public boolean equals(Object object) {
		return false;
	}
}
