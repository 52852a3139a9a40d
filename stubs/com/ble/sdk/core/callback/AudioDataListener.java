// Stand-in for the record pen SDK: live audio of a pen recording (16 kHz, 16-bit mono PCM).
package com.ble.sdk.core.callback;

import java.util.List;

public interface AudioDataListener {
    /**
     * timeSequence holds the whole seconds recorded so far, one entry per chunk.
     */
    void onAudioData(byte[] data, int length, List<Integer> timeSequence, int sampleRate);
}
