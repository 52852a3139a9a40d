/*
 * Data-binding holder for five dialog texts and two button actions that forward to a
 * DialogKeyCallback. confirmAction maps to onCancel and cancelAction maps to onBack.
 */
package app.ui.dialog.state;

import app.ui.dialog.DialogKeyHandler;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

/**
 * MVVM的viewModel
 */
public class DialogViewModel extends BaseObservable {
    // 对话框的标题(first)、内容(fifth)、确认(third)、取消(second)按钮文字和提示(fourth)
    public final ObservableField<String> firstText = new ObservableField<>();
    public final ObservableField<String> fifthText = new ObservableField<>();
    public final ObservableField<String> thirdText = new ObservableField<>();
    public final ObservableField<String> secondText = new ObservableField<>();
    public final ObservableField<String> fourthText = new ObservableField<>();
    /**
     * Set directly as a public field; while it is null, both actions do nothing.
     */
    public DialogKeyHandler.DialogKeyCallback listener;
    public DialogKeyHandler keyHandler;


    /**
     * 执行确认按钮的操作，会调用 DialogKeyCallback 的 onCancel 方法
     */
    public void confirmAction(){
        // The confirm path reports onCancel, so implementers must treat onCancel as the confirm
        // button.
        if (listener != null){
            listener.onCancel();
        }
    }

    /**
     * 执行取消按钮的操作，会调用 DialogKeyCallback 的 onBack 方法
     */
    public void cancelAction(){
        // The cancel path reports onBack rather than onCancel.
        if (listener != null){
            listener.onBack();
        }
    }
}
