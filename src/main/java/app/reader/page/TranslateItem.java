/*
 * Holds one translated item as a mutable record: content, extra text, a short status code, type,
 * sequence number sn, index and a flag character. All fields are public, so the accessors below
 * are optional.
 */
package app.reader.page;

public class TranslateItem {
    public String content;
    public String extra;
    public short status;
    public String type;
    public int sn;
    public int index;
    public char flag;


    public short getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }


    public int getSn() {
        return sn;
    }


    /**
     * index, extra and flag have setters but no getters, so reading them back has to go through
     * the public fields.
     */
    public void setIndex(int index) {
        this.index = index;
    }


    public void setStatus(short status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setFlag(char flag) {
        this.flag = flag;
    }
}
