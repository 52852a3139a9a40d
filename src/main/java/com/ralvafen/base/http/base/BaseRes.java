/*
 * Holds a server answer as fields read through getters, where getData returns the biz payload.
 */
package com.ralvafen.base.http.base;

import java.io.Serializable;

/**
 * Server answer: code ("000000" on success), desc, and the payload in biz.
 */
public class BaseRes<T> implements Serializable {
    public static final String SUCCESS_CODE = "000000";

    private String code;
    private String desc;
    private T biz;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return biz;
    }

    public boolean isSuccess() {
        // equals is called on the constant, so a null code gives false instead of throwing.
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "BaseRes{code='" + code + "', desc='" + desc + "', biz=" + biz + "}";
    }
}
