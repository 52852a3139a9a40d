package app.audio.writer.codec;

/**
 * One encoded frame.
 */
public class EncodeResult {
    public final byte[] bytes;

    public EncodeResult(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return bytes.length;
    }
}
