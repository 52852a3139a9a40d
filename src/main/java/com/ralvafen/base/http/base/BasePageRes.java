package com.ralvafen.base.http.base;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer: the items, the page count and the server time of this update.
 */
public class BasePageRes<T> implements Serializable {
    private List<T> data;
    private int pageCount;
    private String currentUpdateTime;

    public List<T> getData() {
        return data;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getCurrentUpdateTime() {
        return currentUpdateTime;
    }
}
