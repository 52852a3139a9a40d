/*
 * Account screen showing the user's email, the remaining minutes for a basic or pro plan, and menu
 * entries for settings, feedback, rating, contact, subscription and logout. A QuotaPresenter
 * created in onCreate loads quota each time the fragment becomes visible, and updateQuotaUi
 * renders the figures from values cached in SpHelper. Logout runs from the dialog to
 * checkSubscription, an optional device disconnect, signOut and then the presenter.
 * onLogoutSuccess then clears stored session data and finishes the activity. EventBus delivers
 * subscription-success and email-refresh events while the view exists.
 */
package app.quota;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import app.analytics.AnalyticsUtils;
import app.bluetooth.DeviceManager;
import app.bluetooth.DisconnectCallback;
import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.databinding.MineBinding;
import com.ble.sdk.data.model.DeviceInfo;
import common.log.Logger;
import com.ble.sdk.AppSession;
import app.core.main.dialog.SubscriptionDialog;
import app.ui.bubble.DimensionUtils;
import app.ui.effects.TextNumberAnimator;
import app.util2.AnalyticsHelper;
import app.util2.SpUtils2;

import com.ralvafen.android.R;
import com.ralvafen.android.app.about.AboutActivity;
import com.ralvafen.android.app.feedback.FeedbackActivity;
import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.app.policy.TestActivity;
import com.ralvafen.android.app.setting.SettingActivity;
import com.ralvafen.android.customui.dialog.LogOutDialog;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceResetEvent;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.entity.event.RefreshEmailEvent;
import com.ralvafen.android.entity.response.AvailableQuota;
import com.ralvafen.base.dialog.TjDialog;
import com.ralvafen.base.mvp.BaseMvpFragment;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.DecimalUtil;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.statusbar.StatusBarUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseMvpFragment implements QuotaView, View.OnClickListener {

    public MineBinding binding;
    public LogOutDialog logOutDialog;
    public QuotaPresenter presenter;
    /**
     * Divisor converting stored second counts to minutes, e.g. 150 s becomes 2.5.
     */
    public double secondsPerMinute = 60.0;
    public SubscriptionDialog googleSubscriptionDialog;
    /**
     * Last whole-minute value shown on the pro card; it starts at 0.0, so a first render of zero
     * minutes skips the number animation.
     */
    public double lastMinutes;
    public int count = 10;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding must exist before initListeners, which wires every click target and writes the
        // stored email into it.
        binding = MineBinding.inflate(getLayoutInflater(), container, false);
        initListeners();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings, feedback, about and test intents, the logout dialog and the sign-in client
        // are all built from this weak reference to the activity.
        mWeakReference = new WeakReference<>(getActivity());
        // Created and registered here, before any view callback, so onVisible and the event
        // handlers find it set.
        presenter = QuotaPresenter2.create();
        presenter.register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.setTitleBar(getActivity(), binding.titleBar);
        Logger.log("GoogleSuccessEvent", "注册");
        // This registration lasts from onViewCreated until onDestroyView, so a sticky event finds
        // the binding.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        Logger.log("XYZ", "onVisible");
        // Quota is reloaded on every visibility change, not only on first creation.
        presenter.loadQuota();
    }


    @Override
    public void initData() {
        // Until the presenter answers, the screen shows whatever quota values were last stored,
        // treating a missing identity type as basic.
        String userIdentityType = SpHelper.get("userIdentityType", "basic");
        updateQuotaUi(userIdentityType);
    }

    @Override
    public void showAvailableQuota(AvailableQuota quota) {
        // A null result leaves the current display untouched.
        if (quota == null) {
            return;
        }
        String userIdentityType = SpHelper.get("userIdentityType", "basic");
        // Only the plan name comes from quota; which card is shown and its minute figures come
        // from the stored identity type and durations read in updateQuotaUi.
        if (quota.getUserIdentityType().equals("basic")) {
            binding.tvBasicName.setText(quota.getName());
        } else {
            binding.tvProName.setText(quota.getName());
        }
        updateQuotaUi(userIdentityType);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void initListeners() {
        binding.itContactUs.setOnClickListener(this);
        binding.itRate.setOnClickListener(this);
        binding.itLanguage.setOnClickListener(this);
        binding.itSetting.setOnClickListener(this);
        binding.itAbout.setOnClickListener(this);
        binding.itFeedback.setOnClickListener(this);
        binding.itLogout.setOnClickListener(this);
        binding.rlPro.setOnClickListener(this);
        binding.upgradePro.setOnClickListener(this);
        binding.upgrade.setOnClickListener(this);
        binding.rlBasic.setOnClickListener(this);
        binding.itTest.setOnClickListener(this);
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: if dpToPx(50) returns 150, scrollY 75 gives alpha (75 / 150) * 255 =
                // 127.5, truncated to 127; any scrollY past threshold gives fully opaque white.
                int threshold = DimensionUtils.dpToPx(50);

                // 根据滚动的距离设置背景透明度
                if (scrollY <= 0) {
                    // 完全透明
                    binding.scrollView.setBackgroundColor(Color.argb(0, 0x1F, 0x64, 0xF0));
                } else if (scrollY > 0 && scrollY <= threshold) {
                    // 渐变透明
                    int alpha = (int) ((float) scrollY / threshold * 255);
                    // The float cast keeps the fraction; integer division would give 0 for every
                    // scrollY below threshold.
                    binding.scrollView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                } else {
                    // 完全不透明
                    binding.scrollView.setBackgroundColor(Color.argb(255, 255, 255, 255));

                }

            }
        });

        // Shows the "email" value saved by EmailRegisterPresenter.saveSession, or empty when none
        // is stored.
        binding.tvEmail.setText(SpHelper.get("email", ""));
    }

    public void refreshQuota() {
        // A null presenter, as before onCreate has run, makes this a no-op.
        if (null != presenter) {
            presenter.loadQuota();
        }
    }

    public final void updateQuotaUi(String userIdentityType) {
        // quota_duration and totalDuration hold seconds (they are divided by secondsPerMinute and
        // shown as mins); resetDate is a numeric string parsed with Long.valueOf and defaults to
        // "0".
        long available = SpHelper.get("quota_duration", Long.valueOf("0"));
        double availableMins = (double) available / secondsPerMinute;
        String formatDurationString;

        // Anything from 0 up to but not including 1 minute shows "0", e.g. 30 s is 0.5 min, giving
        // "0". Otherwise the formatted whole-minute string is parsed back, so availableMins
        // becomes that whole number for the animation check, and Long.valueOf throws unless the
        // text is plain digits.
        if (availableMins > 0 && availableMins < 1 || (availableMins == 0)) {
            formatDurationString = "0";
        } else {
            formatDurationString = DecimalUtil.formatDuration(availableMins, 0);
            availableMins = Long.valueOf(formatDurationString);
        }

        String resetDate = SpHelper.get("resetDate", "0");
        Long total = SpHelper.get("totalDuration", Long.valueOf("0"));
        // The suffix after the large number shows total minutes, formatted with no decimal places.
        String bottomText = String.format(" mins left/%s", DecimalUtil.formatDuration((double) total / secondsPerMinute, 0));
        if (userIdentityType.equals("basic")) {
            binding.tvBasicMinutes.setText(formatDurationString);
            binding.tvBasicTotal.setText(bottomText);
            long dateTime = Long.valueOf(resetDate);
            binding.tvBasicResetDate.setText("Minutes reset on " + DateUtil.getLocalDate(dateTime, "MMM dd,yy"));
            // Progress is the used share as a whole percent in long arithmetic: total 3600 and
            // available 900 give (3600 − 900) * 100 / 3600 = 75. The total > 0 check avoids
            // dividing by zero when no total is stored.
            if (total > 0) {
                binding.progressBasic.setProgress((int) ((total - available) * 100 / total));
            } else {
                binding.progressBasic.setProgress(0);
            }
            // The basic card and its upgrade entry are shown while the pro card is hidden; the
            // else branch does the reverse.
            binding.rlBasic.setVisibility(View.VISIBLE);
            binding.rlPro.setVisibility(View.GONE);
            binding.upgradePro.setVisibility(View.VISIBLE);
        } else {
            binding.tvProMinutes.setText(formatDurationString);
            binding.tvProTotal.setText(bottomText);
            long dateTime = Long.valueOf(resetDate);
            binding.tvProResetDate.setText("Minutes reset on " + DateUtil.getLocalDate(dateTime, "MMM dd,yy"));

            // Among non-basic types, only "role" shows the upgrade button on the pro card.
            if (TextUtils.equals(userIdentityType, "role")) {
                binding.upgrade.setVisibility(View.VISIBLE);
            } else {
                binding.upgrade.setVisibility(View.GONE);
            }

            if (total > 0) {
                binding.progressPro.setProgress((int) ((total - available) * 100 / total));
            } else {
                binding.progressPro.setProgress(0);
            }
            binding.rlBasic.setVisibility(View.GONE);
            binding.rlPro.setVisibility(View.VISIBLE);
            binding.upgradePro.setVisibility(View.GONE);

            // The count-up runs only when the whole-minute value changed since the last pro
            // render, so repeated refreshes with the same quota don't replay it.
            if (lastMinutes != availableMins) {
                TextNumberAnimator.animateNumber(binding.tvProMinutes, availableMins);
            }
            lastMinutes = availableMins;
        }
    }


    @Override
    public void onClick(View v) {
        // A click for which isFastDoubleClick returns true is ignored entirely.
        if (isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.it_about) {
            openAbout();
        } else if (id == R.id.it_rate) {
            rateApp();
        } else if (id == R.id.it_feedback) {
            openFeedback();
        } else if (id == R.id.it_contactus) {
            contactUs();
        } else if (id == R.id.it_language) {
            openLanguage();
        } else if (id == R.id.it_setting) {
            openSettings();
        } else if (id == R.id.rl_pro || id == R.id.rl_basic || id == R.id.upgrade || id == R.id.upgrade_pro) {
            showGoogleSubscription();
        } else if (id == R.id.it_test) {
            showTestUrlDialog();
        } else if (id == R.id.it_logout) {
            showLogOutDialog();
        }
    }

    public final void openSettings() {
        Intent intent = new Intent(mWeakReference.get(), SettingActivity.class);
        startActivity(intent);
    }

    public void showLogOutDialog() {
        // The dialog is built once and reused; its confirm action starts the logout chain in
        // checkSubscription.
        if (logOutDialog == null) {
            logOutDialog = new LogOutDialog(mWeakReference.get());
            logOutDialog.setOnConfirmListener(() -> {
                checkSubscription();
            });

        }
        logOutDialog.show();
    }


    public final void showGoogleSubscription() {
        if (null == googleSubscriptionDialog) {
            // The dismiss listener drops the instance so the next tap builds a new dialog, and it
            // reloads quota once the dialog closes.
            googleSubscriptionDialog = new SubscriptionDialog(2);
            googleSubscriptionDialog.setDismissListener(new SubscriptionDialog.DismissListener() {
                @Override
                public void dismiss() {
                    googleSubscriptionDialog = null;
                    refreshQuota();
                }
            });
        }
        // Show the dialog
        if (null != googleSubscriptionDialog && (googleSubscriptionDialog.isDialogVisible() || googleSubscriptionDialog.isAdded())) {
            return;
        }
        googleSubscriptionDialog.show(getChildFragmentManager(), "googleSubscription");
    }

    public final void showTestUrlDialog() {
        // The last entered URL is pre-filled, with the cursor placed at its end.
        String testUrl = SpUtils2.getString(getActivity(), "testUrl", "");
        EditText editText = new EditText(getActivity());
        if (!TextUtils.isEmpty(testUrl)) {
            editText.setText(testUrl);
            editText.setSelection(testUrl.length());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("URL")
                .setView(editText)
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = editText.getText().toString();
                        // Empty input does nothing and keeps the previously stored URL; otherwise
                        // the URL is stored and passed to TestActivity under the same "testUrl"
                        // key.
                        if (!TextUtils.isEmpty(url)) {
                            SpUtils2.putString(getActivity(), "testUrl", url);
                            Intent intent = new Intent(mWeakReference.get(), TestActivity.class);
                            intent.putExtra("testUrl", url);
                            startActivity(intent);
                        }
                    }
                }).create().show();
    }


    /**
     * 退出登录前，若有已连接的设备则先断开
     */
    private void checkSubscription() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        // Loading is shown before either branch; with a device present, signOut runs only from the
        // disconnect callback.
        showLoading();
        if (deviceInfo != null) {
            refreshSubscription();
        } else {
            signOut();
        }

    }

    /**
     * 断开设备，无论结果如何都继续退出登录
     */
    public final void refreshSubscription() {
        DeviceManager.getInstance().disconnectDevice(new DisconnectCallback() {
            @Override
            public void onSuccess() {
                signOut();
            }

            @Override
            public void onFailure() {
                signOut();
            }
        });
    }

    public final void rateApp() {
        // Logs an analytics event, then opens the app's store listing with a VIEW intent.
        AnalyticsUtils.logEvent("H030001");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralvafen.android"));
        startActivity(intent);
    }

    public final void openFeedback() {
        Intent intent = new Intent(mWeakReference.get(), FeedbackActivity.class);
        startActivity(intent);
    }


    public final void contactUs() {
        AnalyticsUtils.logEvent("H030002");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:service@support.example"));

        Intent shareIntent = Intent.createChooser(emailIntent, "Contact Us");
        // The check uses the mailto intent, not the chooser, so the chooser opens only when some
        // app can handle mailto. Otherwise a dialog shows the address with a Copy button.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(shareIntent);
        } else {
            TjDialog dialog = new TjDialog.Builder(getActivity())
                    .setTitle("Contact Us")
                    .setMessage("Our email address " + "service@support.example")
                    .setLeftButton("Ok", null)
                    .setRightButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("email", "service@support.example");
                            // Copy puts the address on the clipboard as plain text labelled
                            // "email", then closes the dialog and shows a toast.
                            clipboard.setPrimaryClip(clip);
                            dialog.dismiss();
                            ToastUtils.showToast("Copied");
                        }
                    }).create();
            dialog.show();
        }
    }

    public final void openAbout() {
        Intent intent = new Intent(mWeakReference.get(), AboutActivity.class);
        startActivity(intent);
    }

    public final void openLanguage() {
        Intent intent = new Intent(getActivity(), LanguageSettingActivity.class);
        startActivity(intent);
    }


    public final void signOut() {
        // Local device state is reset here: the presenter is notified, connection and reset events
        // are posted to other subscribers, and the stored device info and AppSession are cleared.
        // Stored email and session id are cleared only in onLogoutSuccess.
        Bundle params = AnalyticsHelper.getInstance().createBundle("sign_out");
        AnalyticsHelper.getInstance().logAccount(params);
        presenter.onSignedOut();
        EventBus.getDefault().post(new DeviceConnectedEvent(false, false));
        EventBus.getDefault().post(new DeviceResetEvent());
        DeviceManager.getInstance().setDeviceInfo(null);
        AppSession.getInstance().clear();
    }


    @Override
    public void onLogoutSuccess() {
        // Clears the keys saveSession wrote, then logs out the user session manager.
        SpHelper.put("email", "");
        SpHelper.put("sessionId", "");
        UserSessionManager.getInstance().logout();
        // A client built from these options is used only to call signOut, and its result is not
        // awaited before the activity finishes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // 创建 GoogleSignInClient
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mWeakReference.get(), gso);
        mGoogleSignInClient.signOut();

        // getActivity can return null once the fragment is detached, hence the check before
        // finishing.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GoogleSuccessEvent(GoogleSuccessEvent event) {
        // On subscription success, quota reloads and an open subscription dialog is told the
        // update succeeded.
        presenter.loadQuota();
        if (null != googleSubscriptionDialog && (googleSubscriptionDialog.isDialogVisible()
                || googleSubscriptionDialog.isAdded())) {
            googleSubscriptionDialog.onSubscriptionUpdated(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("GoogleSuccessEvent", "注销");
        // The isRegistered check keeps unregister paired with the registration made in
        // onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshEmailEvent event) {
        // Removing the sticky event consumes it, so a later registration, such as after the view
        // is recreated, won't deliver it again. The label is refreshed from SpHelper, not from the
        // event.
        EventBus.getDefault().removeStickyEvent(event);
        binding.tvEmail.setText(SpHelper.get("email", ""));
    }


}
