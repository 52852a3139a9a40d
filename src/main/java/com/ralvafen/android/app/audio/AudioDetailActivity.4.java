package com.ralvafen.android.app.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.json.JsonUtils;
import app.main.base.ui.keyboard.KeyboardHelper;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.ExportSession;
import app.audio.detail.ImageCallback;
import app.audio.detail.ImageSyncManager;
import app.audio.detail.NotesDetailAdapter;
import app.main.core.audio.detail.ShareParams;
import app.main.core.config.StoragePaths;
import app.data.media.MediaInfoManager;
import app.databinding.ActivityDetailBinding;
import app.audio.player.AudioDetailShareDialog;
import app.main.core.task.ExportTask;
import app.main.core.tips.ExportTipHelper;
import app.config.NetworkUtil;
import app.share.FileShare;
import app.ui.dialog.ToastHelper;
import app.media.player.ExoMediaPlayer;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.dialog.ExportContributionDialog;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.android.entity.response.TranslateParagraph;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {


    public static int STATE_NONE = -1;
    public static int STATE_PLAYING = 2;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int KEY_BACK = 4;
    public List<Paragraph> displayParagraphs; // 用于展示的片段
    public int position;
    public int scrollOffset;
    public boolean hasSentences;
    public boolean isCloud; //是否是云端的音频
    public boolean isRefreshing;
    public boolean isShowing;

    public boolean isAutoPlay;
    public Animation showAnimation;
    public Animation hideAnimation;

    public List<String> addedTags;

    public String audioPath;
    public String fileName;
    public WeakReference<Activity> activityRef;
    public ExportContributionDialog exportDialog;

    public List<String> pathList;
    public int selectedImageIndex;

    public boolean isScrolling;
    public boolean isRestoring;
    public List<String> changedTags;

    public long lastPositionMs;
    public long seekTime;
    public long duration;      // 音频总时长（毫秒）
    public ExportTask exportTask;
    public long fileSize;
    public boolean editing;
    public MediaInfo mediaInfo;
    public TextView timeLabel;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ExoMediaPlayer audioPlayer;
    public long lastTapTime;
    public long startTimeMillis;

    public NotesDetailAdapter paragraphAdapter;
    public ShareParams shareParams;
    public TextView speedText;
    public boolean transferring;
    public SpeedyLinearLayoutManager layoutManager;
    public NoteDetailHeaderView headerView;
    public boolean dataReady;
    public boolean isPlaying;
    public RelativeLayout rootLayout;
    public String fromType;
    public AudioDetailShareDialog exportHelper;
    public boolean isLoadingMore;

    public LinearLayout bottomContainer;

    public TextView titleView2;
    public ExportTipHelper shareHelper;
    public final int modeRead;
    public final int modeEdit;
    public final int defaultMode;
    public String lastSearchText;

    public int imageParagraphIndex; // 被点击图片所在的段落索引
    public int imageIndex;          // 被点击图片在段落内的索引
    public ImageSyncManager imageSyncManager;//图片服务
    public boolean isCollapsed;
    public final int pageHeight;
    public boolean isRestoringCursor;

    public HashMap<Integer, Speaker> speakerMap;
    public ArrayList<Paragraph> paragraphs;

    public long lastScrollTime;

    public final String orderLabel;
    public final int maxSeekOffset;
    public final int expandedHeight;
    public final int loadCount;
    public final int maxSpeakers;
    public String orderId;

    public boolean hasChanges;

    public TextView titleView1;
    public boolean autoScrollEnabled;

    // 编辑态历史记录
    public List<EditState> normalHistory;
    // 编辑态历史记录
    public List<EditState> editHistory;

    public int editingModel;

    public int scrollCount;



    /**
     * 在编辑模式和阅读模式之间切换顶部栏，带进入/退出动画。
     *
     * @param show true = 显示编辑模式顶部栏，false = 显示阅读模式顶部栏
     */
    public final void animateToolbar(final boolean show) {
        // 步骤 1：进入动画 —— 从屏幕顶部移入
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(AudioDetailActivity.this, R.anim.push_top_in);
        }
        // The animations are cached and reused across calls, so both listeners are set again every
        // time; otherwise they would keep the show value captured by an earlier call.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    binding.editModelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                } else {
                    binding.searchModelLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                    if (show) {
                        onEditModeShown();
                    } else {
                        onReadModeShown();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 步骤 2：退出动画 —— 从顶部移出屏幕，结束后切换到另一栏
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(AudioDetailActivity.this, R.anim.push_top_out);
        }
        // This end handler performs the actual switch: it hides the bar that just slid out, then
        // starts showAnimation on the other bar and makes it visible.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    // 显示编辑模式
                    binding.searchModelLayout.setVisibility(View.GONE);
                    onEditModeShown();
                    // 开始进入动画
                    binding.editModelLayout.startAnimation(
                            showAnimation
                    );
                    binding.editModelLayout.setVisibility(View.VISIBLE);
                } else {
                    // 显示阅读模式
                    binding.editModelLayout.setVisibility(View.GONE);
                    binding.searchModelLayout.startAnimation(
                            showAnimation
                    );
                    binding.searchModelLayout.setVisibility(View.VISIBLE);
                    onReadModeShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //清除之前的动画避免冲突
        binding.editModelLayout.clearAnimation();
        binding.searchModelLayout.clearAnimation();

        // 启动退出动画（隐藏当前顶部栏）
        if (show) {
            binding.searchModelLayout.startAnimation(hideAnimation);
        } else {
            binding.editModelLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Returns 0 for null. Otherwise the height is measured on a view that is never attached, with
     * width at most the screen width and unrestricted height.
     */
    public final int measureTransHeight(TranslateParagraph p1) {
        if (p1 == null) {
            return 0;
        }
        int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
        ItemTransView tempView = new ItemTransView(activityRef.get());
        tempView.setTransContent(p1.getParaghStr());
        tempView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), // 宽度不超过屏幕宽
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 高度自适应
        return tempView.getMeasuredHeight();

    }

    public final void enableSelectableText() {
        rootLayout.setEnabled(true);
    }


    /**
     * 显示导出对话框
     */
    public final void showExportDialog(String digest) {
        exportDialog = new ExportContributionDialog(this);
        ExportSession exportSession = new ExportSession();
        exportSession.setMediaId(digest);
        String title = titleView2.getText().toString();
        // The share link field receives the order id.
        exportSession.setShareLink(mediaInfo.getOrderId());
        exportSession.setExtraParams(paragraphAdapter.getSpeakers());
        exportSession.setMediaTitle(title);
        exportSession.setParagraphs(paragraphs);
        exportSession.setPublic(isShowing);
        exportSession.setEditable(isAutoPlay);
        exportDialog.setExportSession(exportSession);
        exportDialog.setExportListener(new ExportContributionDialog.ExportListener() {
            @Override
            public void onExport(String title, String content, String fileName, String format) {
                // Export needs network and is ignored on a fast double click; the dialog is closed
                // before shareText runs.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastHelper.showFailToast(AudioDetailActivity.this,
                            R.string.popup_no_net_work);
                    return;
                }
                if (!isFastDoubleClick()) {
                    if (exportDialog.isShowing()) {
                        exportDialog.closeDialog();
                    }
                    shareText(title, content, fileName, format);
                }
            }
        });
        exportDialog.show();
    }


    public final void setMoreEnabled(boolean state) {
        binding.moreButton.setEnabled(state);
    }

    public final void loadMediaInfo() {

        // The stored record for the same file id replaces the current one; if none is found,
        // mediaInfo and orderId keep their previous values.
        MediaInfo mediaInfo1 = MediaInfoManager.getInstance().findByFileId(mediaInfo.getFileId()
        );
        if (mediaInfo1 != null) {
            mediaInfo = mediaInfo1;
            this.orderId = mediaInfo.getOrderId();
        }
        // With an order id, loading goes through loadOrderInfo and initListeners is not called
        // here.
        if (!TextUtils.isEmpty(orderId)) {
            loadOrderInfo();
            return;
        }
        initListeners();
    }


    public final void applySpeed(String speedStr) {
        String[] speeds = {"0.5x", "1.0x", "1.25x", "1.5x", "2.0x"};  // 速度档位
        String speedText1;// 速度显示文本
        switch (speedStr) {
            case "2.0x":  // 2倍速
                speedText1 = speeds[4];
                audioPlayer.setSpeed(2.0f, 1.0f);
                break;
            case "1.5x":  // 1.5倍速
                speedText1 = speeds[3];
                audioPlayer.setSpeed(1.5f, 1.0f);
                break;
            case "1.25x":  // 1.25倍速
                speedText1 = speeds[2];
                audioPlayer.setSpeed(1.25f, 1.0f);
                break;
            case "1.0x":  // 1.0倍速（默认）
                speedText1 = speeds[1];
                audioPlayer.setSpeed(1.0f, 1.0f);
                break;
            case "0.5x":  // 0.5倍速
                speedText1 = speeds[0];
                audioPlayer.setSpeed(0.5f, 1.0f);
                break;
            // An unknown value leaves the player speed unchanged and only shows "1x".
            default:
                speedText1 = "1x";
        }

        // 更新速度显示文本（比如：1.0x、1.25x）
        speedText.setText(speedText1);
    }


    /**
     * 隐藏 speakerView（带渐变动画）
     */
    public final void hideSpeakerTip() {
        // Fades out over 100 ms and sets the view to GONE only when the fade ends, so it keeps its
        // space during the fade.
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(binding.speakerView, "alpha", 1f, 0f);
        alphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.speakerView.setVisibility(View.GONE);
            }
        });
        alphaOut.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaOut.setDuration(100);
        alphaOut.start();
    }


    /**
     * x is a percentage (0 to 100) of duration; e.g. duration 200000 ms and x 25 give 50000 ms. A
     * progress of 0 or less is shown as "00:00".
     */
    public final void updateSeekTime(boolean isShowProgress, float x) {
        // 按进度百分比（0~100）换算当前进度（毫秒）
        int progress = Math.round(1f * this.duration * x / 100);
        // 格式化总时长

        String durationStr = DateUtil.ms2HourMinSecDes(this.duration);

        // 格式化当前进度；若进度无效则显示 "00:00"

        String progressStr = progress > 0 ? DateUtil.ms2HourMinSecDes(progress) : "00:00";
        DebugLog.i("setSeekBarDuration", "isShowProgress=>" + isShowProgress + "=progress=>" + x + "duration=" + progress + "==>" + durationStr);
        this.currentTimeView.setText(progressStr);
        this.totalTimeView.setText(durationStr);
    }


    /**
     * 刷新列表中可见的段落；滚动到最后一段时重置并绑定进度。
     */
    public void refreshVisibleParagraphs() {
        // Any exception in this refresh is swallowed, so a failed refresh leaves the list as it
        // was.
        try {
            if (paragraphs.size() == 0) {
                return;
            }
            if (paragraphAdapter == null) {
                return;
            }
            layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Reaching the last paragraph resets the recorder and binds the seek bar again.
            if (last == paragraphs.size() - 1) {
                resetRecorder();
                this.bindSeekBar();
            }
            if (hasSentences) {
                try {
                    refreshVisibleItems();
                } catch (Exception ignored) {
                }
            } else {
                // No refresh is done while the image preview is showing.
                if (binding.previewPictureView.getVisibility() != View.VISIBLE) {
                    // Deferred while RecyclerView is computing layout, because notifying during
                    // layout throws.
                    if (binding.listView.isComputingLayout()) {
                        // 列表正在布局时延后刷新
                        binding.listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The range starts at position 1, skipping the first row of the
                                // adapter.
                                paragraphAdapter.notifyItemRangeChanged(1, displayParagraphs.size() - 1);
                            }
                        });
                    } else {
                        paragraphAdapter.notifyItemRangeChanged(1, displayParagraphs.size() - 1);
                    }
                }
            }
            scrollToCenter(binding.listView);
        } catch (Exception ignored) {

        }
    }

    public final void setShareEnabled(boolean state) {
        binding.shareButton.setEnabled(state);
    }

    @Override
    public void showInfo(String title, String message) {
        binding.refreshView.e0(true);
        binding.refreshView.d0();
        isPlaying = true;
        // An empty order id leads to requestLoadState, otherwise requestDefaultPosition; both run
        // on the UI thread.
        if (TextUtils.isEmpty(mediaInfo.getOrderId())) {
            runOnUiThread(this::requestLoadState);
        } else {
            runOnUiThread(this::requestDefaultPosition);
        }
        refreshHeaderView();
    }


    /**
     * 绑定各按钮点击事件监听器。
     */
    public final void bindClickListeners() {
        binding.backLayout.setOnClickListener(this);
        binding.moreButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.locationLayout.setOnClickListener(this);
        binding.editButton.setOnClickListener(this);
        binding.revokeButton.setOnClickListener(this);
        binding.saveEditResultLayout.setOnClickListener(this);
        binding.translationButton.setClickable(false);
        binding.translationButton.setSelected(true);
        binding.translationButton.setOnClickListener(this);
        binding.backCurrentButton.setOnClickListener(this);
        binding.previewPictureView.setOnClickListener(this::onCloseClicked);
    }

    /**
     * 预览所有段落的图片，并定位到被点击的图片
     */
    public final void showImagePreview() {
        binding.listView.clearFocus();
        KeyboardUtils.hideSoftInput(AudioDetailActivity.this);

        List<RspImage> imageList = new ArrayList<>();
        int initPosition = 0;
        if (paragraphs != null) {
            for (int i = 0; i < paragraphs.size(); i++) {
                List<RspImage> images = paragraphs.get(i).getImages();
                if (images != null) {
                    imageList.addAll(images);
                }
            }
            // 累加前面段落的图片数，得到被点击图片在全部图片中的位置
            for (int i = 0; i < paragraphs.size(); i++) {
                // initPosition is the count of images in all paragraphs before imageParagraphIndex
                // plus imageIndex; e.g. paragraphs with 2 and 3 images, click on image 1 of
                // paragraph 1, gives 2 + 1 = 3.
                if (i == imageParagraphIndex) {
                    initPosition += imageIndex;
                    break;
                } else {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        initPosition += images.size();
                    }
                }
            }
        }

        binding.previewPictureView.setImageList(imageList);
        // Delete and save inside the preview are offered only once dataReady is true.
        if (!dataReady) {
            binding.previewPictureView.setDeleteEnabled(false);
            binding.previewPictureView.setSaveEnabled(false);
        } else {
            binding.previewPictureView.setDeleteEnabled(true);
            binding.previewPictureView.setSaveEnabled(true);
        }
        selectedImageIndex = initPosition;
        binding.previewPictureView.setCurrentItem(initPosition);
        // The preview is set up while INVISIBLE and only shown 100 ms later through
        // setPreviewVisible(true).
        binding.previewPictureView.setVisibility(View.INVISIBLE);
        binding.previewPictureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.previewPictureView.findFocus();
                setPreviewVisible(true);
            }
        }, 100);
    }


    public final void initImageSync() {
        // A new manager is built only when there is none or its getUploadUrl() differs from the
        // current order id.
        if (imageSyncManager != null && imageSyncManager.getUploadUrl().equals(mediaInfo.getOrderId())) {
            return;
        }
        imageSyncManager = new ImageSyncManager(this, mediaInfo.getOrderId());
        imageSyncManager.setSyncCallback(new ImageCallback() {
            @Override
            public void onImageSelected(RspImage image) {
                //删除原Bean对象
                previewImages.remove(image);
                binding.previewPictureView.setImageList(previewImages);
                // Every paragraph is scanned, and the image is removed from whichever list
                // contains it.
                for (int i = 0; i < paragraphs.size(); i++) {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        if (images.contains(image)) {
                            //删除带图标数据源
                            images.remove(image);
                            // Notifying RecyclerView while it computes layout throws
                            // IllegalStateException, so the change is posted to run after the
                            // layout pass.
                            if (binding.listView.isComputingLayout()) {
                                // A copy of i is needed because the loop variable cannot be
                                // captured by the anonymous Runnable.
                                int finalPosition2 = i;
                                binding.listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Adapter position 0 is not a paragraph, so paragraph i is
                                        // at adapter position i + 1.
                                        paragraphAdapter.notifyItemChanged(finalPosition2 + 1);
                                    }
                                });
                            } else {
                                paragraphAdapter.notifyItemChanged(i + 1);
                            }

                        }
                    }
                }
                onPreviewImagesChanged();
            }


            @Override
            public void onImageRemoved(RspImage model) {
                // One entry is added per call, so pathList.size() grows by one each time;
                // updateProgress compares that size with imageChangeNum.
                pathList.add("");
                DebugLog.d("mImageSyncManager", "onSuc == " + JsonUtils.toJson(model));

                for (int i = 0; i < imageListAdapter.getData().size(); i++) {
                    // Matches by reference (==), not equals, so only the very same object is
                    // refreshed.
                    if (imageListAdapter.getData().get(i) == model) {
                        if (binding.listView.isComputingLayout()) {
                            int finalI1 = i;
                            binding.listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageListAdapter.notifyItemChanged(finalI1);
                                }
                            });
                        } else {
                            imageListAdapter.notifyItemChanged(i);
                        }
                    }
                }
                for (int i = 0; i < paragraphs.size(); i++) {
                    List<RspImage> images = paragraphs.get(i).getImages();
                    if (images != null) {
                        if (images.contains(model)) {
                            if (binding.listView.isComputingLayout()) {
                                int finalI = i;
                                binding.listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        paragraphAdapter.notifyItemChanged(finalI + 1);
                                    }
                                });
                            } else {
                                paragraphAdapter.notifyItemChanged(i + 1);
                            }
                        }
                    }
                }
                setImageChanged(true);
            }


        });


    }

    // 根据当前播放段落的方向显示“回到当前位置”按钮
    public final void updateBackButton() {
        // With no paragraphs, the button keeps whatever visibility it already had.
        if (paragraphAdapter.getParagraphCount() > 0) {
            // Direction 0 always hides the button; 1 shows the down icon and -1 the up icon.
            if (getPlayingDirection() == 0) {
                binding.backCurrentButton.setVisibility(View.GONE);
            } else {
                // The button is hidden while more items load, while sentences are present, while
                // editing, or while the player exists but is paused.
                boolean shouldHide = (isLoadingMore || hasSentences || editing) ||
                        (audioPlayer != null && !audioPlayer.isPlaying());
                if (shouldHide) {
                    binding.backCurrentButton.setVisibility(View.GONE);
                } else {
                    if (getPlayingDirection() == 1) {
                        binding.backCurrentButton.setImageResource(R.drawable.icon_back_down);
                    }
                    if (getPlayingDirection() == -1) {
                        binding.backCurrentButton.setImageResource(R.drawable.icon_back_top);
                    }
                    binding.backCurrentButton.setVisibility(View.VISIBLE);

                }


            }
        }
    }

    @Override
    public void updateProgress(int textChangeNum, int imageChangeNum, int tagChangeNum) {
        isRefreshing = false;
        hideLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sycnSuccess", "是");
        // In edit mode the edit-session states are moved into normalHistory before the undo
        // buttons are refreshed, so editHistory is empty afterwards.
        if (paragraphAdapter.isEditMode()) {
            normalHistory.addAll(editHistory);
            editHistory.clear();
            updateUndoButtons();
        }
        // hasChanges is reset here, so leaving edit mode and the save toast happen only once per
        // sync.
        if (hasChanges) {
            paragraphAdapter.setEditMode(false);
            animateToolbar(false);
            hasChanges = false;
            updateEditButtons(true);
            ToastHelper.showWarnToast(activityRef.get(), R.string.toast_save_successful);
        }
        // 变更已全部同步则清空，否则继续同步
        if (textChangeNum == addedTags.size() && imageChangeNum == pathList.size() && tagChangeNum == changedTags.size()) {
            addedTags.clear();
            pathList.clear();
            changedTags.clear();
            return;
        }
        maybeSync(true);
    }


    /**
     * 读取外部 Activity 传入的音频信息，并初始化基础路径。
     */
    public final void readIntentData() {
        mediaInfo = (MediaInfo) getIntent().getSerializableExtra("audio_info");
        MediaInfo mediaInfo1 = MediaInfoManager.getInstance().findByFileId(mediaInfo.getFileId()
        );
        if (mediaInfo1 != null) {
            mediaInfo = mediaInfo1;
            this.orderId = mediaInfo.getOrderId();
        }
        if (mediaInfo != null) {
            audioPath = mediaInfo.getPath();
            this.orderId = mediaInfo.getOrderId();
        }
    }

    public final void setLocationEnabled(boolean state) {
        binding.locationLayout.setEnabled(state);
    }

    public final void initKeyboardListener() {
        KeyboardHelper.register(activityRef.get(), new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int selectionEnd) {
                DebugLog.d("loadData == ", "-----keyBoardShow");
                if (paragraphAdapter.isEditMode()) {
                    updateEditToolbar(false, true);
                }
            }

            // 键盘收起时提交标题重命名
            @Override
            public void onKeyboardHidden(int selectionEnd) {
                // A cursor position of -1 clears the edit cursor when the keyboard closes.
                if (paragraphAdapter.isEditMode()) {
                    paragraphAdapter.setCursorPosition(-1);
                }
                if (mediaInfo == null) return;
                // Repeated keyboard-hide events within the double-click window are dropped.
                if (isFastDoubleClick()) {
                    return;
                }
                // Without network the rename is not sent; the edit dialog is shown again with a
                // warning.
                if (!NetworkUtil.isNetworkAvailable()) {
                    showEditDialog();
                    ToastHelper.showWarnToast(activityRef.get(), R.string.status_no_network_desc);
                    return;
                }
                // The rename uses the current title text and the loading dialog shown just before.
                showLoadingDialog();
                viewModel
                        .renameMedia(titleView2.getText().toString(), mediaInfo, activityRef);

            }
        });
    }


    /**
     * 音轨分享
     */
    public final void shareAudioFile(String audioPath) {
        File audioFile = new File(audioPath);
        // A missing file only shows a toast; nothing is shared.
        if (!audioFile.exists()) {
            ToastUtils.showToast(resolveString(R.string.audio_error));
            return;
        }
        FileShare.shareFile(this, audioPath);
    }


    public final void initPath() {
        DebugLog.d("QXW", "initPath---------" + mediaInfo.toString());
        // A missing or empty path leaves audioPath and isCloud unchanged.
        if (TextUtils.isEmpty(mediaInfo.getPath()) || !new File(mediaInfo.getPath()).exists()) {
            return;
        }
        String path = mediaInfo.getPath();
        // .lyb 文件需追加后缀
        this.audioPath = path.endsWith(".lyb") ? path + StoragePaths.PATH_SUFFIX : path;
        // A local file was found, so the audio is marked as not cloud.
        isCloud = false;

    }

}
