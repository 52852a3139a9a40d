package com.ralvafen.android.entity;

import com.ralvafen.android.entity.request.IncrementReqEntity;

/**
 * A transcript edit handed to the activity's handler: the request sent, the text it was built
 * from and the caller's flags.
 */
public class SyncIncrementResult {
    private IncrementReqEntity entity;
    private String currentStr;
    private int tag;
    private int im;
    private int sp;

    public IncrementReqEntity getEntity() {
        return entity;
    }

    public String getCurrentStr() {
        return currentStr;
    }

    public int getTag() {
        return tag;
    }

    public int getIm() {
        return im;
    }

    public int getSp() {
        return sp;
    }

    public void setEntity(IncrementReqEntity entity) {
        this.entity = entity;
    }

    public void setCurrentStr(String currentStr) {
        this.currentStr = currentStr;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setIm(int im) {
        this.im = im;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }
}
