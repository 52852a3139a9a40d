/*
 * Implements a search bar that switches between a collapsed state, where the input is disabled and
 * a divider shows, and an expanded state with an enabled, focused input, a cancel label and the
 * soft keyboard. The expanded flag guards showSearch and hideSearch, so each transition runs once
 * and reports the new state to the edit-status listener. Typing flows through a text watcher into
 * updateClearButton, which shows the clear icon only for non-empty text. The keyboard's search
 * action hands the current text to the result listener. Cancel and clear taps route through
 * onClick to cancelSearch and clearText, which notify the button listener before acting.
 */
package com.ralvafen.android.customui.searchview;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.callback.ConfirmDialogListener;
import app.ui.callback.InputListener;
import app.ui.callback.SwitchListener;
import app.ui.callback.SimpleTextWatcher;
import app.ui.callback.TapListener;
import app.ui.callback.base.BaseCallback;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.customedittext.CustomEditText;
import app.util2.KeyboardUtil;

public class DeeptingSearchView extends FrameLayout implements
        View.OnClickListener {

    /**
     * Tracks whether the search is open; it is read by the transitions and the touch handler, and
     * only showSearch and hideSearch change it.
     */
    public boolean expanded = false;
    public int duration = 300;

    public final Context context;

    public CustomEditText editText;
    public TextView cancelText;
    public ImageView clearButton;
    public View dividerLine;

    public Point revealCenter;
    public TapListener searchClickListener;
    public InputListener resultListener;
    public SwitchListener editStatusListener;
    public ConfirmDialogListener buttonClickListener;

    public DeeptingSearchView(@NonNull Context context) {
        this(context, null);
    }

    public DeeptingSearchView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeeptingSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Inflates the layout into this view itself, so the lookups below must follow the inflate call
     * or they return null.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_new, this, true);

        editText = findViewById(R.id.edt_search);
        cancelText = findViewById(R.id.txt_cancel);
        clearButton = findViewById(R.id.iv_clear);
        dividerLine = findViewById(R.id.view_line);

        cancelText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        editText.setOnTouchListener(this::onEditTouch);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                dispatchTextChanged(DeeptingSearchView.this, s);
            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);

    }

    /**
     * Computes the centre lazily as the right edge at half height, for example a 400 by 100 view
     * gives (400, 50); the point is cached, so a call made before layout caches (0, 0) until the
     * setter replaces it.
     */
    public Point getmRevealAnimationCenter() {
        if (revealCenter == null) {
            revealCenter = new Point(getWidth(), getHeight() / 2);
        }
        return revealCenter;
    }


    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns true only when it had to close, letting a caller such as a back handler know the
     * event was consumed.
     */
    public boolean closeIfOpen() {
        if (isExpanded()) {
            close();
            return true;
        }
        return false;
    }

    public void open() {
        showSearch(true);
    }

    public void close() {
        hideSearch(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_cancel) {
            cancelSearch();
        } else if (id == R.id.iv_clear) {
            clearText();
        }
    }

    /**
     * Returns early when already expanded, so the listener is not notified twice for one opening.
     */
    public final void showSearch(boolean animate) {
        if (isExpanded()) {
            return;
        }

        editText.setEnabled(true);
        editText.requestFocus();
        cancelText.setVisibility(VISIBLE);
        dividerLine.setVisibility(GONE);
        KeyboardUtil.showInputMethod(context);

        if (animate) {
            new BaseCallback() {};
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }

        expanded = true;
        if (editStatusListener != null) {
            editStatusListener.onSwitchChanged(true);
        }

        // Requests the keyboard a second time 200 ms later through the edit text's message queue,
        // after the focus and visibility changes above have been made.
        editText.postDelayed(new Runnable() {
            @Override public void run() {
                KeyboardUtil.showKeyboard(getEditText(DeeptingSearchView.this));
            }
        }, 200);
    }

    public void hideSearch(boolean animate) {
        if (!isExpanded()) {
            return;
        }
        // Clearing the text fires the text watcher, which hides the clear icon; this happens
        // before the field is disabled.
        editText.setText("");
        clearFocus();
        editText.clearFocus();
        dividerLine.setVisibility(VISIBLE);
        cancelText.setVisibility(GONE);
        editText.setEnabled(false);
        KeyboardUtil.clearEditFocus(editText);

        if (animate) {
            new BaseCallback() {};
        }

        expanded = false;
        if (editStatusListener != null) {
            editStatusListener.onSwitchChanged(false);
        }
    }


    /**
     * Notifies the tap listener on every touch event the field receives, not only on taps;
     * returning false leaves the event to the edit text's own handling.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (searchClickListener != null) {
            searchClickListener.onTap();
        }
        if (!expanded) {
            editText.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Reacts only to the search action; the keyboard is dismissed only when a result listener is
     * set, and returning false lets the editor's default action still run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (resultListener != null) {
                resultListener.onInputChanged(editText.getText().toString());
                KeyboardUtil.clearEditFocus(editText);
            }
        }
        return false;
    }


    /**
     * 取消
     */
    public final void cancelSearch() {
        // Notifies the listener before closing, so it still sees the expanded state and the typed
        // text that hideSearch then erases.
        if (buttonClickListener != null) {
            buttonClickListener.onCancel();
        }
        close();
    }


    /**
     * 清空输入框
     */
    public final void clearText() {
        // The clear icon is reported through onConfirm, while the cancel label is reported through
        // onCancel.
        if (buttonClickListener != null) {
            buttonClickListener.onConfirm();
        }
        editText.setText("");
        KeyboardUtil.showKeyboard(editText);
        // Puts the caret at position 0, the only valid position once the text is empty.
        editText.setSelection(0);
    }

    public static void dispatchTextChanged(DeeptingSearchView searchView, CharSequence s) {
        searchView.updateClearButton(s);
    }

    public static CustomEditText getEditText(DeeptingSearchView searchView) {
        return searchView.editText;
    }

    /**
     * 更新清空按钮显示状态
     */
    public final void updateClearButton(CharSequence s) {
        // Returns quietly when the icon is absent; otherwise empty text hides the icon and any
        // character shows it, so "" gives GONE and "a" gives VISIBLE.
        if (clearButton == null) {
            return;
        }
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }
    }


    public void setOnDeeptingEditStatusListener(SwitchListener editStatusListener) {
        this.editStatusListener = editStatusListener;
    }


    /**
     * 设置搜索监听事件
     *
     * @param listener 搜索监听事件
     */
    public void setOnSearchClickListener(TapListener listener) {
        this.searchClickListener = listener;
    }

    /**
     * 设置搜索事件回调监听事件
     *
     * @param listener 搜索监听事件
     */
    public void setOnResultListener(InputListener listener) {
        this.resultListener = listener;
    }

    /**
     * 设置取消/清空按钮监听事件
     *
     * @param listener 监听事件
     */
    public void setOnButtonClickListener(ConfirmDialogListener listener) {
        this.buttonClickListener = listener;
    }

    public void setmRevealAnimationCenter(Point mRevealAnimationCenter) {
        this.revealCenter = mRevealAnimationCenter;
    }
}
