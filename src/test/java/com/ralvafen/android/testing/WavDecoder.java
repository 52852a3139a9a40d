/*
 * Shadows MediaMetadataRetriever under Robolectric so that a duration query on a WAV file is
 * answered from the file itself. setDataSource only remembers the path, and extractMetadata
 * reopens the file on every call.
 */
package com.ralvafen.android.testing;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The device's decoder for the tests' WAV files: their length from the data size and the header's byte rate. */
@Implements(MediaMetadataRetriever.class)
public class WavDecoder extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int key) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Everything after the 44-byte canonical header counts as audio; e.g. 88,244 bytes at
            // a byte rate of 88,200 gives 88,200 data bytes, so 1000 ms.
            long bytes = file.length() - 44;
            file.seek(28);
            // The byte rate at offset 28 is little-endian, but readInt reads big-endian, hence the
            // reversal.
            long byteRate = Integer.reverseBytes(file.readInt());
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION && bytes > 0 && byteRate > 0
                    ? String.valueOf(bytes * 1000 / byteRate) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
