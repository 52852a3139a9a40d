/*
 * Feeds single files to AudioImporter and collects the error types and copied files that its
 * listener reports. Each test resets the singleton and gives the fresh importer an activity, a
 * main-looper handler and the listener. importAndWait then imports one file and waits for the
 * error count and for the importer to stop running. Test files are written to the cache directory
 * with the wanted name and size.
 */
package app.audio.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ralvafen.android.testing.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The checks a file passes before and after AudioImporter copies it: extension, size, duration.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioImportChecksTest {

    /**
     * Synchronized because the listener may be called from the importer's work rather than from
     * the test thread.
     */
    private final List<String> errors = Collections.synchronizedList(new ArrayList<>());
    private final List<CopyFileBean> copied = Collections.synchronizedList(new ArrayList<>());
    private AudioImporter importer;

    @Before
    public void setUp() {
        // Clears the cached singleton so each test's listener is the only one attached.
        AudioImporter.instance = null;
        importer = AudioImporter.getInstance();
        importer.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        importer.setHandler(new Handler(Looper.getMainLooper()));
        importer.setListener(new AudioImporter.ImportListener() {
            @Override
            public void onProgress(int count, int total, int progress) {
            }

            @Override
            public void onFileCopied(CopyFileBean task) {
                copied.add(task);
            }

            @Override
            public void onImportError(String errorType) {
                errors.add(errorType);
            }
        });
    }

    private static Uri file(String name, int bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero-filled content is enough for the size checks but has no audio to read a
            // duration from.
            out.write(new byte[bytes]);
        }
        return Uri.fromFile(file);
    }

    private void importAndWait(Uri uri, int errorCount) {
        importer.importFiles(Collections.singletonList(uri), 2, "en");
        // Waiting on both conditions stops a test from reading the lists while the importer still
        // runs. errorCount is cumulative across calls within one test.
        assertTrue(AppHarness.await(() -> errors.size() >= errorCount && !importer.isRunning()));
    }

    @Test
    public void onlyAudioOrVideoNamesUpToOneGbAreImported() throws Exception {
        importAndWait(file("notes.txt", 16), 1);
        importAndWait(file("voice", 16), 2);
        Uri big = file("Long talk.mp3", 0);
        // setLength makes the file 1073741825 bytes, one over 1 GB (1024 × 1024 × 1024), without
        // writing that much data.
        try (RandomAccessFile sparse = new RandomAccessFile(new File(big.getPath()), "rw")) {
            sparse.setLength(1073741825L);
        }
        importAndWait(big, 3);
        new File(big.getPath()).delete();
        // A text extension, a missing extension and an oversize file each give error type "2", and
        // nothing is copied.
        assertEquals(List.of("2", "2", "2"), errors);
        assertTrue(copied.isEmpty());
    }

    @Test
    public void aCopyWithoutAReadableDurationIsRejectedAndRemoved() throws Exception {
        String[] before = new File(StoragePaths.IMPORT_DIR).list();
        // The upper-case extension passes the name check, so the file is copied and then rejected
        // for lacking a duration.
        importAndWait(file("Song.MP3", 4096), 1);
        assertEquals(List.of("2"), errors);
        assertTrue(copied.isEmpty());
        assertFalse(importer.isRunning());
        String[] left = new File(StoragePaths.IMPORT_DIR).list();
        // The rejected copy is deleted, so the import folder holds as many entries as before; a
        // missing folder counts as zero.
        assertEquals(before == null ? 0 : before.length, left == null ? 0 : left.length);
    }

    @Test
    public void sizeAndDurationLimitsHoldAtTheirBounds() {
        // Exactly 1 GB is allowed. 18000000 ms is five hours (5 × 3600 × 1000), and reaching it
        // already counts as over.
        assertFalse(importer.isOverOneGb(1073741824L));
        assertTrue(importer.isOverOneGb(1073741825L));
        assertFalse(importer.isOverFiveHours(17999999L));
        assertTrue(importer.isOverFiveHours(18000000L));
    }
}
