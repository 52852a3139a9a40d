/*
 * Runs one pick and returns. onCreate reads the limits from the intent and opens a chooser over
 * ACTION_GET_CONTENT, optionally with a camera capture offered beside it. onActivityResult
 * collects the chosen URIs with pickedUris, copies each into the cache through copyToCache until
 * maxCount is reached, falls back to the camera photo when nothing was picked, and finishes with
 * RESULT_OK and the paths or with RESULT_CANCELED. pickDir provides the shared cache folder for
 * copies and camera shots.
 */
package app.image.album.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import app.share.FileShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen without a view of its own behind ImagePicker: it opens the system gallery (with the
 * camera offered beside it when asked), copies what was picked into the app's cache and returns
 * the copies' paths.
 */
public class ImagePickerActivity extends Activity {
    /**
     * Request code of the chooser this activity starts; other codes are ignored.
     */
    public static final int REQUEST_PICK = 1;

    public File cameraFile;
    public int maxCount;
    public boolean showGif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A limit of 0 or below becomes 1, which also turns off multiple selection further down
        // since 1 > 1 is false.
        maxCount = Math.max(1, getIntent().getIntExtra(ImagePicker.EXTRA_MAX_COUNT, 9));
        showGif = getIntent().getBooleanExtra(ImagePicker.EXTRA_SHOW_GIF, true);
        // After recreation the chooser was already started, so it is not launched twice; the
        // result still comes to onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_SHOW_VIDEO, false)) {
            // With video, the type is widened to any and narrowed back by EXTRA_MIME_TYPES to
            // images and videos.
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType("image/*");
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false)) {
            // The camera writes here through the URI below; the file only has content if a photo
            // was taken.
            cameraFile = new File(pickDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileShare.getFileUri(this, "image/jpeg", cameraFile))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Adds the capture intent as an extra choice beside the gallery apps.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            // The limit is checked before each item, so skipped GIFs and failed copies do not use
            // up places: with maxCount 2 and picks GIF, A, B, C and GIFs off, A and B are
            // returned.
            for (Uri uri : pickedUris(data)) {
                if (paths.size() >= maxCount) {
                    break;
                }
                // A URI whose type the resolver does not know is not treated as a GIF and is kept.
                if (!showGif && "image/gif".equals(getContentResolver().getType(uri))) {
                    continue;
                }
                String path = copyToCache(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
            // Without a picked item, the camera wrote the photo into cameraFile.
            if (paths.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
                paths.add(cameraFile.getPath());
            }
        }
        // Covers a cancel, an empty pick and a pick where no item could be read.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.SELECT_RESULT, paths));
        }
        finish();
    }

    /**
     * Multi-select results come in ClipData and take precedence; a single pick comes in getData;
     * null data yields an empty list.
     */
    public final List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public final File pickDir() {
        // Shared folder under the cache directory for copies and camera shots; mkdirs leaves an
        // existing folder as it is.
        File dir = new File(getCacheDir(), "picker");
        dir.mkdirs();
        return dir;
    }

    /**
     * Files are read through the content resolver, so gallery items of any provider work; null
     * when the item cannot be read.
     */
    public final String copyToCache(Uri uri) {
        // nanoTime gives each copy its own name, so several copies in one loop do not overwrite
        // each other; the name has no extension.
        File file = new File(pickDir(), "image_" + System.nanoTime());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
