/*
 * Builds the portrait record layout. It inflates layout_record_portrait into itself and binds the
 * base fields plus the app bar, empty view and picture strip, with setters for creation time,
 * audio duration and sign count. The record animations are looked up in the hosting Activity
 * rather than in this layout; if they are not there yet, the fields stay null and the base class
 * hides the tips animation. The translation scroll view starts with zero height. CameraPage reads
 * the strip and its RecyclerView through getPicTopLayout and getmPicRecyclerView.
 */
package com.ralvafen.android.app.record.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.customui.CustomerRecycleView;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.android.material.appbar.AppBarLayout;

public class RecordPortraitLayout extends BaseRecordView {
    public Context context;
    public View emptyView;
    public AppBarLayout appBar;
    public View picTopLayout;

    public RecordPortraitLayout(Context context, Handler handler) {
        super(context);
        this.context = context;
        initViews(context, handler);
    }

    public final void initViews(final Context context, Handler handler) {
        View hookView = LayoutInflater.from(context).inflate(R.layout.layout_record_portrait, this, true);
        defaultImage = hookView.findViewById(R.id.lottie_default);
        contentText = hookView.findViewById(R.id.contentTxt);
        scrollView = hookView.findViewById(R.id.scrView);
        tipsView = hookView.findViewById(R.id.tips_launch_intime_record);
        saveAudioButton = hookView.findViewById(R.id.saveAudio);
        startButton = hookView.findViewById(R.id.starRecord);
        floatWindowButton= hookView.findViewById(R.id.float_window);
        cameraButton = hookView.findViewById(R.id.camera);
        signView = hookView.findViewById(R.id.sign);
        signLayout = hookView.findViewById(R.id.rl_sign);
        signNumView = hookView.findViewById(R.id.tv_sign_num);
        transMargin = hookView.findViewById(R.id.transMarginView);

        // The cast throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) context;
        recordingAnimation = activity.findViewById(R.id.lottie_recording);
        errorAnimation = activity.findViewById(R.id.lottie_record_error);
        createTimeView = hookView.findViewById(R.id.tv_create_time);
        audioDurationView = hookView.findViewById(R.id.tv_audio_duration);
        audioDurationIcon = hookView.findViewById(R.id.iv_audio_duration);
        oneHourTips = hookView.findViewById(R.id.tv_one_hour_tips);
        translateScrollView = hookView.findViewById(R.id.scrViewTranslate);
        // Height 0 keeps the translation pane collapsed until something resizes it. The cast
        // requires the view's parent to be a LinearLayout.
        translateParams = (LinearLayout.LayoutParams) translateScrollView.getLayoutParams();
        translateParams.height = 0;
        translateScrollView.setLayoutParams(translateParams);
        translateContentText = hookView.findViewById(R.id.contentTxtTranslate);
        linearScroll = hookView.findViewById(R.id.linearScroll);
        appBar = hookView.findViewById(R.id.appbar);
        picTopLayout = hookView.findViewById(R.id.top_layout);
        picRecyclerView = hookView.findViewById(R.id.picRecyclerView);
        titleView = hookView.findViewById(R.id.record_title);
        tipsAnimation = hookView.findViewById(R.id.lottie_tips_launch_intime_record);
        backButton = hookView.findViewById(R.id.iv_back_bottom);
        emptyView = hookView.findViewById(R.id.view_empty);

    }

    public AppBarLayout getAppbar() {
        return appBar;
    }

    /**
     * Returns an empty string when the layout has no creation time view.
     */
    public String getCreateTime() {
        String date = "";
        if (createTimeView != null) {
            date = createTimeView.getText().toString();
        }
        return date;
    }

    public View getEmptyView(){
        return emptyView;
    }

    public View getPicTopLayout() { return picTopLayout;}

    public void setAudioDuration(String duration) {
        // Skips all work when the layout has no duration text view.
        if (audioDurationView == null) {
            return;
        }
        if (audioDurationIcon != null) {
            // The icon is hidden for a null or empty duration. The text is still set, so an empty
            // string clears the label.
            audioDurationIcon.setVisibility(TextUtils.isEmpty(duration) ? GONE : VISIBLE);
        }
        audioDurationView.setText(duration);
    }

    /**
     * Unlike the landscape override, this version actually changes the save button's visibility.
     */
    public void setBtnSaveAudioVisibility(int btnSaveAudioVisibility) {
        DebugLog.e("RecordActivity", "=== 保存按钮： "+btnSaveAudioVisibility);
        saveAudioButton.setVisibility(btnSaveAudioVisibility);
    }

    public void setCreateTime(String time) {
        if (createTimeView == null) {
            return;
        }
        createTimeView.setText(time);
    }

    /**
     * Sets the image and the tag like the landscape version but leaves the background unchanged.
     */
    public void setRecording(boolean isRecording) {
        startButton.setImageResource(isRecording ? R.drawable.pause_portrait : R.drawable.record_portrait_default);
        startButton.setTag(isRecording ? "recording" : "pause");
    }

    /**
     * The count is ignored when the layout has no sign count view.
     */
    public void setSignNum(String now) {
        if (signNumView != null) {
            signNumView.setText(now);
        }
    }
}
