/*
 * Bottom dialog for renaming a speaker: it lists known speakers, lets the user tap one or type a
 * name, and reports the name plus an apply-to-all flag through OnSaveListener. The constructor
 * copies the given list, and onCreate reverses that copy, pins the window full-width to the bottom
 * and calls initViews, which binds views, wires clicks and builds the adapter. Callers then use
 * setSpeakerName and updateSpeakers, which defer their view work through Handler posts and touch
 * views that exist only after onCreate. The apply-to-all state lives in the switch's selected and
 * enabled flags and in isAll, which keeps the user's choice while the switch is greyed out.
 */
package com.ralvafen.android.app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.detail.SpeakerListAdapter;
import app.ui.bubble.DimensionUtils;
import app.ui.filter.EmojiInputFilter;
import app.core.common.widget.keyboard.SoftKeyboardUtil;
import app.util2.KeyboardUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.Speaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description: 编辑说话人名称的弹窗
 */
public class EditSpeakerBottomFragment extends Dialog implements View.OnClickListener {


    public RecyclerView recyclerView;

    public EditText etName;
    public LinearLayout llRoot;
    public ImageView ivCancel;
    public ImageView ivSave;
    public ImageView ivHeader;
    public RelativeLayout llEmpty;
    public TextView speakerNameText;
    public TextView nameFrontText;
    public TextView nameEndText;
    public ImageView nameApplyAllBtn;
    public LinearLayout editNameLayout;
    public View lineView;
    public TextView applyAllLabel;

    public SpeakerListAdapter adapter;
    /**
     * Owned copy of the caller's list: the constructor clears it and adds all given items, so
     * reversing it in onCreate does not reorder the caller's list. The adapter is built on this
     * same object.
     */
    public List<Speaker> speakers = new ArrayList<>();
    //保存回调
    public OnSaveListener saveListener;

    /**
     * Starts true to match the switch being selected in initViews, changes only when the switch is
     * tapped, and is put back on the switch by updateNameState once a non-empty name arrives.
     */
    public boolean isAll = true;

    public Activity activity;

    //保存回调
    public void setSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }
    /**
     * newName is the trimmed field text; isAll is the switch state, or false whenever the switch
     * is disabled.
     */
    public interface OnSaveListener {
        void onSave(String newName, boolean isAll);
    }

    /**
     * Uses the edit_dialog style; the activity is kept for resources, the layout manager and the
     * keyboard helpers.
     */
    public EditSpeakerBottomFragment(Activity activity, List<Speaker> speakers) {
        super(activity, R.style.edit_dialog);
        this.speakers.clear();
        this.speakers.addAll(speakers);
        this.activity = activity;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_edit_speaker_bottom_fragment);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Runs once per onCreate, so the list shows speakers in the opposite order from the one
        // passed in, and scrollToBottom then reveals the caller's first speaker. updateSpeakers
        // later replaces the contents without reversing them.
        Collections.reverse(speakers);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        initViews();
    }

    @Override
    public void dismiss() {
        //收起软键盘
        KeyboardUtil.hideSoftInput(etName);
        super.dismiss();
    }

    public void initViews() {
        llRoot = findViewById(R.id.ll_root);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        etName = findViewById(R.id.et_name);
        //过滤emoji表情
        EmojiInputFilter emojiInputFilter = new EmojiInputFilter();
        // The emoji filter is the only input filter set on the name field.
        etName.setFilters(new InputFilter[]{emojiInputFilter});

        ivCancel = findViewById(R.id.iv_cancel);
        ivSave = findViewById(R.id.iv_save_speaker);
        nameApplyAllBtn = findViewById(R.id.iv_apply_all);
        // Selected at start, matching isAll = true.
        nameApplyAllBtn.setSelected(true);
        ivHeader = findViewById(R.id.iv_header);
        llEmpty = findViewById(R.id.ll_empty);
        speakerNameText = findViewById(R.id.tv_speaker_name);
        nameFrontText = findViewById(R.id.tv_name_front);
        nameEndText = findViewById(R.id.tv_name_end);
        applyAllLabel = findViewById(R.id.tv_all);
        editNameLayout = findViewById(R.id.ll_edit_name);
        lineView = findViewById(R.id.view_line);

        setClickListeners();
        //获取键盘弹出与收起的状态
        SoftKeyboardUtil.registerKeyboardListener(activity, new SoftKeyboardUtil.OnKeyboardListener() {
            @Override
            public void onKeyboardHidden( int keyboardHeight) {//键盘隐藏时
               dismiss();
            }

            @Override
            public void onKeyboardShown( int keyboardHeight) {//键盘弹出时

            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged( Editable s) {
                // The clear icon shows only while the field holds text; emptying the field, by
                // typing or by the clear icon itself, hides it again.
                ivCancel.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        //初始化适配器
        initAdapter();
    }

    /**
     * 初始化说话人列表的适配器
     */
    public final void initAdapter() {
        adapter = new SpeakerListAdapter(speakers, activity);
        // Tapping a speaker copies its name into the field and moves the cursor to the end.
        adapter.setOnSpeakerClickListener( name -> setNameText( name));
        recyclerView.setAdapter(adapter);
        // The scroll is posted 100 ms later instead of being called directly, after the adapter
        // has been attached.
        new Handler().postDelayed(()->{scrollToBottom();},100);
    }

    //设置输入框的文本
    private void setNameText(String name) {
        etName.setText(name);
        etName.setSelection(name.length());
    }

    /** 将说话人列表区域滚动到最底部 */
    private void scrollToBottom() {
        // With three speakers this scrolls to position 2; an empty list passes -1.
        recyclerView.scrollToPosition(speakers.size() - 1);
    }


    /** 为所有的view设置点击事件的监听 */
    public final void setClickListeners() {
        ivSave.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        nameApplyAllBtn.setOnClickListener(this);
    }

    /** 点击事件的监听 */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_apply_all) {
            // Flips the switch, copies the new state into isAll so updateNameState can restore it,
            // and swaps the avatar to match.
            nameApplyAllBtn.setSelected(!nameApplyAllBtn.isSelected());
            isAll = nameApplyAllBtn.isSelected();
            //改变发声人的头像
            updateHeaderImage(nameApplyAllBtn.isSelected());
        } else if (id == R.id.iv_cancel) {
            etName.setText("");
        } else if (id == R.id.iv_save_speaker) {
           if (saveListener!=null){
               // The dialog does not close on save. Example: after setSpeakerName("") the switch
               // is disabled, so false is sent even while isAll is still true.
               saveListener.onSave(etName.getText().toString().trim(),nameApplyAllBtn.isEnabled()?nameApplyAllBtn.isSelected():false);
            }
        }
    }

    /**
     * 修改弹窗底部编辑说话人的时候，改变说话人的名称
     */
    public void setSpeakerName( String  speakerName) {
        // Runs 20 ms later on the calling thread's looper, so it must follow onCreate, when the
        // views have been bound.
        new Handler().postDelayed(() -> {
            updateNameState(speakerName);
        }, 20);
    }

    /** 显示弹窗的时候，申请获取输入框的焦点 */
    @Override
    public void show() {
        super.show();
        requestFocusDelayed();//申请获取焦点
    }

    /** 申请获取输入框的焦点 */
    public final void requestFocusDelayed() {
        if (activity==null){
            return;
        }
        // Focus is requested 80 ms after showing, and not at all when no activity was given.
        new Handler().postDelayed(() -> requestNameFocus(), 80);
    }

    /** 更新说话人编辑区域的状态 */
    private void updateNameState( String name) {
        if (TextUtils.isEmpty(name)) {
            //将应用于全部的按钮设置为置灰的状态
            nameApplyAllBtn.setSelected(!TextUtils.isEmpty(name));
            nameApplyAllBtn.setEnabled(false);
            applyAllLabel.setTextColor(activity.getResources().getColor(R.color.edit_text_hint_color));
            nameApplyAllBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_edit_speaker_name_gray));
        } else {
            //将应用于全部的按钮设置为非置灰的状态
            nameApplyAllBtn.setEnabled(true);
            applyAllLabel.setTextColor(activity.getResources().getColor(R.color.color_8c8c8c));
            nameApplyAllBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.selector_edit_switch));
            // Restores the user's last choice rather than forcing the switch on.
            nameApplyAllBtn.setSelected(isAll);
        }
        //更新头像的状态
        updateHeaderImage(nameApplyAllBtn.isSelected());
        setApplyAllEnabled(!TextUtils.isEmpty(name));
        if (!TextUtils.isEmpty(name)){
            //修改头像状态
            ivHeader.setVisibility(View.VISIBLE);
            nameFrontText.setVisibility(View.VISIBLE);
            nameEndText.setVisibility(View.VISIBLE);
            etName.setText(name);
            etName.setSelection(name.length());
            // The header keeps at most 10 UTF-16 chars: a 12-char name shows its first 10 plus
            // "...", while a 10-char name is shown whole. The edit field always gets the full
            // name.
            if (name.length()>10){
                speakerNameText.setText(name.substring(0,10)+ "...");
            } else {
                speakerNameText.setText(name);
            }
        }else {
            etName.setText("");
            speakerNameText.setText("");
            //修改头像状态
            ivHeader.setVisibility(View.GONE);
            nameFrontText.setVisibility(View.GONE);
            nameEndText.setVisibility(View.GONE);
        }
    }

    /** 请求获取输入框的焦点 */
    private void requestNameFocus() {
        // The field is made focusable, including in touch mode, before requestFocus so the request
        // can take effect.
        etName.setFocusable(true);
        etName.setFocusableInTouchMode(true);
        etName.requestFocus();
    }

    /** 设置应用于全部是否可点击的状态 */
    public final void setApplyAllEnabled(boolean enabled) {
        nameApplyAllBtn.setEnabled(enabled);
    }

    /** 更新头像的状态 */
    public final void updateHeaderImage(boolean allSelected) {
        ivHeader.setImageDrawable(activity.getResources().getDrawable(!allSelected?
                R.drawable.icon_edit_spraker_human_one:
                R.drawable.icon_edit_speaker_human_two));
    }

    /** 更新说话人的列表 */
    public void updateSpeakers( List<Speaker> speakerList) {
        // Replaces the contents of the same list object the adapter holds, which is why
        // notifyDataSetChanged below is enough; nothing is reversed here.
        this.speakers.clear();
        this.speakers.addAll( speakerList);
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void run() {
                if (adapter!=null){
                    if (recyclerView!=null&&speakers.size()>0){
                        // The cast requires the list's parent in the layout to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        // Above four speakers the list is capped at 200dp and scrolls, so five
                        // speakers give 200dp while four or fewer wrap their content.
                        if (speakers.size()>4){
                            layoutParams.height = DimensionUtils.dp2px(activity, 200);
                        }else {
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        }
                        recyclerView.setLayoutParams(layoutParams);
                    }
                    adapter.notifyDataSetChanged();
                    // A non-empty list scrolls to its last row, gets a plain white edit area and
                    // shows the divider; an empty list gets the rounded background and no divider.
                    if ( speakers.size()>0) {
                        recyclerView.smoothScrollToPosition(speakers.size()-1);
                        editNameLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_white));
                        lineView.setVisibility(View.VISIBLE);
                    } else {
                        //说话人列表为空
                        editNameLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_rectangle_white_10_fff));
                        lineView.setVisibility(View.GONE);
                    }
                }
                // Runs even when the adapter is still null, so the keyboard call happens on every
                // update.
                KeyboardUtil.toggleKeyboard(activity,etName,true);
            }
        });
    }

}
