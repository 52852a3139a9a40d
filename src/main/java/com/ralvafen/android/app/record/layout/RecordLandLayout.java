/*
 * Builds the landscape record layout. It inflates layout_record_land into itself and binds the
 * base class's view fields from it, including both record animations. setRecording writes the
 * start button's tag as "recording" or "pause", and setBottomImgAndBg reads it to choose between
 * the pause and record images. The title, sign views, float window button and picture list are not
 * bound here.
 */
package com.ralvafen.android.app.record.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.bubble.DimensionUtils;
import app.util2.ResourceUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.customui.CustomerRecycleView;
import com.ralvafen.base.utils.log.DebugLog;

public class RecordLandLayout extends BaseRecordView {
    public Context context;

    public RecordLandLayout(Context context, Handler handler) {
        super(context);
        this.context = context;
        initViews(context, handler);
    }

    public final void initViews(Context context, Handler handler) {
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // freshly inflated children.
        View hookView = LayoutInflater.from(context).inflate(R.layout.layout_record_land, this, true);
        // Here the record animations are found inside this layout, whereas the portrait layout
        // looks them up in the activity.
        recordingAnimation = hookView.findViewById(R.id.lottie_recording);
        errorAnimation = hookView.findViewById(R.id.lottie_record_error);
        defaultImage = hookView.findViewById(R.id.lottie_default);
        contentText = hookView.findViewById(R.id.contentTxt_land);
        scrollView = hookView.findViewById(R.id.scrView_land);
        transMarginView = hookView.findViewById(R.id.transMarginView);
        cameraButton = hookView.findViewById(R.id.camera);
        saveAudioButton = hookView.findViewById(R.id.saveAudio_land);
        startButton = hookView.findViewById(R.id.starRecord_land);
        tipsView = hookView.findViewById(R.id.tips_launch_intime_record);
        oneHourTips = hookView.findViewById(R.id.tv_one_hour_tips);
        translateScrollView = hookView.findViewById(R.id.scrView_land_translate);
        translateContentText = hookView.findViewById(R.id.contentTxt_land_translate);
        linearScroll = hookView.findViewById(R.id.linearScroll);
        tipsAnimation = hookView.findViewById(R.id.lottie_tips_launch_intime_record);
        backButton = hookView.findViewById(R.id.iv_back_bottom);
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Sizes are measured here but not applied
                int height = scrollView.getChildAt(0).getHeight();
                DimensionUtils.dp(120);
                DimensionUtils.getStatusBarHeight(RecordLandLayout.this.context);
                DimensionUtils.dp(104);
            }
        });
    }

    @Override
    public void setBottomImgAndBg(boolean isRecording) {
        if (startButton.getTag() != null && startButton.getTag().equals("recording")) {
            startButton.setImageResource(R.drawable.pause_portrait);
        } else {
            startButton.setImageResource(R.drawable.record_portrait_default);
        }
        startButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_f5f5f5_stroke_oval));

    }

    /***
     * 设置识别状态
     */
    public void setRecording(boolean isRecording) {
        DebugLog.d("setRecording",""+isRecording);
        startButton.setImageResource(isRecording ? R.drawable.pause_portrait : R.drawable.record_portrait_default);
        startButton.setBackground(ResourceUtil.getDrawable(R.drawable.shape_bg_f5f5f5_stroke_oval));
        // The tag is written together with the image so setBottomImgAndBg can redraw the same
        // state later.
        startButton.setTag(isRecording ? "recording" : "pause");
    }

    /**
     * Does nothing in landscape, so the save button keeps its inflated visibility.
     */
    public void setBtnSaveAudioVisibility(int visibility) {
    }

}
