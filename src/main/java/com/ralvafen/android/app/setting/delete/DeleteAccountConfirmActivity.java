/*
 * Final step of account deletion: the user ticks agreement, and Next sends the code from the
 * previous screen to the delete-account presenter. When the presenter reports success through
 * showAccountDeleted, a known device is disconnected first, then clearAccountData wipes stored
 * credentials, session state, pending uploads and local media and signs out of Google. A
 * non-cancelable dialog then opens the login banner screen in a new task and removes the
 * registered activities. Both disconnect callbacks lead to clearAccountData, whether they report
 * success or failure.
 */
package com.ralvafen.android.app.setting.delete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import app.account.security.DeleteAccountContract;
import app.account.security.DeleteAccountPresenter;
import app.account.security.DeleteAccountView;
import app.bluetooth.DeviceManager;
import app.bluetooth.DisconnectCallback;
import app.config2.SpHelper;
import app.data.media.MediaInfoManager;
import app.data.media.MediaListManager;
import app.data.media.UserSessionManager;
import app.databinding.ActivityDeleteAccountConfirmBinding;
import com.ble.sdk.data.model.DeviceInfo;
import app.upload.manager.MultiBlockManager;
import app.util2.CollectionUtil;
import com.ralvafen.base.utils.system.FileUtils;

import com.ralvafen.android.R;
import com.ralvafen.android.TJApplication;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceResetEvent;
import com.ralvafen.base.dialog.TipDialog;
import com.ralvafen.base.manager.ActivityCacheManagers;
import com.ralvafen.base.manager.ActivityManagers;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteAccountConfirmActivity extends BaseMvpActivity
    implements DeleteAccountView, View.OnClickListener {
    public DeleteAccountContract presenter;
    /**
     * Taken from the "validateCode" extra. It stays null if the starting intent carries none, and
     * it is passed to the presenter as is.
     */
    public String validateCode;
    public ActivityDeleteAccountConfirmBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_delete_account_comfirm);
        ActivityCacheManagers.addActivity(mWeakReference);
        presenter = DeleteAccountPresenter.create();
        presenter.register(this);
        readValidateCode();
        bindListeners();
    }

    public final void readValidateCode() {
        Intent intent = getIntent();
        validateCode = intent.getStringExtra("validateCode");
    }

    public final void bindListeners() {
        // Next is enabled only while the agreement box is ticked.
        binding.agreeCheckBox.setOnCheckedChangeListener((v, isChecked) -> updateConfirmEnabled(v, isChecked));
        binding.ivBack.setOnClickListener(this);
        binding.txtNext.setOnClickListener(this);
        binding.txtCancel.setOnClickListener(this);
    }


    private void updateConfirmEnabled(CompoundButton v, boolean checked) {
        binding.txtNext.setEnabled(checked);
    }

    @Override
    public void showAccountDeleted() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        // Loading stays up while the disconnect runs; clearAccountData hides it on both paths.
        showLoading();
        if (deviceInfo != null) {
            disconnectDevices();
        } else {
            clearAccountData();
        }
    }

    public final void disconnectDevices() {
        DeviceManager.getInstance().disconnectDevice(new DisconnectCallback() {
            @Override
            public void onSuccess() {
                // Connection and reset events are posted only when the disconnect succeeds. On
                // failure the data is still cleared.
                EventBus.getDefault().post(new DeviceConnectedEvent(false, false));
                EventBus.getDefault().post(new DeviceResetEvent());
                clearAccountData();
            }

            @Override
            public void onFailure() {
                clearAccountData();
            }
        });

    }


    public final void clearAccountData() {
        hideLoading();
        // The records are the signed-in user's, so they are listed before the user is cleared.
        List<MediaInfo> mediaInfoList = MediaInfoManager.getInstance().getAllMediaInfo();

        SpHelper.put("email","");
        SpHelper.put("sessionId", "");

        UserSessionManager.getInstance().clearUserData();
        SpHelper.remove("sessionId");
        SpHelper.remove("email");
        ActivityManagers.removeActivity(mWeakReference);

        MultiBlockManager.getInstance().cancelAllTasks();
        MediaListManager.getInstance().release();
        UserSessionManager.getInstance().onLogoutCleanup();

        GoogleSignInOptions gso =
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient =
            GoogleSignIn.getClient(mWeakReference.get(), gso);
        // The sign-out result is not awaited; media cleanup and the dialog follow at once.
        googleSignInClient.signOut();

        // Each stored record is deleted by its file id, and when it has a path its file is removed
        // from disk. An empty list skips the loop.
        if (!CollectionUtil.isEmpty(mediaInfoList)) {
            for (MediaInfo mediaInfo : mediaInfoList) {
                MediaInfoManager.getInstance().deleteByFileId(mediaInfo);
                if (!TextUtils.isEmpty(mediaInfo.getPath())) {
                    FileUtils.deleteFile(mediaInfo.getPath());
                }
            }
        }

        Context context = mWeakReference.get();
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
        // the user leaves through OK.
        new TipDialog.Builder(context).setCancelable(false)
            .setMessage(getString(R.string.delete_account_succeed_alert_content))
            .showTitle(false)
            .setPositiveButton(getResources().getString(R.string.base_ok), (di, which) -> {
                di.dismiss();
                Intent intent = new Intent(TJApplication.getContext(), LoginBannerActivity.class);
                // The application context is not an Activity, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TJApplication.getContext().startActivity(intent);
                // Login is started before the registered activities are removed. This screen was
                // taken out of ActivityManagers earlier and ends with its own finish().
                ActivityManagers.removeAllActivity();
                finish();
            })
            .create()
            .show();
    }


    @Override public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.txt_cancel) {
            // Calls removeAllActivity on the registry that each deletion-flow screen joined in
            // onCreate, rather than finish() on this screen alone.
            ActivityCacheManagers.removeAllActivity();
        } else if (id == R.id.txt_next) {
            // The presenter answers through showAccountDeleted.
            presenter.deleteAccount(validateCode);
        }
    }
}
