/*
 * Main home screen. It hosts the notes fragment and a side drawer holding the mine fragment, and
 * it imports audio or video into the notes fragment. Media arrives from the file picker, from the
 * video gallery, or from VIEW/SEND intents shared by other apps. While no Bluetooth device is
 * connected, it scans, and a found device that matches the cached list and the current user is
 * queued on uiHandler, which handleAutoConnect then connects. A NetworkMonitor callback resumes or
 * cancels block uploads and triggers a version check. EventBus subscriptions react to shortcut,
 * purchase, feedback, device and import events.
 */
package com.ralvafen.android.app.home;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config2.SpHelper;
import app.analytics.AnalyticsUtils;
import app.api.AppRepository;
import app.bluetooth.ConnectListener;
import app.bluetooth.DeviceManager;
import app.bluetooth.ScanListener;
import app.data.media.MediaListManager;
import app.data.media.UserSessionManager;
import app.databinding.ActivityHomeBinding;
import app.model.BleDevice;
import app.review.EventRecorder;
import app.audio.importer.PositionBean;
import language.LanguageStore;
import app.quota.MineFragment;
import app.notes.NotesFragment;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.version.VersionPresenter;
import app.version.VersionPresenterImpl;
import app.version.VersionView;
import com.app.main.shortcut.ShortcutEvent;
import com.app.main.shortcut.StartupHelper;
import app.upload.manager.MultiBlockManager;
import app.util2.AnalyticsHelper;
import app.util2.CollectionUtil;
import app.util2.NetworkMonitor;
import app.util2.RecordScreenOpener;
import app.util2.ResourceUtil;
import app.util2.SpUtils2;
import app.billing.subscribe.GoogleSubscribeManager;
import app.ui.dialog.ToastHelper;
import common.log.Logger;
import app.util2.DeviceUtils;

import com.appsflyer.AppsFlyerLib;
import com.ralvafen.android.R;
import com.ralvafen.android.TJApplication;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.android.app.policy.PolicyUpdateActivity;
import com.ralvafen.android.customui.dialog.MessageDialog;
import com.ralvafen.android.customui.dialog.QuatoResetDialog;
import com.ralvafen.android.customui.dialog.UpdateDialog;
import com.ralvafen.android.entity.event.CanNotDeleteEvent;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.FeedBackEvent;
import com.ralvafen.android.entity.event.FirstTransEvent;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.entity.response.DefaultLanguageType;
import com.ralvafen.android.entity.response.LanguageType;
import com.ralvafen.android.entity.response.TransLanguageResp;
import com.ralvafen.android.entity.response.VersionInfoRes;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.base.utils.AppUtils;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.DaoSessionManager;
import com.google.gson.Gson;

import permission.runtime.core.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;

public class HomeActivity extends BaseMvpActivity implements PermissionHelper.PermissionListener, VersionView, NetworkMonitor.NetworkListener {
    public VersionPresenter mPresenter;
    public NetworkMonitor helper;
    public String[] micPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    public ActivityHomeBinding binding;
    /**
     * Stays true until the first onNetworkAvailable callback, so the initial connectivity report
     * does not restart the upload queue; only later reconnects do.
     */
    public boolean firstConnect = true;
    /**
     * Set in initFragments, either from the fragment already tagged "note" after a restore or from
     * a new instance. All media imports go through it and are dropped while it is null.
     */
    public NotesFragment noteFragment;
    public StartupHelper startupHelper;
    /**
     * Main-looper handler whose callback is handleAutoConnect. It carries the delayed auto-connect
     * message queued by bluetoothListener and the deferred import posted by parseShareIntent.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper(), this::handleAutoConnect);

    /**
     * Connects to the BleDevice carried in the message. 120001 is the same value as the hex
     * 0x1D4C1 used when queuing, so only those messages act. A successful connection stops the
     * scan. Any error goes back to refreshState, which restarts scanning while no device info is
     * present. Returning false lets the message fall through to Handler.handleMessage, which does
     * nothing for a plain Handler.
     */
    private boolean handleAutoConnect(Message message) {
        if (message.what == 120001 && message.obj != null && message.obj instanceof BleDevice) {
            BleDevice bleDevice = (BleDevice) message.obj;
            DeviceManager.getInstance().connectWithAddress(bleDevice.getName(), bleDevice.getAddress(), bleDevice.getUserId(), new ConnectListener() {
                @Override
                public void onSuccess() {
                    DebugLog.d("HomeActivityTAG", "首页自动连接成功--->>>" + bleDevice);
                    DeviceManager.getInstance().stopScan();
                }
                @Override
                public void onError(int newState) {
                    callRefreshState(HomeActivity.this);
                }
            });
        }
        return false;
    }

    /**
     * Scan callback that turns a found device into a delayed auto-connect request. It does nothing
     * while DeviceManager reports a connection in progress.
     */
    public ScanListener bluetoothListener = new ScanListener() {
        @Override
        public void onDeviceFound(BluetoothDevice entry, String agId) {
            if (!DeviceManager.getInstance().connecting) {
                // Cached devices come from shared preferences under "BLE_CONNECTED_CACHE". A
                // missing list becomes empty, so every device then fails the membership test
                // below.
                List bleCacheList = SpUtils2.getEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE");
                if (bleCacheList == null) {
                    bleCacheList = new ArrayList<>();
                }
                BleDevice bleDevice = new BleDevice(entry.getName(), entry.getAddress(), UserSessionManager.getInstance().getShortUserId());
                bleDevice.setBindId(agId);
                // A device is rejected when any of these holds: agId or the short user id is
                // empty; agId does not contain the user id; agId contains the sixteen-zero
                // literal; the device is not in the cache list. For example, with user id "42",
                // agId "ab42cd" passes this step, while "abcd" is dropped.
                if (!DeviceUtils.isNotEmpty(agId) || !DeviceUtils.isNotEmpty(bleDevice.getUserId()) || !agId.contains(bleDevice.getUserId()) || agId.contains("0000000000000000") || !bleCacheList.contains(bleDevice)) {
                    return;
                }
                DebugLog.d("HomeActivityTAG", "BLE_CONNECTED_CACHE-->>" + bleCacheList);
                Message msg = new Message();
                msg.what = 0x1D4C1;
                msg.obj = bleDevice;
                // While a request is still pending, later sightings are ignored, so repeated scan
                // results within the 500 ms delay yield at most one queued connect.
                if (getUiHandler(HomeActivity.this).hasMessages(0x1D4C1)) {
                    return;
                }
                getUiHandler(HomeActivity.this).sendMessageDelayed(msg, 500L);
            }

        }
        @Override
        public void onScanError(int state) {
        }
    };


    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {}

    /**
     * Every denial is logged to hardware analytics. The settings dialog, with request code 10001,
     * appears only when the permission is permanently denied, since a plain denial can still be
     * asked again.
     */
    @Override
    public void onPermissionsDenied(final int requestCode, @NonNull final List<String> perms) {
        final Bundle bundle = AnalyticsHelper.getInstance().createBundle("deny_mic_permission");
        AnalyticsHelper.getInstance().logHardware(bundle);
        if (!PermissionHelper.isPermanentlyDenied(this, perms)) {
            return;
        }
        // show the app settings dialog
        new AppSettingsDialog
                .Builder(this)
                .setTitle(this.getResources().getString(R.string.home_voice_permission))
                .setRationale(this.getResources().getString(R.string.home_voice_permission_setting))
                .setRequestCode(10001)
                .build()
                .show();
    }

    private void rateApp() {
        openAppStore();
    }

    @Override
    public void onFirstReset() {
        // The confirm callback is empty, so confirming only closes the dialog.
        QuatoResetDialog quatoResetDialog = new QuatoResetDialog(mWeakReference.get());
        quatoResetDialog.setOnConfirm(() -> {
        });
        quatoResetDialog.show();
    }

    @Override
    public void showUpdateDialog(VersionInfoRes versionInfoRes) {
        UpdateDialog updateDialog = new UpdateDialog(this);
        // The update action routes through rateApp to openAppStore.
        updateDialog.setOnUpdate(() -> {
            rateApp();
        });
        updateDialog.setVersionInfo(versionInfoRes);
        updateDialog.show();
    }

    /**
     * When an EditText has focus and a touch lands outside its on-screen bounds, the field loses
     * focus, is disabled and the soft keyboard is hidden. getRawX/getRawY are screen coordinates,
     * matching getGlobalVisibleRect. The event is always passed on to super, so the touched view
     * still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null && view instanceof EditText) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            if (!r.contains(rawX, rawY)) {
                visibilityEditor(view);
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Log.d("twq", "dispatchTouchEvent: ");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showPrivacyUpdate(String policyVersion) {
        startActivity(new Intent(HomeActivity.this, PolicyUpdateActivity.class).putExtra("privacyVersion", policyVersion));
    }

    /**
     * Disable view editing
     */
    private void visibilityEditor(@NonNull View view) {
        // Clearing focus first means the keyboard has no focused editor to return to. Disabling
        // the view also blocks it from taking focus again through a tap.
        view.clearFocus();
        view.setEnabled(false);
    }

    /**
     * Open the mobile phone file management system to select audio and video
     */
    public final void openFilePicker() {
        // Request code 123 marks this picker. onActivityResult maps it to import type 2.
        Intent fileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*", "video/*"});
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // grant read, write and persistable access to the picked uri
        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(fileIntent, "File Browser"), 123);
    }

    /**
     * Results from both pickers are handled: 123 (file picker) imports as type 2 and 124 (video
     * gallery) as type 3. Cancelled results and other request codes are ignored. For example, a
     * video picked from the gallery arrives with code 124, and noteFragment.importMedia receives
     * type 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 123 || requestCode == 124) && resultCode == RESULT_OK) {
            ArrayList<Uri> realPathFromURI = parseSelectedUris(data);
            DebugLog.d("ZLL", "接收到数据------" + new Gson().toJson(realPathFromURI));
            if (noteFragment != null) {
                noteFragment.importMedia(realPathFromURI, requestCode == 123 ? 2 : 3);
            }
        }
    }

    /**
     * data must be non-null. A single getData() URI takes precedence. Otherwise every ClipData
     * item is copied in order, and an intent with neither yields an empty list.
     */
    public final ArrayList<Uri> parseSelectedUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getData() != null) {
            uris.add(data.getData());
        } else {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris.add(data.getClipData().getItemAt(i).getUri());
                }
            }
        }
        return uris;
    }

    /**
     * Register network listener module
     */
    public final void initHelper() {
        // The null check makes repeat calls harmless, so only one monitor is registered and later
        // unregistered in onDestroy.
        if (helper == null) {
            helper = new NetworkMonitor(this);
            helper.setListener(this);
            helper.register();
        }
    }

    public final void setupDrawer() {
        // The drawer's quota fragment replaces whatever is in fl_mine. Its hide is followed by
        // show in the same transaction, so it is visible once the commit runs.
        MineFragment mineFragment = MineFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_mine, mineFragment)
                .hide(mineFragment);
        ft.show(mineFragment);
        ft.commit();

        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each time the drawer finishes opening, the quota is reloaded so the drawer shows
                // current numbers.
                if (mineFragment != null) {
                    mineFragment.refreshQuota();
                }
            }

            @Override
            public void onDrawerClosed(View bottomSheet) {
                super.onDrawerClosed(bottomSheet);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            // Slides the main content (child 0 of the DrawerLayout) along with the drawer. The
            // shift is the drawer's measured width times slideOffset, so a 300 px drawer at offset
            // 0.5 moves the content 150 px, and at 1.0 by the full 300 px.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View mContent = binding.drawerLayout.getChildAt(0);
                // move the content along with the drawer
                float offset = drawerView.getMeasuredWidth() * slideOffset;
                mContent.setTranslationX(offset);
                mContent.invalidate();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d("ncj", "-------------------------------------onCreate()" + savedInstanceState);
        // The database session is initialised before any fragment is created, as fragments may
        // query it.
        DaoSessionManager.init(getApplication());
        if (startupHelper == null) {
            startupHelper = new StartupHelper();
        }
        EventRecorder.getInstance().setActivity(this);
        // binding must be assigned before initFragments, because setupDrawer reads
        // binding.drawerLayout.
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The presenter is created and registered before initFragments and initAnalytics, because
        // initAnalytics calls fetchServiceProtocol on it.
        mPresenter = VersionPresenterImpl.newInstance();
        mPresenter.register(this);
        ActivityManagers.addActivity(mWeakReference);
        AppsFlyerLib.getInstance().setCustomerUserId(UserSessionManager.getInstance().getHashedUserId());
        // Registration happens before initFragments and the startup helper run, so events posted
        // from them reach this activity.
        registerEventBus();
        initFragments();
        initAnalytics();
        // On Android M and later, scanning starts here already, ahead of onResume's own
        // refreshState call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshState();
        }
        GoogleSubscribeManager.getInstance().init(HomeActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // parseShareIntent may start the login screen and call finish() when no session is stored.
        // The isFinishing check further down then keeps the shortcut path from running on a
        // closing activity.
        parseShareIntent(getIntent());
        if (startupHelper != null) {
            startupHelper.init(this);
            startupHelper.start(this);
        }

        if (!isFinishing() && !isDestroyed()) {
            // A launch from a shortcut with "shortcut_open" set to true stores false under the
            // user-specific "showAction" key. It also logs event H050002 with the current time and
            // opens the record screen, with captions if the extra asks for them.
            if ((getIntent() != null && getIntent().hasExtra("shortcut_open") && getIntent().getBooleanExtra("shortcut_open", false)
            )) {
                SpUtils2.putBoolean(this, UserSessionManager.getInstance().getUserId() + "showAction", false);
                HashMap<String, Object> params = new HashMap<>();
                params.put("time", System.currentTimeMillis() + "");
                AnalyticsUtils.logEventWithParams(params, "H050002");
                RecordScreenOpener.open(this, getIntent().getBooleanExtra(RecordScreenOpener.EXTRA_OPEN_CAPTION, false));
            }
        }
    }

    public final void initAnalytics() {
        mPresenter.fetchServiceProtocol();
    }

    /**
     * Passing false locks the drawer closed, and true unlocks it.
     */
    public void setDrawerLocked(boolean enabled) {
        binding.drawerLayout.setDrawerLockMode(!enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openDrawer() {
        if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume checks isRegistered first, because onCreate has already registered and EventBus
        // rejects a second registration of the same subscriber.
        mPresenter.start();
        refreshState();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public final void initFragments() {
        // Looking up the "note" tag first reuses the fragment that the fragment manager restored
        // after recreation, rather than adding a second copy to vp_fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("note");
        if (fragment != null) {
            noteFragment = (NotesFragment) fragment;
        } else {
            noteFragment = NotesFragment.newInstance();
            FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
            ts.add(R.id.vp_fragment, noteFragment, "note");
            ts.commit();
        }
        // Runs after noteFragment is set, so the network, drawer and language setup start with the
        // fragment in place.
        initHelper();
        setupDrawer();
        loadLanguageTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortcutEvent shortcutEvent) {
        DebugLog.e("ZLL", "HomePage==============接收到快捷启动事件");
        if (shortcutEvent != null) {
            DebugLog.e("ZLL", "HomePage==============普通启动录音");
            RecordScreenOpener.open(this, shortcutEvent.isOpenCaption());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleSuccessEvent googleSuccessEvent) {
        // A successful purchase triggers a quota reload through the presenter.
        Logger.info("GoogleSuccessEvent", "我的页面收到通知");
        mPresenter.requestQuota();
    }

    /**
     * Sticky, so feedback posted before this activity registers is still delivered. Removing the
     * sticky event stops the thanks dialog from reappearing on the next registration. No
     * threadMode is given, so it runs on the posting thread.
     */
    @Subscribe(sticky = true)
    public void onEvent(FeedBackEvent feedBackEvent) {
        EventBus.getDefault().removeStickyEvent(feedBackEvent);
        showFeedbackThanks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectedEvent event) {
        // Acts only for a disconnect while a session id exists and the event is flagged as a
        // reconnect. It then restarts scanning unless a connection attempt is already underway.
        // Connect events and non-reconnect disconnects are ignored.
        if (!event.isConnected() && DeviceUtils.isNotEmpty(UserSessionManager.getInstance().getSessionId())) {
            if (!event.isReconnect()) {
                return;
            }
            if (!DeviceManager.getInstance().connecting) {
                refreshState();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FirstTransEvent event) {
        // The sticky event is only consumed here, so it is not replayed to later subscribers.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Show a warning toast
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CanNotDeleteEvent event) {
        // The event carries a string resource id, shown as a warning toast once, since the sticky
        // copy is removed first.
        EventBus.getDefault().removeStickyEvent(event);
        ToastHelper.showWarnToast(this, event.getStringId());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionBean bean) {
        // Index -1 opens the file picker and 1 opens the video gallery. The logged type values 2
        // and 3 match the import types used in onActivityResult. Any other index is ignored.
        if (bean != null) {
            if (bean.getIndex() == -1) {
                openFilePicker();
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "2");
                AnalyticsUtils.logEventWithParams(params, "H02000001_ImportTypeClick");
            } else if (bean.getIndex() == 1) {
                openVideoPicker();
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", "3");
                AnalyticsUtils.logEventWithParams(params, "H02000001_ImportTypeClick");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.unregister();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the media list, stops delivery of scan results and drops any queued
        // auto-connect message. Without removing that message, a connect could fire after the
        // activity is gone.
        MediaListManager.getInstance().release();
        DeviceManager.getInstance().removeScanListener(bluetoothListener);
        uiHandler.removeMessages(0x1D4C1);
        DeviceManager.getInstance().stopScan();
    }

    @Override
    public void onNetworkAvailable(Network network) {
        DebugLog.d("twq", "onReceive: isConnected");
        // On the first callback firstConnect is still true, so the upload queue is not advanced. A
        // later reconnect resumes it with startNextTask.
        if (!firstConnect) {
            MultiBlockManager.getInstance().startNextTask();
        }
        // The version check runs only when no user is logged in.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            mPresenter.checkVersion(AppUtils.getVersionName(this));
        }
        firstConnect = false;
    }

    @Override
    public void onNetworkLost(Network network) {
        // Losing the network cancels the running block uploader, and the next onNetworkAvailable
        // resumes the queue.
        MultiBlockManager.getInstance().cancelUploader();
        DebugLog.d("twq", "onReceive: unConnected");

    }

    @Override
    public void onNewIntent(Intent intent) {
        // A share arriving while this activity already exists is parsed the same way as the one
        // handled in onCreate.
        parseShareIntent(intent);
        super.onNewIntent(intent);
    }


    /**
     * Open the gallery to pick a video
     */
    public final void openVideoPicker() {
        // Request code 124 marks this picker. onActivityResult imports its result as type 2's
        // sibling, type 3.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        // grant read, write and persistable access to the picked uri
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(intent, 124);
    }

    /**
     * event bus register
     */
    public final void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Load the transcription languages and store the default selections
     */
    public final void loadLanguageTypes() {
        // Offline, nothing is requested and previously stored languages stay as they are.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        addDisposable(AppRepository.getInstance().getTransLanguages()
                .subscribe(new ResultConsumer<TransLanguageResp>() {
                    @Override
                    public void onSuccess(TransLanguageResp response) {
                        if (response != null) {
                            List<LanguageType> languageTypes = response.getLanguageTypes();
                            DefaultLanguageType defaultLanguageType = response.getDefaultLanguageType();
                            LanguageType systemLanguage = null;
                            LanguageType tsLanguage = null;
                            LanguageStore languageStore = new LanguageStore();
                            // The full language list is saved before the defaults are resolved.
                            // defaultLanguageType and languageTypes must be non-null here.
                            languageStore.saveLanguages(HomeActivity.this, languageTypes);

                            // Each entry's real-time transcript language is matched against both
                            // the system default and the user default. When several entries match,
                            // the last one wins. An empty default code skips its own matching.
                            for (int i = 0; i < languageTypes.size(); i++) {
                                if (!TextUtils.isEmpty(defaultLanguageType.getSystemLanguageType())) {
                                    if (languageTypes.get(i).getRealTimeTranscriptLanguage().equals(
                                            defaultLanguageType.getSystemLanguageType())) {
                                        systemLanguage = languageTypes.get(i);
                                    }
                                }
                                if (!TextUtils.isEmpty(defaultLanguageType.getUserLanguageType())) {
                                    if (languageTypes.get(i).getRealTimeTranscriptLanguage().equals(
                                            defaultLanguageType.getUserLanguageType())) {
                                        tsLanguage = languageTypes.get(i);
                                    }
                                }
                            }
                            // A default is stored only when it matched an entry, so an unknown
                            // code leaves the stored choice untouched.
                            if (tsLanguage != null) {
                                languageStore.saveUserLanguage(HomeActivity.this, tsLanguage);
                            }
                            if (systemLanguage != null) {
                                languageStore.saveSystemLanguage(HomeActivity.this, systemLanguage);
                            }
                        }
                    }

                    // Server errors and load failures are ignored, and no message is shown.
                    @Override
                    public void onError(String code, String message) {
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                    }
                }));
    }

    /**
     * Display feedback gratitude dialog box
     */
    public final void showFeedbackThanks() {
        MessageDialog.with(this).setTitle(ResourceUtil.getString(R.string.feedback_received))
                .setMessage(ResourceUtil.getString(R.string.thanks_share_feedback))
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static accessors that let the anonymous listeners and runnables above reach the activity's
     * fields and refreshState.
     */
    public static NotesFragment getNoteFragment(HomeActivity homeActivity) {
        return homeActivity.noteFragment;
    }

    public static Handler getUiHandler(HomeActivity homeActivity) {
        return homeActivity.uiHandler;
    }

    public static ActivityHomeBinding getBinding(HomeActivity homeActivity) {
        return homeActivity.binding;
    }

    public static void callRefreshState(HomeActivity homeActivity) {
        homeActivity.refreshState();
    }

    public final void refreshState() {
        // While no pen is connected, a scan looks for a cached one; bluetoothListener queues the
        // auto-connect.
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            DeviceManager.getInstance().startScan(bluetoothListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // activity.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    public final void openAppStore() {
        // Tries the market: scheme first, then the Play Store web page, and shows a toast only
        // when neither resolves to an activity.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
        if (marketIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(marketIntent);
        } else {
            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            } else {
                Toast.makeText(HomeActivity.this, "You don't have an app market installed, not even a browser!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void parseShareIntent(Intent intent) {
        Logger.info("ZLL", "parseShareIntent----------"+intent);
        if (intent == null) {
            Logger.info("ZLL", "parseShareIntent----------null");
            return;
        }
        try {
            String action = intent.getAction();
            // Only VIEW or SEND intents with data or clip data are treated as shares, and all
            // other intents pass through untouched.
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
                if (intent.getData() != null || intent.getClipData() != null) {
                        // An empty stored user info or session id counts as logged out. The share
                        // is then not imported, and the login banner is opened with an import hint
                        // while this activity finishes.
                        if (TextUtils.isEmpty(SpHelper.get("user_sp_info", "")) || TextUtils.isEmpty(SpHelper.get("sessionId", ""))) {
                            Intent targetIntent = new Intent(HomeActivity.this, LoginBannerActivity.class);
                            targetIntent.putExtra("is_show_import_tip", true);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(targetIntent);
                            finish();
                            Logger.info("ZLL", "parseShareIntent----------return");
                            return;
                        }
                        // EXTRA_STREAM, used by SEND, takes precedence. When it is absent, the
                        // URIs come from getData or ClipData through parseSelectedUris.
                        Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        Logger.info("ZLL", "parseShareIntent----------uri"+uri);
                        List<Uri> uris = new ArrayList<>();
                        if (uri == null) {
                            uris.addAll(parseSelectedUris(intent));
                        } else {
                            uris.add(uri);
                        }
                        if (!CollectionUtil.isEmpty(uris)) {
                            // Replaces the activity's intent with an empty one, so later getIntent
                            // calls no longer see the shared content.
                            setIntent(new Intent());
                            Logger.info("ZLL", "parseShareIntent----------setIntent");
                            // The import runs in a later main-thread message rather than inline,
                            // and as type 1. It is skipped if noteFragment is still null by then.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.info("ZLL", "parseShareIntent----------setIntent"+getNoteFragment(HomeActivity.this));
                                    if (getNoteFragment(HomeActivity.this)!=null) {
                                        getNoteFragment(HomeActivity.this).importMedia(uris, 1);
                                    }
                                }
                            });
                        }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the intent is logged and the share is dropped. The
            // activity keeps running.
            e.printStackTrace();
            Logger.info("ZLL", "Exception----------"+e.getLocalizedMessage());
        }
    }
}
