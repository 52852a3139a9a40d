/*
 * Fluent builder for the image picker. create gives the defaults (no camera, no video, GIFs
 * allowed, at most nine items); each setter changes one field and returns the same builder, and
 * start packs the fields into extras that ImagePickerActivity reads on creation. Values are passed
 * on as they are, so a maxCount below 1 is raised to 1 only by the activity.
 */
package app.image.album.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks images from the gallery (and, when asked, one new photo from the camera) and hands the
 * caller their file paths: onActivityResult(requestCode, RESULT_OK, data) with the paths in
 * data.getStringArrayListExtra(SELECT_RESULT).
 */
public class ImagePicker {
    /**
     * Result key; the extra keys below are read by ImagePickerActivity.onCreate.
     */
    public static final String SELECT_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    public static final String EXTRA_SHOW_GIF = "show_gif";
    public static final String EXTRA_MAX_COUNT = "max_count";

    public boolean showCamera;
    public boolean showVideo;
    public boolean showGif = true;
    public int maxCount = 9;

    public static ImagePicker create() {
        return new ImagePicker();
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker showGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    public ImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * The picker's answer arrives in activity.onActivityResult with the given requestCode.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class)
                .putExtra(EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(EXTRA_SHOW_VIDEO, showVideo)
                .putExtra(EXTRA_SHOW_GIF, showGif)
                .putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
