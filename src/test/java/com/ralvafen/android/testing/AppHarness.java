package com.ralvafen.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ApiConfig;

import com.ralvafen.android.app.login.login.LoginActivity;
import com.ralvafen.stub.server.BackendServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the job tests and the start runner share: the backend stand-in, the app pointed at it, waiting for the
 * app's background calls, following the activities the app starts, and a signed-in account made through the
 * backend's own calls and the app's own login screen.
 */
public final class AppHarness {

    private static BackendServer backend;

    private AppHarness() {
    }

    /** Starts the backend stand-in once per run and points the app's base-URL setting at it. */
    public static BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ApiConfig.saveEnv(backend.baseUrl());
        return backend;
    }

    /** Runs the main looper until the condition holds (the app's network calls answer on other threads). */
    public static boolean await(BooleanSupplier done) {
        return await(done, 0);
    }

    /**
     * Runs the main looper until the condition holds, for up to a minute however slow the machine, its clock moving
     * on by clockStepMs at each look so that the app's delayed posts come due.
     */
    public static boolean await(BooleanSupplier done, long clockStepMs) {
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** The next activity the given one started, created, started and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers an account on the backend with its own e-mail-code calls. */
    public static void register(String email, String password) {
        BackendServer server = backend();
        post("XFTJAppOverseasService/v1/account/email/activate", "{\"email\":\"" + email + "\"}");
        post("XFTJAppOverseasService/v1/account/email/register", "{\"email\":\"" + email + "\",\"password\":\""
                + password + "\",\"validateCode\":\"" + server.accounts.lastCode(email) + "\"}");
    }

    /** Signs a new account in through the app's login screen; returns the screen it opens next. */
    public static <T extends Activity> T signIn(String email) {
        register(email, "password1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.etEmail.setText(email);
        login.binding.etPassword.setText("password1");
        login.binding.txtNext.performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().readAllBytes();
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
