/*
 * Shortens device names: for AB_123456, the segment after the first underscore keeps its last four
 * characters, giving a fixed prefix plus 3456. Other names pass through unchanged.
 */
package app.device.scan;

import app.model.BleDevice;

public class DeviceNames {
  public static String getDeviceName(BleDevice device) {
    if (device == null) {
      return "";
    }
    String name = "" + device.getName();
    if (name.contains("_")) {
      String[] parts = name.split("_");
      if (parts.length > 1) {
        String shortName = parts[1];
        if (shortName.length() > 4) {
          shortName = shortName.substring(shortName.length() - 4);
        }
        name = "VOITER mini " + shortName;
      }
    }
    return name;
  }
}
