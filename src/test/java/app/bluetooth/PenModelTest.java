package app.bluetooth;

import static org.junit.Assert.assertEquals;

import com.ble.sdk.data.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PenModelTest {

    private static DeviceInfo pen(String version) {
        return new DeviceInfo("VOITER A1_0001", "A1D0001", version, 80, 0, 1000, 500, 30, 0);
    }

    @Test
    public void modelCodeAndLevelFollowTheFourthCharacterOfTheFirmwareVersion() {
        DeviceManager manager = DeviceManager.getInstance();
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
}
