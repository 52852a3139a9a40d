/*
 * Checks how DeviceManager derives a pen's model code and level from its firmware version, and
 * which pens the scan screen lets the user join. The first test cycles through versions on the
 * shared manager. The second drives the scan screen's list, adapter and item click listener
 * directly.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.BleDevice;

import com.ble.sdk.data.model.DeviceInfo;
import com.ralvafen.android.app.scan.BlueToothScanActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PenModelTest {

    private static DeviceInfo pen(String version) {
        // Only the version varies between cases; the other fields are fixed.
        return new DeviceInfo("VOITER A1_0001", "A1D0001", version, 80, 0, 1000, 500, 30, 0);
    }

    @Test
    public void modelCodeAndLevelFollowTheFourthCharacterOfTheFirmwareVersion() {
        DeviceManager manager = DeviceManager.getInstance();
        // A fourth character of D, E or F gives A1/8, B1/10 or H1/20. Any other character, an
        // empty version or no device info at all falls back to A1/8.
        String[][] cases = {
                {"100D0203", "A1", "8"},
                {"100E0203", "B1", "10"},
                {"100F0203", "H1", "20"},
                {"100X0203", "A1", "8"},
                {"", "A1", "8"},
        };
        for (String[] c : cases) {
            manager.setDeviceInfo(pen(c[0]));
            assertEquals(c[0], c[1], manager.getDeviceModelCode());
            assertEquals(c[0], Integer.parseInt(c[2]), manager.getDeviceLevel());
        }
        manager.setDeviceInfo(null);
        assertEquals("A1", manager.getDeviceModelCode());
        assertEquals(8, manager.getDeviceLevel());
    }

    @Test
    public void aPenMayBeJoinedWhenFreeOrBoundToThisPhoneOnly() {
        BlueToothScanActivity scan = Robolectric.buildActivity(BlueToothScanActivity.class).setup().get();
        // A pen can be joined if it has no bind id, an all-zero bind id, or the user's own short
        // id. Its state then becomes 2 and no dialog is shown.
        String[] joinable = {null, "0000000000000000", "0123456789abcde"};
        for (String bindId : joinable) {
            scan.devices.clear();
            scan.devices.add(seen(bindId));
            // The adapter is marked not busy before each click.
            scan.deviceAdapter.setBusy(false);
            scan.itemClickListener.onItemClick(null, 0);
            assertEquals(bindId, 2, scan.devices.get(0).getState());
        }
        assertNull(scan.connectedDialog);

        // A pen bound to another id keeps state 0 and shows the dialog instead.
        scan.devices.set(0, seen("fedcba987654321"));
        scan.itemClickListener.onItemClick(null, 0);
        assertEquals(0, scan.devices.get(0).getState());
        assertTrue(scan.connectedDialog.isShowing());
        // The joins started above end (no such pen is in reach), so no connection outlives the test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A pen seen by this phone, whose user's short id is 0123456789abcde. */
    private static BleDevice seen(String bindId) {
        BleDevice device = new BleDevice("VOITER A1_0001", "00:11:22:33:44:55", "0123456789abcde");
        device.setBindId(bindId);
        return device;
    }
}
