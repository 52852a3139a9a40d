package com.app.main.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.ralvafen.android.R;
import com.ralvafen.android.app.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import app.util2.RecordScreenOpener;

/**
 * Launcher shortcuts of the home screen: "record" and "record with captions". Each opens
 * HomeActivity in a fresh task with the extras it reads in onCreate: shortcut_open = true and
 * open_caption.
 */
public class StartupHelper {

    public List<ShortcutInfo> shortcuts = new ArrayList<>();

    /**
     * Builds the shortcuts; below Android 7.1 there are none.
     */
    public void init(Activity activity) {
        shortcuts.clear();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        shortcuts.add(build(activity, "record", R.string.shortcut_record, false));
        shortcuts.add(build(activity, "record_caption", R.string.shortcut_record_caption, true));
    }

    /**
     * Publishes the shortcuts built by init, replacing any published before.
     */
    public void start(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || shortcuts.isEmpty()) {
            return;
        }
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager != null) {
            manager.setDynamicShortcuts(shortcuts);
        }
    }

    private ShortcutInfo build(Activity activity, String id, int labelRes, boolean openCaption) {
        Intent intent = new Intent(activity, HomeActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .putExtra("shortcut_open", true)
                .putExtra(RecordScreenOpener.EXTRA_OPEN_CAPTION, openCaption)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String label = activity.getString(labelRes);
        return new ShortcutInfo.Builder(activity, id)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(Icon.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
    }
}
