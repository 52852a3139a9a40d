/*
 * Wraps a single int index in an object. The field is public and mutable.
 */
package app.audio.importer;

public class PositionBean {

    public int index;

    public PositionBean(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
