/*
 * A key listener that returns false for every key, so the dialog's default key handling always
 * runs; it also declares the back/cancel callback interface.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框按键监听
 */
public class DialogKeyHandler implements DialogInterface.OnKeyListener {

    // 默认不处理按键事件
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    // 对话框按钮的回调
    public interface DialogKeyCallback {
        void onBack();
        void onCancel();
    }

}
