package app.model;

import java.io.Serializable;

/**
 * A record pen seen in a scan or bound to this phone. Two entries are the same pen when their
 * addresses match, whatever the letter case.
 */
public class BleDevice implements Serializable {
    public String name;
    public String address;
    /** Short id of the user of this phone. */
    public String userId;
    /** Id the pen advertises: sixteen zeros when free, else its user's id. */
    public String bindId;
    public String extra;
    /** 1 found, 2 connecting, 3 connected. */
    public int state;

    public BleDevice() {
    }

    public BleDevice(String name, String address, String userId) {
        this.name = name;
        this.address = address;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    /**
     * The id a pen bound to this phone advertises.
     */
    public String getLocalBindId() {
        return userId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BleDevice)) {
            return false;
        }
        String other = ((BleDevice) o).address;
        return address == null ? other == null : address.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{" + name + ", " + address + ", state=" + state + "}";
    }
}
