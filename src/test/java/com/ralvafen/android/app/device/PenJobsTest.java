/*
 * Drives the recording-pen screens under Robolectric against a simulated pen. Its recordings are
 * files in a per-test temp folder, and its battery, capacity, charging and firmware version are
 * configured through system properties. Each test signs in, joins the pen through the scan screen,
 * then opens the manage screen with the linked device as an extra and follows the activities its
 * buttons start. AppSession and DeviceManager hold process-wide singletons, so forgetPen clears
 * them and the pen properties both before and after every test. Timing comes from idling the main
 * looper, plus real sleeps wherever a screen debounces taps by wall-clock time.
 */
package com.ralvafen.android.app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bluetooth.DeviceManager;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.model.BleDevice;
import app.util2.SpUtils2;

import com.ble.sdk.AppSession;
import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.data.model.EngineResult;
import com.ralvafen.android.R;
import com.ralvafen.android.app.devicestorage.RecordPenFileActivity;
import com.ralvafen.android.app.hardware.RecordPenVersionActivity;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.recordpenmanage.RecordPenManageActivity;
import com.ralvafen.android.app.scan.BlueToothScanActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.stub.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recording-pen jobs on a simulated pen (the SDK stand-in, its files in the folder pen.dir names).
 * Nothing in the app opens the scan or the pen management screen, so those two start from their own
 * intents; the screens they open are followed from their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PenJobsTest {
    /**
     * Address of the remote device the shadow adapter reports. freshPen gives it the session's
     * name so scans list it, and one test renames it to hide it.
     */
    private static final String MAC = "C4:A1:0D:00:5E:01";
    /**
     * A new temp folder per test. The pen's recordings are the files in it, so writing or listing
     * here changes or reads what the pen holds.
     */
    private File penDir;

    @Before
    public void freshPen() throws Exception {
        // Calling forgetPen first also clears state left behind by any earlier test class in the
        // same process.
        forgetPen();
        penDir = Files.createTempDirectory("pen").toFile();
        // Points the pen at this test's folder. forgetPen clears the property again afterwards.
        System.setProperty("pen.dir", penDir.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permissions, declares the BLE feature and enables the adapter, which is
        // the state the scan screen needs to start scanning straight away. The scan-error test
        // undoes these settings itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Naming the device with the session's name is what lets the scan list it as the pen.
        shadowOf(adapter.getRemoteDevice(MAC)).setName(AppSession.name());
    }

    /** No pen link, pen state or pen setting outlives a test (the SDK and DeviceManager are process-wide). */
    @After
    public void forgetPen() throws Exception {
        // AppSession keeps its singleton in a private static field named "instance". Nulling it by
        // reflection discards the session object the previous test used.
        Field session = AppSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        // DeviceManager exposes its singleton field directly, so it is reset without reflection.
        DeviceManager.instance = null;
        for (String key : new String[]{"pen.dir", "pen.capacity", "pen.battery", "pen.charging", "pen.version"}) {
            System.clearProperty(key);
        }
    }

    private static String sn() {
        // Cuts the fixed prefix off the pen's name, leaving the part the manage screen shows and
        // findMediaInfo takes as its first argument. substring throws if the name is shorter than
        // the prefix, and the name's start is not checked against the prefix.
        return AppSession.name().substring("VOITER A1_".length());
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of simulated time. No wall-clock time passes.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Texts of the tips (toasts) shown over the activity. */
    private static List<String> tips(Activity activity) {
        List<String> out = new ArrayList<>();
        // Collects text from every view added through the activity's window manager, which is
        // where the shadow records toast windows.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            out.addAll(AppHarness.texts(view));
        }
        return out;
    }

    /** The screens drop a second tap within 500 ms of wall-clock time. */
    private static void nextTap() throws InterruptedException {
        // The sleep moves the wall clock past the 500 ms window, and the idle advances the looper
        // clock by the same amount. Both kinds of delay have then run out before the next tap.
        Thread.sleep(510);
        idle(510);
    }

    /** Recordings the pen made on 1 to n May 2024, seconds long each (8 kHz 16-bit mono). */
    private void penFiles(int n, int seconds) throws IOException {
        for (int i = 1; i <= n; i++) {
            // 8000 samples per second at 2 bytes each gives 16000 bytes per second. A 2-second
            // file is 32000 bytes, which the file screen shows as 31.3 KB (32000 / 1024 = 31.25)
            // and as 00:00:02.
            byte[] pcm = new byte[seconds * 16000];
            for (int s = 0; s < pcm.length / 2; s++) {
                // A 440 Hz tone at amplitude 8000, well inside the 16-bit range, stored low byte
                // first.
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * s / 8000.0));
                pcm[2 * s] = (byte) v;
                pcm[2 * s + 1] = (byte) (v >> 8);
            }
            // %02d pads i to two digits, so the names sort in the same order as i.
            try (FileOutputStream out = new FileOutputStream(new File(penDir, String.format("2024_05_%02d_10_00_00.sbc", i)))) {
                out.write(pcm);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private static TextView dialogView(int id) {
        // Reads from whichever dialog was shown last, so call it only right after the intended
        // dialog opens.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static BlueToothScanActivity scan() {
        BlueToothScanActivity scan = Robolectric.buildActivity(BlueToothScanActivity.class).setup().get();
        // Gives the scan one second of looper time to find the pen and list it.
        idle(1000);
        return scan;
    }

    private static void join(BlueToothScanActivity scan) {
        // Taps join on the first listed device. The half-second idle lets the link finish before
        // the caller checks it.
        scan.binding.deviceRecyclerView.getChildAt(0).findViewById(R.id.btn_join).performClick();
        idle(500);
    }

    /** A signed-in user who has joined the pen through the scan screen. */
    private static void joined(String email) {
        AppHarness.signIn(email);
        join(scan());
        // Fails at this point if the join did not link, so later steps can rely on getDeviceInfo
        // being set.
        assertNotNull(DeviceManager.getInstance().getDeviceInfo());
    }

    private static RecordPenManageActivity manage() {
        // The current device info is passed as the "device" extra, so a pen must already be joined
        // when this is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPenManageActivity.class)
                .putExtra("device", DeviceManager.getInstance().getDeviceInfo());
        RecordPenManageActivity manage = Robolectric.buildActivity(RecordPenManageActivity.class, intent).setup().get();
        idle(100);
        return manage;
    }

    private static HomeActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(200);
        HomeActivity home = AppHarness.follow(splash);
        // Returns only once the note list fragment is resumed, which later checks on its list rely
        // on.
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    /** The pen's record button (the same command the SDK's engine sends). */
    private static void penRecord(boolean start) {
        // The empty callback ignores the engine's result. Effects are checked through the pen
        // folder and the media records instead.
        EngineCallback<EngineResult> none = new EngineCallback<EngineResult>() {
        };
        if (start) {
            new DefaultRecordEngine().startRecord(none);
        } else {
            new DefaultRecordEngine().stopRecord(none);
        }
    }

    @Test
    public void scanFindsTheFreePenAndJoinsIt() {
        AppHarness.signIn("pen-join@example.com");
        BlueToothScanActivity scan = scan();
        // Exactly one device is listed, and it carries the pen's display label.
        assertEquals(1, scan.devices.size());
        assertTrue(texts(scan).contains("VOITER mini 5E01"));

        join(scan);
        // Joining closes the scan, links the pen and caches it under "BLE_CONNECTED_CACHE". The
        // disconnect test expects that cache to be emptied.
        assertTrue(scan.isFinishing());
        assertEquals(AppSession.name(), DeviceManager.getInstance().getDeviceInfo().getName());
        List<BleDevice> cached = SpUtils2.getEntityList(scan, "BLE_CONNECTED_CACHE");
        assertEquals(MAC, cached.get(0).getAddress());
    }

    @Test
    public void scanShowsBluetoothOffNoPermissionNothingFoundRetryAndHelp() {
        AppHarness.signIn("pen-scan@example.com");
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off and location denied together, the screen shows the Bluetooth-off
        // layout and keeps the scan area hidden.
        shadowOf(adapter).setEnabled(false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BlueToothScanActivity scan = scan();
        assertEquals(View.VISIBLE, scan.binding.bluetoothOffLayout.getVisibility());
        assertEquals(View.GONE, scan.binding.scanLayout.getVisibility());

        // The screen reacts to the state-changed broadcast, so the adapter is enabled before the
        // broadcast is sent. Only then does the screen ask for fine location.
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        scan.sendBroadcast(on);
        idle(500);
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The denied result is fed back by hand, and the scan area stays hidden.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, scan.binding.scanLayout.getVisibility());

        // Granted on the next try, but the only device near is no pen.
        shadowOf(adapter.getRemoteDevice(MAC)).setName("Headphones");
        // The broadcast is sent again before the grant so the screen goes through its permission
        // path a second time. The result passed in reuses the first request's code and permission
        // list.
        scan.sendBroadcast(on);
        idle(500);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Sixteen seconds of looper time lets the scan run out with nothing found, showing the
        // error view with its retry and help actions.
        idle(16000);
        assertTrue(texts(scan).contains(scan.getString(R.string.notice_no_device_title)));
        scan.binding.scanErrorView.findViewById(R.id.tv_scan_error_help).performClick();
        Intent help = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help page's URL is built on the test backend's base URL.
        assertTrue(help.getStringExtra("intent_url").startsWith(AppHarness.backend().baseUrl()));

        // Restoring the pen's name lets the retry find it and hide the error view.
        shadowOf(adapter.getRemoteDevice(MAC)).setName(AppSession.name());
        scan.binding.scanErrorView.findViewById(R.id.tv_scan_error_retry).performClick();
        idle(1000);
        assertEquals(View.GONE, scan.binding.scanErrorView.getVisibility());
        assertTrue(texts(scan).contains("VOITER mini 5E01"));
    }

    @Test
    public void homeReconnectsTheJoinedPenAndItsLowStorageDialogOpensItsFiles() throws Exception {
        AppHarness.backend();
        // 64L * 1024 * 1024 = 67,108,864 bytes of capacity and a 15% battery lead the home screen
        // to show both the battery warning and the low-storage dialog.
        System.setProperty("pen.capacity", String.valueOf(64L * 1024 * 1024));
        System.setProperty("pen.battery", "15");
        penFiles(3, 2);
        joined("pen-home@example.com");
        // The app starts again: the pen is out of reach, then found by the home screen's scan.
        AppSession.getInstance().disconnect();
        DeviceManager.instance = null;
        HomeActivity home = home();
        // Waits for the home screen's scan to link the pen again, then idles so its dialogs get
        // shown.
        assertTrue(AppHarness.await(() -> DeviceManager.getInstance().getDeviceInfo() != null, 100));
        idle(100);

        List<String> dialogs = new ArrayList<>();
        // Several dialogs can be open at once, so the texts of every shown dialog are gathered for
        // the battery message. The low-storage text is read from the latest dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs.addAll(AppHarness.texts(dialog.getWindow().getDecorView()));
        }
        assertTrue(dialogs.contains("The recorder's battery is at 15%. Please charge it soon."));
        assertEquals(home.getString(R.string.recordpen_low_memory_tip), dialogView(R.id.tv_common_content).getText().toString());
        // Confirming the low-storage dialog opens the file screen, which lists the three files
        // written above.
        dialogView(R.id.tv_common_confirm).performClick();
        RecordPenFileActivity files = AppHarness.follow(home);
        idle(100);
        assertEquals(3, files.files.size());
        assertTrue(texts(files).contains("3 files"));
    }

    @Test
    public void manageShowsThePenAndSetsItsShutdownTimer() throws Exception {
        // Battery 64 and charging "1" show up as the battery view's level and charging fields.
        System.setProperty("pen.battery", "64");
        System.setProperty("pen.charging", "1");
        joined("pen-manage@example.com");
        RecordPenManageActivity manage = manage();
        List<String> shown = texts(manage);
        assertTrue(shown.contains(sn()));
        assertTrue(shown.containsAll(Arrays.asList("V100D0203", "Free 8.0 GB")));
        assertTrue(shown.contains("30 min"));
        assertEquals(64, (int) ReflectionHelpers.getField(manage.binding.batteryView, "level"));
        assertTrue(ReflectionHelpers.getField(manage.binding.batteryView, "charging"));

        // A long press on the number copies the sn() text to the system clipboard.
        manage.binding.tvSn.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) manage.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each tap on the row or in the popup is followed by nextTap so the debounce does not drop
        // the next one.
        manage.binding.reShutdownTime.performClick();
        nextTap();
        manage.shutdownPopup.getContentView().findViewById(R.id.tv_10min).performClick();
        nextTap();
        assertTrue(texts(manage).contains("10 min"));
        manage.binding.reShutdownTime.performClick();
        nextTap();
        // Choosing Never asks for confirmation first. Once confirmed, it is stored on the pen as
        // an auto-shutdown of 0.
        manage.shutdownPopup.getContentView().findViewById(R.id.tv_never).performClick();
        dialogView(R.id.tv_common_confirm).performClick();
        idle(100);
        assertTrue(texts(manage).contains("Never"));
        assertEquals(0, DeviceManager.getInstance().connector.getInfo().getAutoShutdown());
    }

    @Test
    public void disconnectFreesThePenKeepingOrErasingItsFiles() throws Exception {
        penFiles(2, 1);
        joined("pen-off@example.com");
        RecordPenManageActivity manage = manage();
        // Without ticking the dialog's checkbox the pen's files stay, and both recordings remain
        // in the folder.
        manage.binding.btDisconnect.performClick();
        dialogView(R.id.tv_common_confirm).performClick();
        idle(100);
        assertTrue(manage.isFinishing());
        assertNull(DeviceManager.getInstance().getDeviceInfo());
        assertTrue(SpUtils2.getEntityList(manage, "BLE_CONNECTED_CACHE").isEmpty());
        assertEquals(2, penDir.list().length);

        // The cache was cleared, so the pen is joined again through the scan before the manage
        // screen is reopened.
        join(scan());
        manage = manage();
        manage.binding.btDisconnect.performClick();
        ((CheckBox) dialogView(R.id.cb_common_check)).setChecked(true);
        dialogView(R.id.tv_common_confirm).performClick();
        idle(100);
        assertTrue(manage.isFinishing());
        assertNull(DeviceManager.getInstance().getDeviceInfo());
        assertEquals(0, penDir.list().length);
    }

    @Test
    public void versionScreenDownloadsTheNewFirmwareChecksItAndFlashesThePen() throws Exception {
        BackendServer server = AppHarness.backend();
        // 48 KiB from a Random seeded with 7, so each run builds the same package to compare with
        // what reaches the pen.
        byte[] firmware = new byte[48 * 1024];
        new Random(7).nextBytes(firmware);
        // The pen reports 100E0203 while the server offers 100E0204 under "B1", which makes a
        // newer version available. The screens show versions prefixed with V.
        System.setProperty("pen.version", "100E0203");
        server.media.addFirmware("B1", "100E0204", "Faster sync", firmware);
        joined("pen-ota@example.com");
        RecordPenManageActivity manage = manage();
        assertTrue(AppHarness.await(() -> manage.binding.tvNewVersion.getVisibility() == View.VISIBLE, 100));
        assertTrue(texts(manage).contains("New version: V100E0204"));

        manage.binding.llVersion.performClick();
        RecordPenVersionActivity version = AppHarness.follow(manage);
        assertTrue(AppHarness.await(() -> version.binding.layoutNewVersion.getVisibility() == View.VISIBLE, 100));
        assertTrue(texts(version).containsAll(Arrays.asList("V100E0203", "Update to V100E0204", "Faster sync")));
        version.binding.tvStartUpdate.performClick();
        // The flash counts as done once the session holds firmware bytes, and those bytes must
        // equal the package exactly.
        assertTrue(AppHarness.await(() -> AppSession.getInstance().firmware() != null, 100));
        assertArrayEquals(firmware, AppSession.getInstance().firmware());
        assertTrue(AppHarness.await(() -> version.otaDialog.messageText.getText().toString().equals(version.getString(R.string.ota_downloaded)), 100));
    }

    @Test
    public void firmwareIsRefusedOnALowBatteryAndNotFlashedWhenItsChecksumFails() throws Exception {
        BackendServer server = AppHarness.backend();
        System.setProperty("pen.version", "100F0203");
        server.media.addFirmware("H1", "100F0204", "Longer battery life", new byte[]{1, 2, 3, 4});
        // At 15% battery the start tap only shows a tip, and no OTA dialog is created.
        System.setProperty("pen.battery", "15");
        joined("pen-ota-bad@example.com");
        RecordPenManageActivity manage = manage();
        manage.binding.llVersion.performClick();
        RecordPenVersionActivity version = AppHarness.follow(manage);
        assertTrue(AppHarness.await(() -> version.binding.layoutNewVersion.getVisibility() == View.VISIBLE, 100));
        version.binding.tvStartUpdate.performClick();
        idle(100);
        assertTrue(tips(version).contains(version.getString(R.string.recordpen_ota_battery_tip)));
        assertNull(version.otaDialog);

        // The package changes on the server after the check: its checksum no longer matches.
        System.setProperty("pen.battery", "80");
        server.media.addFirmware("H1", "100F0204", "Longer battery life", new byte[]{9, 9, 9, 9});
        version.binding.tvStartUpdate.performClick();
        // The dialog reaches status 2 and shows the checksum failure text, and no firmware reaches
        // the session.
        assertTrue(AppHarness.await(() -> version.otaDialog != null && version.otaDialog.status == 2, 100));
        assertEquals(version.getString(R.string.update_file_check_fail), version.otaDialog.messageText.getText().toString());
        assertNull(AppSession.getInstance().firmware());
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void penFilesAreSelectedDeletedInBatchesOfFiveAndWiped() throws Exception {
        penFiles(8, 2);
        joined("pen-files@example.com");
        RecordPenManageActivity manage = manage();
        manage.binding.reDeviceStorage.performClick();
        RecordPenFileActivity files = AppHarness.follow(manage);
        idle(100);
        assertTrue(texts(files).containsAll(Arrays.asList("8 files", "5/8 Recording", "31.3 KB", "00:00:02")));

        // A long press enters selection mode with that row selected. Select all then takes all
        // eight rows, and tapping row 7 clears it, leaving seven.
        files.binding.rvFiles.getChildAt(0).performLongClick();
        idle(100);
        assertEquals(View.VISIBLE, files.binding.llBottom.getVisibility());
        assertEquals("Delete (1)", files.binding.tvDelete.getText().toString());
        files.binding.llSelectAll.performClick();
        files.binding.rvFiles.getChildAt(7).performClick();
        assertEquals("Delete (7)", files.binding.tvDelete.getText().toString());
        // The oldest selected file vanishes from the pen: the second batch fails, the first stays deleted.
        assertTrue(new File(penDir, "2024_05_02_10_00_00.sbc").delete());
        // Seven files are deleted in batches of five and then two. The first batch leaves the pen
        // and the list, so 8 - 5 = 3 rows remain. The pen keeps only the unselected file and the
        // surviving file of the failed batch.
        files.binding.tvDelete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.base_tj_right).performClick();
        idle(100);
        assertEquals(3, files.files.size());
        String[] left = penDir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"2024_05_01_10_00_00.sbc", "2024_05_03_10_00_00.sbc"}, left);
        assertEquals(files.getString(R.string.hardwarespace_filecannotdeletetip), ShadowToast.getTextOfLatestToast());

        // Selecting all remaining rows and confirming empties both the pen folder and the list.
        files.binding.llSelectAll.performClick();
        files.binding.tvDelete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_tj_right).performClick();
        idle(100);
        assertEquals(0, penDir.list().length);
        assertTrue(texts(files).contains("0 files"));
    }

    @Test
    public void aRecordingMadeOnThePenIsListedOnItAndInTheRecordings() throws Exception {
        joined("pen-rec@example.com");
        RecordPenManageActivity manage = manage();
        manage.binding.reDeviceStorage.performClick();
        RecordPenFileActivity files = AppHarness.follow(manage);
        idle(100);
        assertEquals(0, files.files.size());

        // Pressing the pen's record button makes a file appear in the pen folder, and the looper
        // time lets the recording run while it is read.
        penRecord(true);
        idle(3040);
        // The new recording is the only file in the folder, so it is the first entry listed.
        String name = penDir.list()[0];
        String user = UserSessionManager.getInstance().getUserId();
        // The media record is looked up by the sn() part, the file name, the signed-in user's id
        // and 6. Its status changes from 3 while recording to 0 after the stop.
        assertEquals(3, MediaInfoManager.getInstance().findMediaInfo(sn(), name, user, 6).getSynchronizeStatus());
        penRecord(false);
        idle(100);
        MediaInfo info = MediaInfoManager.getInstance().findMediaInfo(sn(), name, user, 6);
        assertEquals(0, info.getSynchronizeStatus());
        assertEquals(name, files.files.get(0).getFileName());
        assertTrue(texts(files).contains("1 files"));
        // opened again, the list shows the recording's length (38 pieces of 80 ms)
        nextTap();
        manage.binding.reDeviceStorage.performClick();
        RecordPenFileActivity again = AppHarness.follow(manage);
        idle(100);
        assertTrue(texts(again).contains("00:00:03"));

        // After a new launch through home, the note list shows the recording under its remark
        // name.
        HomeActivity home = home();
        assertTrue(AppHarness.await(() -> AppHarness.texts(home.noteFragment.binding.rvList).contains(info.getRemarkName()), 100));
    }
}
