package com.ralvafen.android.entity;

/**
 * A backend answer for the web page's script: method is the script's callback, response the raw
 * answer.
 */
public class WebResponse {
    private String method;
    private String response;

    public WebResponse(String method, String response) {
        this.method = method;
        this.response = response;
    }

    public String getMethod() {
        return method;
    }

    public String getResponse() {
        return response;
    }
}
