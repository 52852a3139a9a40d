/*
 * Text watcher that only writes debug logs: the current text before and during each change, plus
 * the inserted character count. afterTextChanged logs nothing.
 */
package app.audio.detail;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralvafen.base.utils.log.DebugLog;

public class LoggingTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        DebugLog.d("NoteDetailAdapter == ", "onTxtChangeDelete == " + s.toString());


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        DebugLog.d("NoteDetailAdapter == ", "onTxtChangeDelete == " + s.toString());
        // count is the number of characters that replaced the changed range beginning at start.
        DebugLog.d("NoteDetailAdapter == ", "onTxtChangeDelete == " + count);


    }

    @Override
    public void afterTextChanged(Editable s) {
        s.toString();


    }
}
