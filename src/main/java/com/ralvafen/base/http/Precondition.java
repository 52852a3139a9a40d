package com.ralvafen.base.http;

import com.ralvafen.base.http.base.BaseRes;
import com.ralvafen.base.http.exception.UseCaseException;

/**
 * Map functions for a BaseRes stream: checkSuccess turns a failure code into a UseCaseException,
 * getData unwraps the payload.
 */
public class Precondition {
    public static final String EMPTY_CODE = "-1";

    public static <T> BaseRes<T> checkSuccess(BaseRes<T> res) {
        if (res == null) {
            throw UseCaseException.newBuilder().setCode(EMPTY_CODE).setMsg("empty response").create();
        }
        if (!res.isSuccess()) {
            throw UseCaseException.newBuilder().setCode(res.getCode()).setMsg(res.getDesc()).create();
        }
        return res;
    }

    /**
     * An answer without payload gives a plain Object, since an rx map may not return null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(BaseRes<T> res) {
        T data = res.getData();
        return data != null ? data : (T) new Object();
    }
}
