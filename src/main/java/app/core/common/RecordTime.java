package app.core.common;

/**
 * Where the running live-transcript session started in its recording, in ms; result times of
 * that session are shifted by it onto the recording's time line.
 */
public class RecordTime {
    public static long offset;
}
