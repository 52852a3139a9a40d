// Stand-in for the record pen SDK: BLE link settings (the simulated link needs none).
package com.ble.sdk.core.config;

public class BleConfig {
}
