/*
 * Serializable pair of switches for showing speakers and timestamps, written through setters only.
 */
package app.audio.detail;

import java.io.Serializable;

public class ViewSettings implements Serializable {
    private boolean openSpeaker;
    private boolean openTimeStamp;

    public void setOpenSpeaker(boolean openSpeaker) {
        this.openSpeaker = openSpeaker;
    }

    public void setOpenTimeStamp(boolean openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }
}
