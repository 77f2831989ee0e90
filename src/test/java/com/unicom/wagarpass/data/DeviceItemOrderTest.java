/*
 * Checks DeviceItem's natural order on devices built from server-style JSON. Sorting puts the
 * latest useTime first, and a time that does not parse compares equal to any other.
 */
package com.unicom.wagarpass.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logged-in devices list (CurrentEquipmentActivity) sorts the server's devices newest first. */
@RunWith(RobolectricTestRunner.class)
public class DeviceItemOrderTest {
  private static DeviceItem device(int id, String useTime) throws Exception {
    JSONObject json = new JSONObject().put("deviceId", id).put("model", "M" + id).put("useTime", useTime);
    return new DeviceItem().fromJson(json, true, false);
  }

  @Test
  public void devicesSortNewestFirstAndUnparsableTimesCountAsEqual() throws Exception {
    List<DeviceItem> list = new ArrayList<>();
    list.add(device(1, "2020-01-01 10:00"));
    list.add(device(2, "2020-01-02 10:00"));
    list.add(device(3, "2019-12-31 23:59"));
    Collections.sort(list);
    // The expected order is Jan 2 10:00 (id 2), then Jan 1 10:00 (id 1), then Dec 31 23:59 (id 3),
    // which is descending time.
    assertEquals(2, list.get(0).getDeviceId());
    assertEquals(1, list.get(1).getDeviceId());
    assertEquals(3, list.get(2).getDeviceId());
    // Because compareTo returns 0 here, devices with unparsable times keep their relative order
    // under Collections.sort, which is stable.
    assertEquals(0, device(4, "yesterday").compareTo(device(5, "2020-01-01 10:00")));
  }
}
