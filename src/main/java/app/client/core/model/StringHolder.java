/*
 * Mutable holder for one String value, readable by field or getter.
 */
package app.client.core.model;

public class StringHolder {

    public String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
