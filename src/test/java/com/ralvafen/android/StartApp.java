package com.ralvafen.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.testing.AppHarness;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (README, "Start the app"): the backend stand-in in-process, the app's base-URL
 * setting pointed at it, then the launcher screen, following each activity the app starts. The last screen's
 * texts are printed and its window written to target/start.png. Not a test: run it with -Dtest=StartApp.
 * -Dstart.file=PATH starts the app with that file shared into it (-Dstart.action=VIEW opens it instead);
 * -Dstart.email=ADDRESS first signs that new account in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + AppHarness.backend().baseUrl());
        String email = System.getProperty("start.email", "");
        if (!email.isEmpty()) {
            AppHarness.signIn(email);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String file = System.getProperty("start.file", "");
        if (!file.isEmpty()) {
            Uri uri = Uri.fromFile(new File(file));
            if ("VIEW".equals(System.getProperty("start.action", "SEND"))) {
                intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*");
            } else {
                intent = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        System.out.println("started " + screen.getClass().getName());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        while (true) {
            Activity current = screen;
            AppHarness.await(() -> shadowOf(current).peekNextStartedActivity() != null);
            if (shadowOf(current).peekNextStartedActivity() == null) {
                break;
            }
            screen = AppHarness.follow(current);
            System.out.println("started " + screen.getClass().getName());
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("texts on " + screen.getClass().getSimpleName() + ": " + AppHarness.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + png.getAbsolutePath());
    }
}
