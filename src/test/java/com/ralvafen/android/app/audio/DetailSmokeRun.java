package com.ralvafen.android.app.audio;

import android.content.Intent;

import com.ralvafen.dao.bean.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailSmokeRun {
    @Test
    public void opens() {
        MediaInfo info = new MediaInfo();
        info.setFileId("f1");
        info.setRemarkName("Meeting");
        info.setDuration(60000);
        info.setPath("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailActivity.class).putExtra("audio_info", info);
        ActivityController<AudioDetailActivity> c = Robolectric.buildActivity(AudioDetailActivity.class, intent);
        try {
            c.setup();
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
        ShadowLooper.idleMainLooper();
        AudioDetailActivity a = c.get();
        System.out.println("title=" + a.titleView2.getText() + " status visible=" + a.bottomContainer.getVisibility());
    }
}
