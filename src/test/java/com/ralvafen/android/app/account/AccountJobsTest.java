/*
 * Walks the app's account screens end to end under Robolectric. Tests prepare the in-process
 * BackendServer and any account through AppHarness, then click views and follow each activity a
 * screen starts. Results are checked on the screens, in SpHelper preferences, in
 * UserSessionManager and in the server's accounts store. Most steps follow the same order: idle
 * the main looper, wait with AppHarness.await for replies that arrive later, then read the next
 * started intent from the screen's shadow. Tests that change global state, such as a system
 * property, the environment or the server's privacy version, reset it in a finally block.
 */
package com.ralvafen.android.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ApiConfig;
import app.config2.SpHelper;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.databinding.ActivitySetLanBinding;
import app.net.api.AccountApi;
import app.quota.MineFragment;
import app.web.JsBridge;
import language.LanguageStore;

import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.ralvafen.android.R;
import com.ralvafen.android.app.about.AboutActivity;
import com.ralvafen.android.app.config.EnvConfigActivity;
import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.lan.LanguageSettingActivity;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.android.app.login.register.CheckEmailActivity;
import com.ralvafen.android.app.login.register.CompleteAccountActivity;
import com.ralvafen.android.app.login.register.RegisterEmailActivity;
import com.ralvafen.android.app.mine.DeeptingInfoActivity;
import com.ralvafen.android.app.policy.PolicyActivity;
import com.ralvafen.android.app.policy.PolicyUpdateActivity;
import com.ralvafen.android.app.policy.TestActivity;
import com.ralvafen.android.app.setting.SettingActivity;
import com.ralvafen.android.app.setting.account.AccountAcitity;
import com.ralvafen.android.app.setting.delete.DeleteAccountCodeActivity;
import com.ralvafen.android.app.setting.delete.DeleteAccountConfirmActivity;
import com.ralvafen.android.app.setting.delete.DeleteAccountTipActivity;
import com.ralvafen.android.app.setting.email.EmailVerificationActivity;
import com.ralvafen.android.app.setting.email.ModifyEmailActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.app.feedback.FeedbackActivity;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.entity.event.RefreshEmailEvent;
import com.ralvafen.android.testing.AppHarness;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.stub.server.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the app's start: sign-in (Google, e-mail), registration from the mail link, the
 * environment, the transcription language, settings (e-mail change, account deletion), the policy pages and
 * their consent, the web pages' bridge, about, feedback and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher screen started with the given intent (null: from the launcher), and the screen it opens. */
    private static <T extends Activity> T launch(Intent intent) {
        // A null intent gives a plain launch. setup runs the activity through create, start and
        // resume, 200 ms of looper time lets the splash start its next screen, and follow returns
        // that screen, cast to whatever type the caller assigns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return AppHarness.follow(splash);
    }

    private static HomeActivity home(String email) {
        // Signing in before the launch means the splash finds a session and leads home rather than
        // to the banner.
        AppHarness.signIn(email);
        HomeActivity home = launch(null);
        // Fails the test if the notes fragment never becomes resumed within await's limit.
        assertTrue(AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed()));
        return home;
    }

    private static MineFragment drawer(HomeActivity home) {
        // The drawer is the MineFragment placed in the fl_mine container of the home screen.
        return (MineFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_mine);
    }

    /** A tap half a second after the last, as the screens drop faster repeated taps. */
    private static void tap(View view) {
        try {
            // 510 ms is just over half a second, so even a tap right after another one clears the
            // gap.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of going on with a tap that might be
            // dropped.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static <T extends Activity> T next(Activity from) {
        // Waits until the screen has started something, failing otherwise, then follows it. The
        // type is inferred from the assignment, so a different screen fails at the caller with a
        // ClassCastException.
        assertTrue(AppHarness.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        return AppHarness.follow(from);
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity.
        // The result is the started class name, or null if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The page meets a certificate error and the user chooses to go on. */
    private static void continuePastCertificateWarning(WebView web) {
        // Calls the page's own WebViewClient with a new handler and a null error. That client must
        // show an AlertDialog, whose positive button is the choice to go on.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler(), null);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted, so the page's visibility can be checked right
        // after.
        ShadowLooper.idleMainLooper();
    }

    private static Dialog dialog() {
        // Idles first so a dialog posted to the looper is already shown when the latest one is
        // read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static List<String> texts(Dialog dialog) {
        return AppHarness.texts(dialog.getWindow().getDecorView());
    }

    private static void clickRow(RecyclerView list, String text) {
        // Idles so the list has laid out its rows. Only attached children are searched, so the row
        // must be on screen, or the test fails with "no row".
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void googleSignIn(LoginBannerActivity banner) {
        // A click on the root layout starts Google sign-in. A warning dialog with the
        // google_login_title text must come first, and its confirm button starts the sign-in
        // screen for a result.
        banner.binding.rootLayout.performClick();
        Dialog warning = dialog();
        assertTrue(texts(warning).contains(banner.getString(R.string.google_login_title)));
        warning.findViewById(R.id.tv_common_confirm).performClick();
        Intent pick = shadowOf(banner).getNextStartedActivityForResult().intent;
        // Cleared so that a later next() call on the banner doesn't find the sign-in intent again.
        shadowOf(banner).clearNextStartedActivities();
        // Builds the sign-in screen from the intent the banner sent, then hands its result code
        // and intent back to the banner, as if that screen had returned.
        Activity picker = Robolectric.buildActivity(StandInSignInActivity.class, pick).setup().get();
        shadowOf(banner).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in the view tree, or null if there is
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFileSharedWhileSignedOutOpensTheBannerWithTheImportTip() {
        AppHarness.backend();
        // A content URI shared in while signed out; the banner must open and show the import tip
        // dialog.
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/1"));
        LoginBannerActivity banner = launch(share);
        // Both calls to dialog() return the latest dialog, so this is the same tip whose texts are
        // checked next.
        assertTrue(dialog().isShowing());
        assertTrue(texts(dialog()).contains(banner.getString(R.string.txt_import_failed_title)));
    }

    @Test
    public void googleSignInAsksTheTranscriptionLanguageOnceThenGoesHome() {
        AppHarness.backend();
        // The system property is set for the sign-in below; finally clears it so later tests don't
        // see it.
        System.setProperty("standin.google.account", "google.jobs@example.com");
        try {
            LoginBannerActivity banner = launch(null);
            googleSignIn(banner);
            LanguageSettingActivity language = next(banner);
            ActivitySetLanBinding binding = (ActivitySetLanBinding) language.binding;
            // The onboarding view shows because this is the account's first sign-in.
            assertEquals(View.VISIBLE, binding.onboardingFirstView.getVisibility());
            clickRow(binding.recyclerView, "Japanese");
            binding.confirmButton.performClick();
            assertTrue(AppHarness.await(() -> shadowOf(language).peekNextStartedActivity() != null));
            assertEquals(HomeActivity.class.getName(), started(language));
            // Picking the "Japanese" row stores the transcript language code "ja_jp".
            assertEquals("ja_jp", new LanguageStore().getUserLanguage(language).getTranscriptLanguage());

            // The server kept the choice: the next sign-in of the account goes straight home.
            LoginBannerActivity again = Robolectric.buildActivity(LoginBannerActivity.class).setup().get();
            // Same sign-in flow on a new banner; this time no language screen is expected.
            googleSignIn(again);
            assertTrue(AppHarness.await(() -> shadowOf(again).peekNextStartedActivity() != null));
            assertEquals(HomeActivity.class.getName(), started(again));
        } finally {
            System.clearProperty("standin.google.account");
        }
    }

    @Test
    public void emailLoginShowsTheServersErrorAndOffersThePasswordResetPage() {
        // The account's password is "password1"; the login below uses "password2" on purpose.
        AppHarness.register("login.jobs@example.com", "password1");
        LoginBannerActivity banner = launch(null);
        banner.binding.loginText.performClick();
        LoginActivity login = next(banner);
        login.binding.etEmail.setText("login.jobs@example.com");
        login.binding.etPassword.setText("password2");
        login.binding.txtNext.performClick();
        assertTrue(AppHarness.await(() -> toast() != null));
        assertEquals("Wrong e-mail address or password", toast());
        // A failed login starts no screen and saves no session id.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", SpHelper.get("sessionId", ""));

        // The reset link is opened as an ACTION_VIEW on the current API base plus the reset page
        // path.
        login.binding.txtResetPassword.performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiConfig.baseUrl + "overseasApp/account/send-reset-email.html", browser.getDataString());
    }

    @Test
    public void registrationFromTheBannerEndsSignedInFromTheMailLink() {
        BackendServer server = AppHarness.backend();
        String email = "new.jobs@example.com";
        LoginBannerActivity banner = launch(null);
        banner.binding.registerText.performClick();
        RegisterEmailActivity register = next(banner);
        register.binding.etEmail.setText(email);
        // Ticks both check boxes before the button.
        register.binding.cbCheck.performClick();
        register.binding.cbCheckUser.performClick();
        register.binding.loadButton.performClick();
        CheckEmailActivity check = next(register);
        // The title is the string resource with the entered address filled in.
        assertEquals(check.getString(R.string.we_sent_an_email_to_your_email_account, email), check.binding.tvTitle.getText().toString());

        // Adds a mail app that answers both a mailto SENDTO and a launcher MAIN in its own
        // package, so tapping tvDesc finds an app to offer; the chooser's inner intent must target
        // that package.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Inbox";
        shadowOf(check.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        shadowOf(check.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.mail"), mail);
        check.binding.tvDesc.performClick();
        Intent chooser = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getPackageName());

        // The mail's link, as the mail app hands it on: the system opens the screen the manifest routes it to.
        List<String[]> mailbox = server.accounts.mailbox;
        // The latest mailbox entry holds the link at index 2; it is opened as a browsable VIEW,
        // the way a mail app passes it on.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mailbox.get(mailbox.size() - 1)[2])).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(CompleteAccountActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // A link on another host also resolves to CompleteAccountActivity.
        Intent fromOtherHost = new Intent(Intent.ACTION_VIEW, Uri.parse("https://backend.example.org/account/complete?email=a"));
        assertEquals(CompleteAccountActivity.class.getName(),
                app().getPackageManager().resolveActivity(fromOtherHost.addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
        // The link intent is given the explicit class so Robolectric can build the screen from it.
        CompleteAccountActivity complete = Robolectric.buildActivity(CompleteAccountActivity.class,
                link.setClass(app(), CompleteAccountActivity.class)).setup().get();
        // The address shown on the completion screen comes from the link.
        assertEquals(email, complete.binding.tvEmail.getText().toString());
        complete.binding.etPassword.setText("secret123");
        complete.binding.txtNext.performClick();
        // No transcription language was chosen on this device yet: the user picks one next, then goes home.
        LanguageSettingActivity language = next(complete);
        ((ActivitySetLanBinding) language.binding).confirmButton.performClick();
        // Confirming without picking a row still leads home.
        assertTrue(AppHarness.await(() -> shadowOf(language).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), started(language));
        // Completing the account leaves a session id saved and the new address in the session's
        // user info.
        assertFalse(SpHelper.get("sessionId", "").isEmpty());
        assertEquals(email, UserSessionManager.getInstance().getUserInfo().getEmail());

        // The same address again: the register screen says it is already registered.
        RegisterEmailActivity again = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        // Registering the same address again must end in the server's error message shown in
        // tvError.
        again.binding.etEmail.setText(email);
        again.binding.cbCheck.performClick();
        again.binding.cbCheckUser.performClick();
        again.binding.loadButton.performClick();
        assertTrue(AppHarness.await(() -> again.binding.tvError.getVisibility() == View.VISIBLE));
        assertEquals("This e-mail address is already registered", again.binding.tvError.getText().toString());
    }

    @Test
    public void theEnvironmentChosenOnTheBannerIsSavedAndShown() {
        // The backend is set up again in finally, after this test has switched the base URL to
        // dev.
        AppHarness.backend();
        try {
            LoginBannerActivity banner = launch(null);
            banner.binding.envText.performClick();
            EnvConfigActivity env = next(banner);
            // Choosing the "dev" row and confirming saves "env" = "dev", moves ApiConfig.baseUrl
            // to that environment's URL, and relabels the banner's envText.
            clickRow(env.binding.recyclerView, "dev");
            env.binding.txtNext.performClick();
            assertTrue(env.isFinishing());
            assertEquals("dev", SpHelper.get("env", ""));
            assertEquals("http://dev.env.example/", ApiConfig.baseUrl);
            assertEquals("dev", banner.binding.envText.getText().toString());
        } finally {
            AppHarness.backend();
        }
    }

    @Test
    public void theEmailIsChangedFromSettingsWithTheCodeSentToTheNewAddress() {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("old.jobs@example.com");
        String userId = UserSessionManager.getInstance().getUserId();
        MineFragment mine = drawer(home);
        tap(mine.binding.itSetting);
        SettingActivity setting = next(home);
        // In settings the row named cacheItem opens AccountAcitity, where the e-mail row shows the
        // current address.
        setting.binding.cacheItem.performClick();
        AccountAcitity account = next(setting);
        assertTrue(AppHarness.texts(account.binding.emailAddressItem).contains("old.jobs@example.com"));
        account.binding.emailAddressItem.performClick();
        ModifyEmailActivity modify = next(account);
        modify.binding.emailInput.setText("new.address@example.com");
        modify.binding.txtNext.performClick();
        EmailVerificationActivity verify = next(modify);
        assertEquals("new.address@example.com", verify.binding.emailText.getText().toString());

        // Always types a wrong code: if the code sent is "000000" it enters "000001", otherwise
        // "000000".
        String sent = server.accounts.lastCode("new.address@example.com");
        verify.binding.codeInput.setText("000000".equals(sent) ? "000001" : "000000");
        // Advances the verify screen's looper 100 ms per check until the wrong code has been
        // cleared from the input.
        assertTrue(AppHarness.await(() -> {
            shadowOf(verify.getMainLooper()).idleFor(Duration.ofMillis(100));
            return verify.binding.codeInput.getText().length() == 0;
        }));
        // Records the mailbox size so the resend is seen as a new entry.
        int mailed = server.accounts.mailbox.size();
        verify.binding.txtResend.performClick();
        assertTrue(AppHarness.await(() -> server.accounts.mailbox.size() > mailed));
        // Typing the correct code is enough; no button is clicked before the change is awaited.
        verify.binding.codeInput.setText(server.accounts.lastCode("new.address@example.com"));

        // Waits for the saved e-mail, then checks that the server, the session and the drawer all
        // show the new address.
        assertTrue(AppHarness.await(() -> "new.address@example.com".equals(SpHelper.get("email", ""))));
        assertEquals("new.address@example.com", server.accounts.users.get(userId).email);
        assertEquals("new.address@example.com", UserSessionManager.getInstance().getUserInfo().getEmail());
        assertEquals("new.address@example.com", mine.binding.tvEmail.getText().toString());
        // A successful change finishes all four screens that led to it.
        assertTrue(verify.isFinishing() && modify.isFinishing() && account.isFinishing() && setting.isFinishing());

        // a change made while no drawer is up reaches the next one without an error
        home.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        EventBus.getDefault().postSticky(new RefreshEmailEvent());
        assertEquals("new.address@example.com", drawer(launch(null)).binding.tvEmail.getText().toString());
        // No EventBus log entry may report a failed dispatch.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
    }

    @Test
    public void deletingTheAccountWipesItOnTheServerAndHereThenShowsTheBanner() throws Exception {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("leaving.jobs@example.com");
        String userId = UserSessionManager.getInstance().getUserId();
        // A local recording with a real file, owned by this user, so the wipe can be checked on
        // both the database row and the file.
        File audio = new File(app().getFilesDir(), "kept.wav");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        MediaInfo record = new MediaInfo();
        record.setFileId("kept-1");
        record.setUserId(userId);
        record.setPath(audio.getPath());
        MediaInfoManager.getInstance().saveRecord(record);

        tap(drawer(home).binding.itSetting);
        SettingActivity setting = next(home);
        setting.binding.cacheItem.performClick();
        AccountAcitity account = next(setting);
        account.binding.deleteAccountItem.performClick();
        DeleteAccountTipActivity tip = next(account);
        tip.binding.txtNext.performClick();
        DeleteAccountCodeActivity code = next(tip);
        assertEquals("leaving.jobs@example.com", code.binding.emailText.getText().toString());
        code.binding.codeInput.setText(server.accounts.lastCode("leaving.jobs@example.com"));
        DeleteAccountConfirmActivity confirm = next(code);
        // The confirm button stays disabled until the agree box is ticked.
        assertFalse(confirm.binding.txtNext.isEnabled());
        confirm.binding.agreeCheckBox.performClick();
        confirm.binding.txtNext.performClick();

        // Waits for the server to drop the user first, then for the dialog with the success text.
        assertTrue(AppHarness.await(() -> !server.accounts.users.containsKey(userId)));
        // the server has answered when the app shows that it's done
        assertTrue(AppHarness.await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains(confirm.getString(R.string.delete_account_succeed_alert_content))));
        // By the time the dialog shows, the session, the user info, the record and its audio file
        // are all gone.
        Dialog done = dialog();
        assertEquals("", SpHelper.get("sessionId", ""));
        assertNull(UserSessionManager.getInstance().getUserInfo());
        assertNull(MediaInfoManager.getInstance().findByFileId("kept-1"));
        assertFalse(audio.exists());
        // The dialog's right button starts the banner and finishes both home and the confirm
        // screen.
        done.findViewById(R.id.base_tj_right).performClick();
        assertEquals(LoginBannerActivity.class.getName(), started(confirm));
        assertTrue(home.isFinishing());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndPagesAndWithdrawingConsentSignsOut() {
        AppHarness.backend();
        HomeActivity home = home("about.jobs@example.com");
        tap(drawer(home).binding.itAbout);
        AboutActivity about = next(home);
        tap(about.binding.itAbout);
        DeeptingInfoActivity info = next(about);
        assertEquals("v 1.0-SNAPSHOT", info.binding.tvVersion.getText().toString());
        tap(about.binding.itOpen);
        WebViewActivity openSource = next(about);
        // The open source page loads ApiConfig's open source URL and shows the disclaimer in its
        // toolbar.
        assertEquals(ApiConfig.getOpenSourceUrl(), shadowOf(openSource.mWebView).getLastLoadedUrl());
        assertTrue(AppHarness.texts(openSource.toolbar).contains(about.getString(R.string.open_source_disclaimer)));

        tap(about.binding.itPrivacyPolicy);
        PolicyActivity policy = next(about);
        // The privacy page loads the base URL plus privacyPath, and its content stays visible
        // after the certificate warning is passed.
        assertEquals(ApiConfig.baseUrl + ApiConfig.privacyPath(), shadowOf(policy.binding.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, policy.binding.contentLayout.getVisibility());
        continuePastCertificateWarning(policy.binding.webView);
        assertEquals(View.VISIBLE, policy.binding.webView.getVisibility());
        assertEquals(View.VISIBLE, policy.binding.contentLayout.getVisibility());
        // Unticking the agree box asks for confirmation; cancelling keeps the box ticked and the
        // session.
        policy.binding.agreeCheckBox.performClick();
        Dialog withdraw = dialog();
        assertEquals(policy.getString(R.string.record_back_cancel),
                ((TextView) withdraw.findViewById(R.id.tv_common_cancel)).getText().toString());
        withdraw.findViewById(R.id.tv_common_cancel).performClick();
        assertTrue(policy.binding.agreeCheckBox.isChecked());
        assertFalse(SpHelper.get("sessionId", "").isEmpty());

        // The second time the confirm button, labelled with R.string.guiyuetuichu, is used; it
        // clears the session and starts the banner.
        policy.binding.agreeCheckBox.performClick();
        withdraw = dialog();
        assertEquals(policy.getString(R.string.guiyuetuichu),
                ((TextView) withdraw.findViewById(R.id.tv_common_confirm)).getText().toString());
        withdraw.findViewById(R.id.tv_common_confirm).performClick();
        assertTrue(AppHarness.await(() -> SpHelper.get("sessionId", "").isEmpty()));
        assertEquals(LoginBannerActivity.class.getName(), started(policy));
    }

    @Test
    public void aNewerPolicyAtHomeAsksAgainAgreeingKeepsTheUserDisagreeingSignsOut() {
        BackendServer server = AppHarness.backend();
        try {
            home("policy.jobs@example.com");
            // The first start records the policy in force without asking.
            assertTrue(AppHarness.await(() -> "1.0".equals(AccountApi.getInstance().getProtocolVersion().blockingFirst().getData())));

            // Raising the server's version makes the next launch open PolicyUpdateActivity from
            // home.
            server.accounts.privacyVersion = "2.0";
            HomeActivity home = launch(null);
            PolicyUpdateActivity update = next(home);
            assertEquals(ApiConfig.baseUrl + ApiConfig.privacyUpdatePath(), shadowOf(update.binding.webView).getLastLoadedUrl());
            continuePastCertificateWarning(update.binding.webView);
            assertEquals(View.VISIBLE, update.binding.webView.getVisibility());
            ((JsBridge) shadowOf(update.binding.webView).getJavascriptInterface("AndroidJs")).handleAgree("{}");
            // Agreeing through the bridge finishes the update screen and stores "2.0" on the
            // server.
            assertTrue(AppHarness.await(update::isFinishing));
            assertEquals("2.0", AccountApi.getInstance().getProtocolVersion().blockingFirst().getData());

            // A newer version asks again; disagreeing clears the session and starts the banner.
            server.accounts.privacyVersion = "3.0";
            PolicyUpdateActivity again = next(launch(null));
            ((JsBridge) shadowOf(again.binding.webView).getJavascriptInterface("AndroidJs")).handleDisagree();
            assertTrue(AppHarness.await(again::isFinishing));
            assertEquals("", SpHelper.get("sessionId", ""));
            assertEquals(LoginBannerActivity.class.getName(), started(again));
        } finally {
            // Resets the version so later tests start from "1.0".
            server.accounts.privacyVersion = "1.0";
        }
    }

    @Test
    public void theTestPageFromSettingsRunsTheBridgeCalls() {
        AppHarness.backend();
        HomeActivity home = home("bridge.jobs@example.com");
        tap(drawer(home).binding.itSetting);
        SettingActivity setting = next(home);
        // The row named versionItem asks for a URL in a dialog; editText finds the dialog's input
        // field.
        setting.binding.versionItem.performClick();
        AlertDialog ask = (AlertDialog) dialog();
        String url = ApiConfig.baseUrl + "overseasApp/test/bridge.html";
        editText(ask.getWindow().getDecorView()).setText(url);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestActivity page = next(setting);
        WebView web = page.mWebView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        continuePastCertificateWarning(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        // After the certificate warning is passed, the page is shown and the error view stays
        // hidden.
        assertEquals(View.GONE, TestActivity.getErrorView(page).getVisibility());
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("AndroidJs");

        // The JSON names the callback in "method", the API path in "url" and a "type" of 1. The
        // answer arrives later as javascript:onQuota(...) containing remainDuration.
        js.HttpRequet("{\"method\":\"onQuota\",\"url\":\"XFTJAppOverseasService/v1/account/quota\",\"type\":1}");
        assertTrue(AppHarness.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:onQuota(")));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("remainDuration"));
        // The config callback is posted to the main looper, so it is idled before the evaluated
        // script is read.
        js.getConfigInfo("onConfig");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:onConfig({\"language\":"));

        // "service" opens PolicyActivity with the policy_url extra "terms_of_use".
        js.openViewController("service");
        ShadowLooper.idleMainLooper();
        Intent terms = shadowOf(page).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms_of_use", terms.getStringExtra("policy_url"));
        // Opening the panel adds the fragment tagged "googleSubscription" to the page.
        js.openEquityPanel();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("googleSubscription"));
        // The billing stand-in answers unpaid: the purchase the page asks for fails.
        js.buyPurchaseProduct("{\"productId\":\"pro_month\",\"thirdPartyProductId\":\"pro.month\"}");
        // A failed purchase is reported with the update_pro_fail toast.
        assertTrue(AppHarness.await(() -> page.getString(R.string.update_pro_fail).equals(toast())));
    }

    @Test
    public void theDrawerSetsTheLanguageSendsFeedbackAndSignsOut() {
        BackendServer server = AppHarness.backend();
        HomeActivity home = home("drawer.jobs@example.com");
        MineFragment mine = drawer(home);
        tap(mine.binding.itLanguage);
        LanguageSettingActivity language = next(home);
        ActivitySetLanBinding binding = (ActivitySetLanBinding) language.binding;
        // Opened from the drawer, the language screen shows its non-onboarding view.
        assertEquals(View.VISIBLE, binding.nonOnboardingView.getVisibility());
        clickRow(binding.recyclerView, "French");
        binding.confirmButton.performClick();
        assertTrue(AppHarness.await(language::isFinishing));
        // "French" is stored as "fr_fr", both in LanguageStore and in the "trans_language"
        // preference.
        assertEquals("fr_fr", new LanguageStore().getCurrentLanguage(language).getTranscriptLanguage());
        assertEquals("fr_fr", SpHelper.get("trans_language", ""));

        tap(mine.binding.itFeedback);
        FeedbackActivity feedback = next(home);
        // The feedback form is prefilled with the account address, and its send button stays
        // disabled until content is typed.
        assertEquals("drawer.jobs@example.com", feedback.binding.etEmail.getText().toString());
        assertFalse(feedback.binding.txtSendFeedback.isEnabled());
        feedback.binding.etContent.setText("Exports need a PDF option");
        // "Exports need a PDF option" is 25 characters, out of a 1000-character limit.
        assertEquals("25/1000", feedback.binding.tvCount.getText().toString());
        feedback.binding.txtSendFeedback.performClick();
        assertTrue(AppHarness.await(feedback::isFinishing));
        // The server's latest feedback entry carries the content and the prefilled contact
        // address.
        Map<String, Object> sent = server.accounts.feedback.get(server.accounts.feedback.size() - 1);
        assertEquals("Exports need a PDF option", sent.get("content"));
        assertEquals("drawer.jobs@example.com", sent.get("contactInfo"));
        assertTrue(texts(dialog()).contains(home.getString(R.string.thanks_share_feedback)));

        tap(mine.binding.itLogout);
        // Confirming logout clears the session, finishes home and starts the banner.
        dialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(AppHarness.await(() -> SpHelper.get("sessionId", "").isEmpty() && home.isFinishing()));
        assertEquals(LoginBannerActivity.class.getName(), started(home));
    }
}
