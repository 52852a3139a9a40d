package com.ralvafen.android.app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import app.bluetooth.DeviceManager;
import app.data.media.MediaInfoManager;
import app.model.BleDevice;
import app.util2.SpUtils2;

import com.ble.sdk.AppSession;
import com.ble.sdk.BleDeviceConnector;
import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.core.callback.EngineCallback;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recording-pen jobs on a simulated pen (the SDK stand-in, its files in the folder pen.dir names).
 * Nothing in the app opens the scan or the pen management screen, so those two start from their own
 * intents; the screens they open are followed from their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PenJobsTest {
    private static final String MAC = "C4:A1:0D:00:5E:01";
    private File penDir;

    @Before
    public void freshPen() throws Exception {
        Field session = AppSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        DeviceManager.instance = null;
        penDir = Files.createTempDirectory("pen").toFile();
        System.setProperty("pen.dir", penDir.getPath());
        System.clearProperty("pen.capacity");
        System.clearProperty("pen.battery");
        System.clearProperty("pen.charging");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(MAC)).setName(AppSession.name());
    }

    private static String sn() {
        return AppSession.name().substring("VOITER A1_".length());
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The screens drop a second tap within 500 ms of wall-clock time. */
    private static void nextTap() throws InterruptedException {
        Thread.sleep(510);
        idle(510);
    }

    /** Recordings the pen made on 1 to n May 2024, seconds long each (16 kHz 16-bit mono). */
    private void penFiles(int n, int seconds) throws IOException {
        for (int i = 1; i <= n; i++) {
            byte[] pcm = new byte[seconds * 32000];
            for (int s = 0; s < pcm.length / 2; s++) {
                short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * s / 16000.0));
                pcm[2 * s] = (byte) v;
                pcm[2 * s + 1] = (byte) (v >> 8);
            }
            try (FileOutputStream out = new FileOutputStream(new File(penDir, String.format("2024_05_%02d_10_00_00.sbc", i)))) {
                out.write(pcm);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        return AppHarness.texts(activity.getWindow().getDecorView());
    }

    private static TextView dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static BlueToothScanActivity scan() {
        BlueToothScanActivity scan = Robolectric.buildActivity(BlueToothScanActivity.class).setup().get();
        idle(1000);
        return scan;
    }

    private static void join(BlueToothScanActivity scan) {
        scan.binding.deviceRecyclerView.getChildAt(0).findViewById(R.id.btn_join).performClick();
        idle(500);
    }

    /** A signed-in user who has joined the pen through the scan screen. */
    private static void joined(String email) {
        AppHarness.signIn(email);
        join(scan());
        assertNotNull(DeviceManager.getInstance().getDeviceInfo());
    }

    private static RecordPenManageActivity manage() {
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
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    private static void penRecord(boolean start) {
        EngineCallback<com.ble.sdk.data.model.EngineResult> none = new EngineCallback<com.ble.sdk.data.model.EngineResult>() {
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
        assertEquals(1, scan.devices.size());
        assertTrue(texts(scan).contains("VOITER mini 5E01"));

        join(scan);
        assertTrue(scan.isFinishing());
        assertEquals(AppSession.name(), DeviceManager.getInstance().getDeviceInfo().getName());
        List<BleDevice> cached = SpUtils2.getEntityList(scan, "BLE_CONNECTED_CACHE");
        assertEquals(MAC, cached.get(0).getAddress());
    }

    @Test
    public void scanShowsBluetoothOffNothingFoundAPenJoinedElsewhereAndHelp() {
        AppHarness.signIn("pen-scan@example.com");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter.getRemoteDevice(MAC)).setName("Headphones");
        BlueToothScanActivity scan = scan();
        assertEquals(View.VISIBLE, scan.binding.bluetoothOffLayout.getVisibility());
        assertEquals(View.GONE, scan.binding.scanLayout.getVisibility());

        shadowOf(adapter).setEnabled(true);
        scan.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(16000);
        System.out.println("DBG1 " + texts(scan) + " scan=" + scan.binding.scanLayout.getVisibility() + " err=" + scan.binding.scanErrorView.getVisibility() + " off=" + scan.binding.bluetoothOffLayout.getVisibility() + " devices=" + scan.devices);
        assertTrue(texts(scan).contains(scan.getString(R.string.notice_no_device_title)));

        // Another phone joined the pen.
        BleDeviceConnector other = new BleDeviceConnector();
        other.connect(new BleDevice(AppSession.name(), MAC, "another-user-01"), true);
        idle(500);
        AppSession.getInstance().disconnect();
        shadowOf(adapter.getRemoteDevice(MAC)).setName(AppSession.name());
        scan.binding.scanErrorView.findViewById(R.id.tv_scan_error_retry).performClick();
        idle(1000);
        join(scan);
        assertEquals(scan.getString(R.string.hardware_has_been_connected), dialogView(R.id.tv_common_title).getText().toString());
        assertNull(DeviceManager.getInstance().getDeviceInfo());

        scan.binding.scanErrorView.findViewById(R.id.tv_scan_error_help).performClick();
        Intent help = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("intent_url").startsWith(AppHarness.backend().baseUrl()));
    }

    @Test
    public void homeReconnectsTheJoinedPenAndItsLowStorageDialogOpensItsFiles() throws Exception {
        AppHarness.backend();
        System.setProperty("pen.capacity", String.valueOf(64L * 1024 * 1024));
        penFiles(3, 2);
        joined("pen-home@example.com");
        // The app starts again: the pen is out of reach, then found by the home screen's scan.
        AppSession.getInstance().disconnect();
        DeviceManager.instance = null;
        HomeActivity home = home();
        for (int i = 0; i < 40 && DeviceManager.getInstance().getDeviceInfo() == null; i++) {
            idle(100);
            Thread.sleep(10);
        }
        System.out.println("DBG3 " + SpUtils2.getEntityList(home, "BLE_CONNECTED_CACHE") + " " + DeviceManager.getInstance().scanListeners);
        assertTrue(AppHarness.await(() -> DeviceManager.getInstance().getDeviceInfo() != null));
        idle(100);

        assertEquals(home.getString(R.string.recordpen_low_memory_tip), dialogView(R.id.tv_common_content).getText().toString());
        dialogView(R.id.tv_common_confirm).performClick();
        RecordPenFileActivity files = AppHarness.follow(home);
        idle(100);
        assertEquals(3, files.files.size());
        assertTrue(texts(files).contains("3 files"));
    }

    @Test
    public void manageShowsThePenAndSetsItsShutdownTimer() throws Exception {
        System.setProperty("pen.battery", "64");
        System.setProperty("pen.charging", "1");
        joined("pen-manage@example.com");
        RecordPenManageActivity manage = manage();
        List<String> shown = texts(manage);
        assertTrue(shown.toString(), shown.contains(sn()));
        assertTrue(shown.contains("V100D0203"));
        assertTrue(shown.contains("30 min"));
        assertEquals(64, (int) ReflectionHelpers.getField(manage.binding.batteryView, "level"));
        assertTrue(ReflectionHelpers.getField(manage.binding.batteryView, "charging"));

        manage.binding.tvSn.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) manage.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sn(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        manage.binding.reShutdownTime.performClick();
        nextTap();
        manage.shutdownPopup.getContentView().findViewById(R.id.tv_10min).performClick();
        nextTap();
        assertTrue(texts(manage).contains("10 min"));
        manage.binding.reShutdownTime.performClick();
        nextTap();
        manage.shutdownPopup.getContentView().findViewById(R.id.tv_never).performClick();
        dialogView(R.id.tv_common_confirm).performClick();
        idle(100);
        assertTrue(texts(manage).contains("Never"));
        assertEquals(0, DeviceManager.getInstance().connector.getInfo().getAutoShutdown());
    }
}
