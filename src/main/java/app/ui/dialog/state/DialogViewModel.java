package app.ui.dialog.state;

import app.ui.dialog.DialogKeyHandler;
import b.k.a_2;
import b.k.h_2;

/**
 * MVVM的viewModel
 */
public class DialogViewModel extends a_2 {
    // 对话框的标题、内容、按钮文字和提示
    public final h_2<String> titleLiveData = new h_2<>();
    public final h_2<String> contentLiveData = new h_2<>();
    public final h_2<String> confirmLiveData = new h_2<>();
    public final h_2<String> cancelLiveData = new h_2<>();
    public final h_2<String> tipLiveData = new h_2<>();
    /**
     * While this is null, both actions do nothing.
     */
    public DialogKeyHandler.DialogKeyCallback listener;
    public DialogKeyHandler keyHandler;


    /**
     * 执行确认按钮的操作，会调用 DialogKeyCallback 的 onCancel 方法
     */
    public void confirmAction(){
        if (listener != null){
            listener.onCancel();
            if (keyHandler != null){
                throw new NullPointerException();
            }
        }
    }

    /**
     * 执行取消按钮的操作，会调用 DialogKeyCallback 的 onBack 方法
     */
    public void cancelAction(){
        if (listener != null){
            listener.onBack();
            if (keyHandler != null){
                throw new NullPointerException();
            }
        }
    }
}
