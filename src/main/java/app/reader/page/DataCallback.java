/*
 * Receives an updated DataWrap, either alone or with a string and a from/to range.
 */
package app.reader.page;

import com.ralvafen.android.entity.response.DataWrap;

public interface DataCallback {
    void onData(DataWrap updated);
    void onRange(String dirs, long from, long to, DataWrap updated);
}
