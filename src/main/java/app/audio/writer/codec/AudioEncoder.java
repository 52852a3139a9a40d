package app.audio.writer.codec;

import java.util.Arrays;

/**
 * Turns captured 16-bit mono PCM into the frames that go into a recording's file and to the live
 * transcript. The frames stay 16-bit little-endian PCM, the format AudioWriter's WAV file holds.
 */
public class AudioEncoder {
    public final String codec;
    public boolean released;

    /**
     * codec null means 16-bit PCM, the one codec here.
     */
    public AudioEncoder(String codec) {
        this.codec = codec == null ? "pcm16" : codec;
    }

    /**
     * Returns null once released or for a length that is not whole 16-bit samples.
     */
    public synchronized EncodeResult encode(byte[] pcm, int length) {
        if (released || pcm == null || length <= 0 || length > pcm.length || length % 2 != 0) {
            return null;
        }
        return new EncodeResult(Arrays.copyOf(pcm, length));
    }

    public synchronized void release() {
        released = true;
    }
}
