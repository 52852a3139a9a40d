package com.ralvafen.base.http.exception;

/**
 * An error of a use case: the server code, a message for the user, and an optional action that
 * the error dialog runs on confirm (e.g. logout).
 */
public class UseCaseException extends RuntimeException {
    private final String code;
    private final String msg;
    private final Runnable action;

    public UseCaseException(String code, String msg, Runnable action) {
        super(code + ":" + msg);
        this.code = code;
        this.msg = msg;
        this.action = action;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Runnable getAction() {
        return action;
    }

    public static class Builder {
        private String code;
        private String msg;
        private Runnable action;

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setAction(Runnable action) {
            this.action = action;
            return this;
        }

        public UseCaseException create() {
            return new UseCaseException(code, msg, action);
        }
    }
}
