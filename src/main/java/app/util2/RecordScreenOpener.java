package app.util2;

import android.app.Activity;
import android.content.Intent;

import com.ralvafen.android.app.record.RecordActivity;

/**
 * Opens the recording screen. openCaption asks it to start with live captions (real-time
 * transcription) on; RecordActivity reads the flag from EXTRA_OPEN_CAPTION.
 */
public class RecordScreenOpener {

    public static final String EXTRA_OPEN_CAPTION = "open_caption";

    public static void open(Activity activity, boolean openCaption) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra(EXTRA_OPEN_CAPTION, openCaption);
        activity.startActivity(intent);
    }
}
