package com.ralvafen.android.app.audio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.review.EventRecorder;
import app.audio.detail.AudioDetailViewModel;
import app.audio.detail.EditState;
import app.audio.detail.ExportDetailView;
import app.audio.detail.ImageListAdapter;
import app.audio.detail.ImageSyncManager;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.TextSpan;
import app.audio.detail.ViewSettings;
import app.databinding.ActivityDetailBinding;
import app.client.core.export.ExportTipHelper;
import app.client.core.fragment.ExportDialogFragment;
import app.upload.manager.MultiBlockManager;
import app.util2.ResourceUtil;
import app.util2.SpUtils2;
import app.ui.dialog.ToastHelper;
import app.audio.player.AudioDetailShareDialog;
import app.audio.player.MoreDialog;
import app.media.player.ExoMediaPlayer;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.customui.SpeedSettingPop;
import com.ralvafen.android.customui.dialog.DownloadDialog;
import com.ralvafen.android.entity.event.GoogleSuccessEvent;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.utils.ui.dialog.BaseCornorDialog;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.utils.KeyboardUtils;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail screen for one recording: plays the audio, shows its paragraphs, images and search hits,
 * and handles editing with undo. In paragraphHeights, slot 0 holds the header height and paragraph
 * i is at slot i + 1.
 */
public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding> implements ExportDetailView, View.OnClickListener {

    public static int STATE_NONE = -1;
    public static int MODE_NONE;
    public static int STATE_PAUSED = 1;
    public static int STATE_LOADING = 3;
    public static int KEY_BACK = 4;

    public MediaInfo mediaInfo;
    public RecyclerView imageRecycler;
    public ExoMediaPlayer audioPlayer;
    public View bottomLineView;
    public long duration;
    public ImageListAdapter imageAdapter;
    public SpeedSettingPop speedPopup;
    public NotesDetailAdapter paragraphAdapter;
    public ArrayList<Paragraph> paragraphs;
    public List<Paragraph> displayParagraphs;
    public WeakReference<Activity> weakActivity;
    public Paragraph currentParagraph;
    public String fileName;
    public long imageTime;
    public String fromType;
    public int currentParagraphIndex;
    public NetBroadcastReceiver networkReceiver;
    public WeakReference<Activity> activityRef;
    public boolean isReady;
    public DownloadDialog downloadDialog;
    public AudioDetailShareDialog exportHelper;
    public MoreDialog progressDialog;
    public NoteDetailHeaderView headerView;
    public Disposable progressDisposable;
    public TextView titleView2;
    public ExportTipHelper shareHelper;
    public ExportDialogFragment exportTask;
    public ImageSyncManager exportHelper2;
    public ImageView coverImage;
    public LinearLayout bottomContainer;
    public final String orderLabel;
    public final String audioName;
    public boolean highlightEnabled;
    public final int fixedSpacing;
    public Sentence selectedSentence;
    public boolean isCollapsed;
    public final int loadCount;
    public int centerOffset;
    public List<Integer> paragraphHeights;
    public List<Integer> transHeights;
    public boolean autoScrollEnabled;
    public boolean isHighlightLoaded;
    public List<EditState> editHistory;
    public List<EditState> normalHistory;
    public boolean isShowing;
    public boolean isAutoPlay;
    public boolean hasChanges;
    public String lastSearchText;
    public boolean isBackClicked;
    public boolean ignoreThrottle;
    public boolean dataReady;
    public boolean isPending;
    public boolean isLoadingMore;
    public int pageIndexA;
    public boolean isTranslating;
    public List<String> changedTags;
    public List<String> pathList;
    public List<String> addedTags;
    public boolean isSaving;
    public List<RspImage> imageList;
    public int imageCounter;
    public boolean isRefreshing;
    public long lastRefreshTime;
    public long seekTargetMs;
    public boolean isEdited;

    /**
     * Moves the selection to the sentence that holds character offset index of the paragraph text,
     * then seeks the player to that sentence's start time. Example: sentence lengths 5 and 7 with
     * index 8 picks sentence 1, at position 8 - 12 + 7 = 3.
     */
    public final void selectParagraphSentence(int index, Paragraph paragraph) {
        // Set before any early return, so auto scroll is turned back on even when the paragraph
        // has no sentences.
        autoScrollEnabled = true;
        if (paragraph != null && paragraph.getSentences() != null && paragraph.getSentences().size() > 0) {
            // Defaults used when index does not fall inside any sentence.
            paragraph.setSelectPosition(0);
            paragraph.setSelectSenIndex(0);
            String paraghStr = paragraph.getParaghStr();
            int paraTotalLen = 0;
            paraTotalLen += paraghStr.length();
            if (index < paraTotalLen) {
                // paraTotalLen equals paraghStr.length() here, so senOffSet is always equal to
                // index.
                int senOffSet = paraghStr.length() - (paraTotalLen - index);
                int senLen = 0;
                int senLastLen = 0;
                boolean isOver = false;
                for (int i = 0; i < paragraph.getSentences().size(); i++) {
                    String sentence = paragraph.getSentences().get(i).getContent();
                    senLen += sentence.length();
                    // The test is strict, so an offset on a boundary belongs to the earlier
                    // sentence. Index 5 with lengths 5 and 7 selects sentence 0 at position 5, its
                    // end.
                    if (senOffSet > senLen) {
                        continue;
                    }
                    senLastLen = senLen;
                    paragraph.setSelectSenIndex(i);
                    int senSetSelect = senOffSet - senLastLen + sentence.length();
                    DebugLog.d("NotesDetailAdapter == ", "senOffSet ---------" + senSetSelect);

                    paragraph.setSelectPosition(senSetSelect);
                    isOver = true;
                    break;
                }
                if (!isOver) {
                    int indexa = paragraph.getSentences().size() - 1;
                    if (indexa < 0) {
                        indexa = 0;
                    }
                    paragraph.setSelectSenIndex(indexa);

                }
            } else {
                // Index at or past the end of the paragraph text selects the last sentence, and
                // the position stays 0.
                paragraph.setSelectSenIndex(paragraph.getSentences().size() - 1);

            }
        }

        //根据当期选中句的index，更新选中句的状态，position，和段落背景,设置选中句的对象
        if (paragraph == null || paragraph.getSentences() == null) return;

        int selectIndex = paragraph.getSelectSenIndex();
        Sentence mSelLect = null;

        // Guards against a stored select index beyond the sentence list. In that case nothing is
        // highlighted and the player does not seek.
        if (selectIndex < paragraph.getSentences().size()) {
            mSelLect = paragraph.getSentences().get(selectIndex);
        }
        if (mSelLect == null) return;
        // Old highlights are cleared first, so only one sentence is marked at a time.
        clearHighlights();

        mSelLect.setHighLight(true);
        selectedSentence = mSelLect;
        currentParagraphIndex = paragraph.getIndex();
        paragraphAdapter.setSelectedSentence(selectedSentence);
        paragraphAdapter.setCursorPosition(index);
        paragraphAdapter.setSelectedParagraph(currentParagraphIndex);

        float startTime = selectedSentence.getStartTime();

        paragraphAdapter.setTextChangeEnabled(true);
        if (audioPlayer != null) {
            audioPlayer.seekTo((long) startTime);
        }
        isHighlightLoaded = true;
        DebugLog.d("loadData == ", "mHightSentence == " + new Gson().toJson(selectedSentence));
    }


    /**
     * Fades the picture preview over 100 ms. It is made VISIBLE before the fade-in and set to GONE
     * only after the fade-out ends, so both fades can be seen.
     */
    public final void setTitleVisibleAnimated(boolean isVisible) {
        if (isVisible) {
            binding.previewPictureView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.previewPictureView, "alpha", 0f, 1f);
            animator.setDuration(100);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.previewPictureView, "alpha", 1f, 0f);
            animator.setDuration(100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.previewPictureView.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * 刷新正在显示的段落（高亮，状态等）
     */
    public final void refreshVisibleItems() {
        // Rebinds only the rows on screen. Rows that are off screen pick up the new state when
        // they are next bound.
        for (int i = 0; i < binding.listView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = binding.listView.getChildViewHolder(binding.listView.getChildAt(i));
            //只处理段落的ViewHolder
            if (viewHolder instanceof NotesDetailAdapter.ContentViewHolder) {
                int position = viewHolder.getAdapterPosition();
                NotesDetailAdapter.ContentViewHolder holder = (NotesDetailAdapter.ContentViewHolder) viewHolder;
                // Skips holders whose adapter position is past the end of displayParagraphs.
                if (displayParagraphs.size() > position) {
                    paragraphAdapter.bindParagraph(displayParagraphs.get(position), holder, position);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker. Each selected path becomes an image stamped with imageTime.
        if (requestCode == 10001 && data != null) {
            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
            if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                List<RspImage> extraImages = new ArrayList<>();
                for (String path : stringArrayListExtra) {
                    RspImage image = new RspImage();
                    image.setLocalPath(path);
                    image.setTime(imageTime);

                    extraImages.add(image);
                }
                // Images are added to the paragraph only when one is current. The picked images
                // are still handed to exportHelper2 and the list is still refreshed.
                if (currentParagraph != null) {
                    imageList.addAll(extraImages);
                    sortImages(imageList);

                    currentParagraph.getImages().addAll(extraImages);
                    sortImages(currentParagraph.getImages());

                    int height = measureItemHeight(currentParagraph);
                    // The + 1 skips slot 0, which holds the header height.
                    paragraphHeights.set(currentParagraph.getIndex() + 1, height);
                    notifyParagraphChanged(true);
                }
                if (exportHelper2 != null) {
                    exportHelper2.addImages(extraImages);

                }
                refreshImageList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        EventRecorder.getInstance().markPendingReview("from_back");

        // Back closes the top layer first: the audio list, then the picture preview. In edit mode
        // it is ignored. With search open it resets the view. Only after all of these does it
        // leave the screen.
        if (binding.audioListLayout.getVisibility() == View.VISIBLE) {

            binding.audioListLayout.setVisibility(View.GONE);
            hideAudioList();

        } else if (binding.previewPictureView.getVisibility() == View.VISIBLE) {
            setTitleVisibleAnimated(false);
        } else {
            // Back does nothing while editing. Editing ends through the save button.
            if (paragraphAdapter != null && paragraphAdapter.isEditMode()) {
                return;
            }
            if (binding.searchView.isShowing()) {
                resetToDefaultView();
                return;
            }
            updateEditFlags(false, true);
            if (paragraphs != null) {
                paragraphs.clear();
            }

            super.onBackPressed();
            "4".equals(fromType);
        }
    }

    @Override
    public void onClick(View v) {

        // Every click hides the keyboard and the speed popup before its action runs.
        KeyboardUtils.hideSoftInput(weakActivity.get());
        speedPopup.dismiss();
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.iv_search:
                binding.searchView.show();
                binding.searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_edit:

                if (isTranslating) {
                    ToastUtils.showToast(getString(R.string.tanslating_tips));
                    return;
                }
                // Entering edit mode resets the screen and drops the normal undo history, so undo
                // there cannot go back past this point.
                autoScrollEnabled = true;
                reloadAudio();
                onReset();
                normalHistory.clear();
                viewModel.clearHighlights();


                break;
            case R.id.iv_more:
                if (!isFastDoubleClick()) {
                    showMoreDialog();
                }
                break;

            case R.id.fl_save_edit_result:
                //保存点击
                KeyboardUtils.hideSoftInput(this);
                if (paragraphAdapter != null && paragraphAdapter.isEditMode()) {
                    // Tag and path changes count as changes even when there is no text edit
                    // history.
                    boolean needSave = !changedTags.isEmpty() || !pathList.isEmpty() || !addedTags.isEmpty();
                    // With nothing changed, edit mode is left directly and no sync is started.
                    if (!(editHistory.size() > 0) && !needSave) {
                        viewModel.clearHighlights();
                        editHistory.clear();
                        hasChanges = false;
                        paragraphAdapter.setEditMode(false);
                        setEditEnabled(false);
                        pageIndexA = 0;
                    } else {
                        DebugLog.e("zqz", "修改了");
                        hasChanges = true;

                        // The loading spinner is shown only when there are text edits to save.
                        if (editHistory.size() > 0) {
                            showLoading();
                        }

                        if (isReady) {
                            List<Paragraph> items = viewModel.getHighlightedItems(paragraphs);
                            if (items != null && items.size() > 0) {
                                // Translation blocks further editing until it finishes. The check
                                // at the top of iv_edit reads this flag.
                                isTranslating = true;    //如果有翻译项，那么则不能修改，只有翻译结束
                            }
                        }
                        syncTextAsync(true);
                    }

                    KeyboardUtils.hideSoftInput(this);
                }
                new HashMap<>();
                break;

            case R.id.iv_detail_share://分享
                shareNote();
                SpUtils2.putBoolean(this, "export_has_show", true);

                if (!isFastDoubleClick()) {
                    showShareDialog();
                }
                break;

            case R.id.iv_detail_revoke://撤销
                undoLastChange();
                break;
            case R.id.iv_back_current:
                speedPopup.dismiss();
                autoScrollEnabled = true;

                isBackClicked = true;
                // The play state is read before updateEditFlags runs, so the restore step gets the
                // state from before the click.
                boolean wasPlaying = audioPlayer.isPlaying();
                updateEditFlags(false, false);
                scrollToCenterInstant(binding.listView);
                // The 50 ms delay lets the instant scroll settle before the view is restored.
                binding.listView.postDelayed(() -> callRestoreView(this, wasPlaying, true), 50);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeRedPoint();
        if (null != progressDialog && progressDialog.isDialogShowing()) {
            progressDialog.dismiss();
        }
        unregisterNetworkReceiver();
        releaseShareHelper();
        // The player is set to null after release, so later null checks such as the one in
        // selectParagraphSentence skip it.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // An already disposed subscription is left alone.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        if (viewModel != null) {
            viewModel.clear2();
        }
        if (exportHelper2 != null) {
            exportHelper2.clearQueue();
            exportHelper2 = null;
        }
        binding.seekBar.release();
        EventBus.getDefault().unregister(this);
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }


    }

    /**
     * Runs on the main thread. The export dialog is marked as successful only while it is showing
     * or attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleSuccessEvent event) {
        if (exportTask != null) {
            if (exportTask.isShowingDialog() || exportTask.isAdded()) {
                exportTask.setSuccess(true);
            }
        }
        showStatusCode(10003);
        resetState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            KeyboardUtils.hideSoftInput(this);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the speed popup only on the first key event and only while the popup
            // reports state 3. Otherwise the key goes to the default handling.
            if (event.getRepeatCount() == 0 && speedPopup.getState() == 3) {
                speedPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        removeRedPoint();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.seekBar.start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(mediaInfo.getOrderId())) {
            ViewSettings settings = new ViewSettings();
            settings.setOpenSpeaker(isShowing);
            settings.setOpenTimeStamp(isAutoPlay);
        }
        KeyboardUtils.hideSoftInput(this);
        DebugLog.e("twq", "timer onStop");
    }

    @Override
    public void showHighlights(List<TextSpan> spans, Map<Integer, List<TextSpan>> spanMap) {
        if (paragraphAdapter != null) {
            paragraphAdapter.setHighlightRanges(spans, spanMap);
        }
        String content = null;
        // A null list means no hits. The count text then reads 0 and all highlight ranges are
        // cleared.
        if (spans != null) {

            paragraphAdapter.setHighlightStyle(0);
            // One hit uses the singular string. More than 999 hits shows "999+" instead of the
            // number.
            if (spans.size() == 1) {
                content = String.format(ResourceUtil.getString3(R.string.search_result), String.valueOf(spans.size()));
            } else if (spans.size() > 999) {
                content = String.format(ResourceUtil.getString3(R.string.search_results), "999+");
            } else {
                content = String.format(ResourceUtil.getString3(R.string.search_results), String.valueOf(spans.size()));

            }
            binding.speakerView.setAllCount(spans.size());

            // The view jumps to the first hit whenever any results arrive.
            viewModel.showParagraphAt(0);
            updateSearchCount();
        } else {
            content = String.format(ResourceUtil.getString3(R.string.search_results), String.valueOf(0));
            paragraphAdapter.clearHighlightRanges();
            updateSearchCount();
        }
        binding.searchCountText.setVisibility(View.GONE);
        binding.searchCountText.setText(content);
    }

    public final void shareNote() {
        if (shareHelper != null) {
            shareHelper.show();
        }
    }


    public final void loadOrderInfo() {
        if (viewModel != null && !TextUtils.isEmpty(mediaInfo.getOrderId())) {
            viewModel.loadMediaInfo(mediaInfo.getOrderId());
        }
    }

    public final void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }


    @Override
    public void dismissDialog() {
        isSaving = false;
        maybeSync(false);
    }

    public final void refreshImageList() {
        if (imageAdapter != null) {
            // Calling notifyDataSetChanged while RecyclerView is computing layout throws
            // IllegalStateException, so in that case the call is posted to run after the layout
            // pass.
            if (imageRecycler.isComputingLayout()) {
                imageRecycler.post(new Runnable() {
                    @Override
                    public void run() {

                        getImageAdapter(AudioDetailActivity.this).notifyDataSetChanged();
                    }
                });
            } else {
                imageAdapter.notifyDataSetChanged();

            }

        }
        // The image strip and its divider line are shown only when there are images.
        if (imageList.size() == 0) {
            imageRecycler.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
        } else {
            imageRecycler.setVisibility(View.VISIBLE);
            bottomLineView.setVisibility(View.VISIBLE);
        }
        int height = headerView.getMeasuredHeight();
        // Slot 0 of paragraphHeights is the header. It is replaced only when the measured height
        // has changed.
        if (paragraphHeights.size() > 0 && height != paragraphHeights.get(0)) {
            paragraphHeights.remove(0);
            paragraphHeights.add(0, height);
        }
    }

    public final void saveAndRefresh() {
        showStatusCode(10003);
        resetState();
        MultiBlockManager.getInstance().insertTask(mediaInfo, true);

    }

    /**
     * Restores the most recent snapshot and removes it from the list. Edit mode uses editHistory
     * and normal mode uses normalHistory. With an empty list only the selection, icons and list
     * are refreshed, and the scroll offset stays 0.
     */
    public final void undoLastChange() {
        int dy = 0;
        if (paragraphAdapter.isEditMode()) {
            if (editHistory.size() > 0) {
                List<EditState> temp = editHistory;
                if (paragraphAdapter != null) {
                    // Every field is read from the last snapshot, so the selection, text, speakers
                    // and heights all come from the same state.
                    paragraphAdapter.setSelectedSentence(temp.get(temp.size() - 1).getSentence());
                    paragraphAdapter.setCursorPosition(temp.get(temp.size() - 1).getSelection());
                    paragraphAdapter.setSelectedParagraph(temp.get(temp.size() - 1).getParaIndex());
                }

                paragraphAdapter.setSpeakers(temp.get(temp.size() - 1).getSpeakerList());
                paragraphs.clear();
                paragraphs.addAll(temp.get(temp.size() - 1).getResultStr());
                // Only the edit mode branch restores highlighted paragraphs.
                viewModel.setHighlightedParagraphs(temp.get(temp.size() - 1).getChangedRedoList());
                dy = temp.get(temp.size() - 1).getTotalDy();
                paragraphHeights.clear();
                paragraphHeights.addAll(temp.get(temp.size() - 1).getItemHeightList());
                transHeights.clear();
                transHeights.addAll(temp.get(temp.size() - 1).getTransHeightList());
                temp.remove(temp.size() - 1);
                new HashMap<>();

            }
        } else {
            if (normalHistory.size() > 0) {
                List<EditState> temp = normalHistory;
                if (paragraphAdapter != null) {
                    paragraphAdapter.setSelectedSentence(temp.get(temp.size() - 1).getSentence());
                    paragraphAdapter.setCursorPosition(temp.get(temp.size() - 1).getSelection());
                    paragraphAdapter.setSelectedParagraph(temp.get(temp.size() - 1).getParaIndex());
                }
                paragraphs.clear();
                paragraphs.addAll(temp.get(temp.size() - 1).getResultStr());
                paragraphAdapter.setSpeakers(temp.get(temp.size() - 1).getSpeakerList());
                dy = temp.get(temp.size() - 1).getTotalDy();
                paragraphHeights.clear();
                paragraphHeights.addAll(temp.get(temp.size() - 1).getItemHeightList());
                transHeights.clear();
                transHeights.addAll(temp.get(temp.size() - 1).getTransHeightList());
                temp.remove(temp.size() - 1);
                new HashMap<>();
            }
        }
        clearSelection();
        updateRevokeIcons();
        notifyParagraphChanged(true);
        // Scrolls by the snapshot's total offset minus centerOffset over 250 ms.
        binding.listView.smoothScrollBy(0, dy - centerOffset, new AccelerateInterpolator(), 250);
        // Outside edit mode an undo is synced right away and confirmed with a toast. In edit mode
        // it waits for save.
        if (!paragraphAdapter.isEditMode()) {
            syncTextAsync(true);
            ToastHelper.showWarnToast(activityRef.get(), R.string.toast_undo_successful);


        }
    }


    public final void releaseShareHelper() {
        shareNote();
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    /**
     * Schedules a seek only when highlighting is on and the time falls outside the selected
     * sentence. The bounds are exclusive, so a time equal to the start or end counts as outside.
     * With no selected sentence it always schedules.
     */
    public final void seekIfOutsideSentence(long actualTime) {
        if (!highlightEnabled) return;
        if (selectedSentence == null || actualTime <= selectedSentence.getStartTime() || actualTime >= selectedSentence.getEndTime()) {
            scheduleSeek(actualTime);
        }
    }

    /**
     * 显示删除对话框，确认用户是否要删除当前的笔记
     */
    public final void showDeleteDialog() {
        final BaseCornorDialog deleteDialog = new BaseCornorDialog(
                activityRef.get(),
                ResourceUtil.getString3(R.string.delete_note),
                ResourceUtil.getString3(R.string.delete_note_comfirm),
                ResourceUtil.getString3(R.string.warn_dialog_delete),
                R.style.MyDialog);

        deleteDialog.setButtons(
                ResourceUtil.getString3(R.string.warn_dialog_cancel),
                ResourceUtil.getString3(R.string.delete),
                Gravity.CENTER);

        deleteDialog.setActionListener(new BaseCornorDialog.DialogActionListener() {
            // Confirm deletes the current media and passes the weak activity reference. Cancel
            // does nothing.
            @Override
            public void onConfirm() {
                ((AudioDetailViewModel) getPresenter(AudioDetailActivity.this))
                        .deleteMedia(getMediaInfo(AudioDetailActivity.this), AudioDetailActivity.this.activityRef);
            }

            @Override
            public void onCancel() {

            }
        });

        deleteDialog.setConfirmColor(getResources().getColor(R.color.color_FF2828));
        deleteDialog.show();
    }

    @Override
    public void showLoading() {
        LoadingManager.newInstance().show(activityRef.get());
        DebugLog.d("twq", "showLoading: " + activityRef.get());
    }
}
