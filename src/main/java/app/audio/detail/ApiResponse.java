package app.audio.detail;

import java.io.Serializable;

/**
 * Generic response envelope: code and desc describe the outcome, and getData returns the payload
 * held in biz. Only these three values have getters.
 */
public class ApiResponse<T> implements Serializable {
    private String code;
    private String desc;
    private boolean mSuccessful;
    private String retCode;
    private String mDesc;

    public T getData() {
        return biz;
    }

    private T biz;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
