package com.ralvafen.android.app.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.ExoMediaPlayer;
import app.audio.detail.NotesDetailAdapter;
import app.audio.detail.AppUtils2;
import app.audio.detail.ExportDetailView;
import app.audio.detail.AudioDetailViewModel;
import app.audio.player.AudioDetailShareDialog;
import app.util2.CollectionUtil;
import app.config.NetworkUtil;
import app.review.EventRecorder;
import app.data.media.MediaInfoManager;
import app.databinding.ActivityDetailBinding;
import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.entity.event.RefreshRecordEvent;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDetailActivity extends BaseVMActivity<AudioDetailViewModel, ActivityDetailBinding>
        implements View.OnClickListener, ExportDetailView {

    public static int STATE;
    public static int STATE_PAUSED = 2;
    public static int MODE_NONE = 1;
    public static int STATE_PLAYING = 3;
    public static int STATE_LOADING = 4;

    public MediaInfo mediaInfo;
    public ExoMediaPlayer audioPlayer;
    public TextView selectedTextView;
    public NotesDetailAdapter paragraphAdapter;
    public List<Paragraph> displayParagraphs;
    public String audioPath;
    public SpeedyLinearLayoutManager layoutManager;
    public WeakReference<Activity> activityRef;
    public AudioDetailShareDialog shareDialog;
    public NoteDetailHeaderView headerView;
    public final String logTag;
    public final int fixedSpacing;
    public final int maxSeekOffset;
    public final int expandedHeight;
    public final int collapsedHeight;
    public Sentence selectedSentence;
    public int paragraphSpacing;
    public int centerOffset;
    public List<Integer> paragraphHeights;
    public List<Integer> highlightIndexes;
    public boolean autoScrollEnabled;
    public boolean progressVisible;
    public boolean isShowing;
    public boolean isAutoPlay;
    public String audioName;
    public boolean hasSentences;
    public boolean ignoreThrottle;
    public boolean isEdited;
    public int imageCounter;
    public long lastScrollTime;
    public long lastRefreshTime;
    public boolean isModeSwitch;

    /**
     * Keeps the selected sentence in view by scrolling the list so the sentence's vertical middle
     * sits about a quarter of the way down. The position is computed from measured paragraph
     * heights rather than from laid-out children, so off-screen paragraphs count too.
     */
    public final void scrollToCenter(RecyclerView view) {
        if (!autoScrollEnabled) {
            return;
        }
        // 未忽略节流时，200ms 内只处理一次
        if (!ignoreThrottle) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastScrollTime < 200L) {
                return;
            }
            lastScrollTime = currentTimeMillis;
        }
        if (paragraphAdapter != null && paragraphAdapter.getSelectedParagraph() >= 0) {
            if (CollectionUtil.isListEmpty(displayParagraphs)) {
                return;
            }
            // firstPos is also used further down, in edit mode, to decide whether the selected
            // paragraph is already visible.
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            DebugLog.d("loadData == ", "-----------mAdapter.getSelectionParagraph() === " + paragraphAdapter.getSelectedParagraph());
            if (paragraphAdapter.getSelectedParagraph() > displayParagraphs.size() - 1) {
                return;
            }
            // The selected paragraph's text is laid out in a detached TextView so that line bounds
            // can be read for any sentence, even one that is not on screen. getLayout() below is
            // used without a null check, so createTextView must return a view that has already
            // been laid out.
            TextView firstChildView = createTextView(displayParagraphs.get(paragraphAdapter.getSelectedParagraph()).getParaghStr());
            layoutManager.findLastCompletelyVisibleItemPosition();
            // The speaker row's height is read from the first visible item, but never from
            // position 0. If that item has no view yet, the whole scroll is skipped.
            int childAt = 1;
            if (firstPos > 0) {
                childAt = firstPos;
            }

            View itemView = layoutManager.findViewByPosition(childAt);
            if (itemView == null) {
                return;
            }

            RelativeLayout speaker = itemView.findViewById(R.id.rl_detail_speaker);
            if (firstChildView != null && speaker != null) {
                if (!AppUtils2.isEmptyOrNull(firstChildView.getText().toString()) && selectedSentence != null) {
                    Layout mTextLayout = firstChildView.getLayout();
                    int top = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset());
                    Rect readBounds = new Rect();
                    mTextLayout.getLineBounds(top, readBounds);

                    Rect bottomBounds = new Rect();
                    int bottom = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset() + selectedSentence.getContent().length());
                    mTextLayout.getLineBounds(bottom, bottomBounds);
                    // Sentence middle is the average of its first line's top and last line's
                    // bottom within the paragraph. For example, a top of 40 and a bottom of 160
                    // give 100. The speaker row's height is added only when the row is shown,
                    // which is while showing, auto-playing or editing.
                    int allHeight = (readBounds.top + bottomBounds.bottom) / 2 + ((isShowing || isAutoPlay || paragraphAdapter.isEditMode()) ? speaker.getMeasuredHeight() : 0);
                    for (int i = 0; i < paragraphHeights.size(); ) {
                        if (i == paragraphAdapter.getSelectedParagraph()) {
                            break;
                        }
                        if (paragraphHeights == null || paragraphHeights.get(i) == null) {
                            i++;
                            continue;
                        }
                        // 累加选中段落之前各段落的高度与间距
                        allHeight += paragraphHeights.get(i);
                        allHeight += imageCounter * displayParagraphs.get(i).getImages().size();
                        // In edit mode, spacing is added before every paragraph after the first
                        // while showing or auto-playing. Otherwise it is added only when getRl()
                        // is 0 or differs from the previous paragraph's value.
                        if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                            allHeight += paragraphSpacing;
                        }

                        i++;
                    }
                    int centerY = allHeight;
                    // 如果 sentence 在列表可见区域的0.25到0.7之间，则不滚动
                    if ((hasSentences || paragraphAdapter.isEditMode()) && audioPlayer != null && !audioPlayer.isPlaying()) {
                        if (hasSentences) {
                            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                                if (centerY >= centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.70) {
                                    DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                                    return;
                                }
                            }
                        }
                    } else {
                        if (centerY >= centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.70) {
                            DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                            return;
                        }
                    }
                    // A positive scrollY means the sentence is above the target line, and a
                    // negative one means it is below. For example, a view height of 1600,
                    // centerOffset 300 and centerY 1000 give 400 + 300 - 1000 = -400, and the list
                    // scrolls by +400.
                    int scrollY = view.getMeasuredHeight() / 4 + centerOffset - centerY;
                    if (scrollY == 0) {
                        return;
                    }
                    if (scrollY > 0) {
                        if (scrollY > centerOffset) {  // 如果滑动到第一行了，直接滚动到最上面
                            layoutManager.smoothScrollToPosition(mBinding.recyclerView, null, 0);
                        } else {
                            // The progressVisible flag swallows exactly one upward scroll and is
                            // then cleared.
                            if (progressVisible) {
                                progressVisible = false;
                                return;
                            }
                            int lastPos1 = layoutManager.findLastVisibleItemPosition();
                            // In edit mode, the list does not move while the selected paragraph
                            // lies strictly between the first and last visible positions, or when
                            // the shift would be under 500 px.
                            if (paragraphAdapter.isEditMode() && paragraphAdapter.getSelectedParagraph() > firstPos && paragraphAdapter.getSelectedParagraph() < lastPos1)
                                return;
                            if (paragraphAdapter.isEditMode() && Math.abs(scrollY) < 500) {
                                return;
                            }
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        }
                    } else {
                        DebugLog.d("loadData == centerY", "-----\u5411\u4e0a\u6eda\u52a8");
                        int allHeight1 = 0; // 计算整个layout的高度
                        // Total content height, built with the same spacing rule as above plus
                        // highlightIndexes when isReadyToSync() holds. The first paragraph never
                        // gets spacing or a highlight extra.
                        for (int i = 0; i < paragraphHeights.size(); ) {
                            if (i < displayParagraphs.size()) {
                                allHeight1 += paragraphHeights.get(i);
                                allHeight1 += imageCounter * displayParagraphs.get(i).getImages().size();
                                if (i > 0) {
                                    if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                            (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                                        allHeight1 += paragraphSpacing;
                                    }
                                    if (isReadyToSync()) {
                                        allHeight1 += highlightIndexes.get(i);
                                    }
                                }
                            }
                            i++;
                        }
                        // Near the end of the content, less than half a screen remains below the
                        // sentence. In that case the list scrolls to the last item if that item
                        // has an empty image list. If the list is null or has images, it scrolls
                        // by pixels instead.
                        if (view.getMeasuredHeight() / 2 > allHeight1 - centerY) {
                            if (displayParagraphs.get(displayParagraphs.size() - 1).getImages() != null && displayParagraphs.get(displayParagraphs.size() - 1).getImages().size() == 0)
                                view.smoothScrollToPosition(displayParagraphs.size() - 1);
                            else view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        } else {
                            DebugLog.d("loadData", "smoothScrollBy\uff1a----" + (-scrollY));
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 250);
                        }
                    }
                } else if (selectedSentence == null) {
                    view.smoothScrollBy(0, 0, new AccelerateInterpolator(), 250);
                }
            }
        }
    }

    @Override
    public void exitPage() {
        // Progress is saved only once the view model exists, so exiting before it is created saves
        // nothing.
        if (null != this.viewModel) {
            saveProgress();
        }
    }

    public final void onReset() {

    }

    /**
     * 网络状态接收器
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        /**
         * Reacts only to connectivity-change broadcasts. A null intent or any other action is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.e(AudioDetailActivity.getLogTag(AudioDetailActivity.this), "NetBroadcastReceiver:onReceive");
            if (intent == null) return;
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean isConnect = NetworkUtil.isNetworkAvailable();
                // A pending export is retried only when the network is back and an export helper
                // exists.
                if (isConnect && AudioDetailActivity.getExportHelper(AudioDetailActivity.this) != null) {
                    AudioDetailActivity.getExportHelper(AudioDetailActivity.this).retry();
                }
                // The state refresh is skipped in edit mode, so an edit in progress is not
                // disturbed.
                if (isConnect && AudioDetailActivity.getAdapter(AudioDetailActivity.this) != null
                        && !AudioDetailActivity.getAdapter(AudioDetailActivity.this).isEditMode()) {
                    AudioDetailActivity.callSetState(AudioDetailActivity.this, true);
                }
                if (AudioDetailActivity.getPlayer(AudioDetailActivity.this) != null) {
                    // Position and play state are captured before pause(), so the delayed restore
                    // can resume playback only if it was playing beforehand. This runs on any
                    // connectivity change, whether the network was lost or gained.
                    long currentPosition = AudioDetailActivity.getPlayer(AudioDetailActivity.this).getCurrentPosition();
                    boolean isPlaying = AudioDetailActivity.getPlayer(AudioDetailActivity.this).isPlaying();
                    AudioDetailActivity.getPlayer(AudioDetailActivity.this).pause();
                    // After 200 ms the player is read again, because it may have been cleared in
                    // the meantime. The restore is then skipped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AudioDetailActivity.getPlayer(AudioDetailActivity.this) != null) {
                                AudioDetailActivity.getPlayer(AudioDetailActivity.this).seekTo(currentPosition);
                                AudioDetailActivity.callRestoreState(AudioDetailActivity.this, isPlaying, true);
                            }
                        }
                    }, 200L);
                }
            }
        }
    }

    /**
     * Returns a new set, so callers can change it without touching the view model's set. Below API
     * 24 the stream API is unavailable and the result is always empty.
     */
    public final HashSet<Integer> getSelectedIds() {
        HashSet<Integer> selectedIds = new HashSet<>();
        HashSet<Integer> highlightedParagraphs = viewModel.getHighlightedParagraphs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            highlightedParagraphs.stream().forEach(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    selectedIds.add(integer);
                }
            });
        }
        return selectedIds;
    }

    /**
     * Same computation and rules as scrollToCenter, but every pixel scroll uses a duration of 0,
     * so it jumps at once. Scrolls to a position, at the top or the last item, are still smooth.
     */
    public final void scrollToCenterInstant(RecyclerView view) {
        if (!autoScrollEnabled) {
            return;
        }
        // 未忽略节流时，200ms 内只处理一次
        if (!ignoreThrottle) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastScrollTime < 200L) {
                return;
            }
            lastScrollTime = currentTimeMillis;
        }
        if (paragraphAdapter != null && paragraphAdapter.getSelectedParagraph() >= 0) {
            if (CollectionUtil.isListEmpty(displayParagraphs)) {
                return;
            }
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            DebugLog.d("loadData == ", "-----------mAdapter.getSelectionParagraph() === " + paragraphAdapter.getSelectedParagraph());
            if (paragraphAdapter.getSelectedParagraph() > displayParagraphs.size() - 1) {
                return;
            }
            TextView firstChildView = createTextView(displayParagraphs.get(paragraphAdapter.getSelectedParagraph()).getParaghStr());
            layoutManager.findLastCompletelyVisibleItemPosition();
            int childAt = 1;
            if (firstPos > 0) {
                childAt = firstPos;
            }

            View itemView = layoutManager.findViewByPosition(childAt);
            if (itemView == null) {
                return;
            }

            RelativeLayout speaker = itemView.findViewById(R.id.rl_detail_speaker);
            if (firstChildView != null && speaker != null) {
                if (!AppUtils2.isEmptyOrNull(firstChildView.getText().toString()) && selectedSentence != null) {
                    Layout mTextLayout = firstChildView.getLayout();
                    int top = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset());
                    Rect readBounds = new Rect();
                    mTextLayout.getLineBounds(top, readBounds);

                    Rect bottomBounds = new Rect();
                    int bottom = mTextLayout.getLineForOffset(selectedSentence.getSelectStartOffset() + selectedSentence.getContent().length());
                    mTextLayout.getLineBounds(bottom, bottomBounds);
                    int allHeight = (readBounds.top + bottomBounds.bottom) / 2 + ((isShowing || isAutoPlay || paragraphAdapter.isEditMode()) ? speaker.getMeasuredHeight() : 0);
                    for (int i = 0; i < paragraphHeights.size(); ) {
                        if (i == paragraphAdapter.getSelectedParagraph()) {
                            break;
                        }
                        if (paragraphHeights == null || paragraphHeights.get(i) == null) {
                            i++;
                            continue;
                        }
                        // 累加选中段落之前各段落的高度与间距
                        allHeight += paragraphHeights.get(i);
                        allHeight += imageCounter * displayParagraphs.get(i).getImages().size();
                        if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                            allHeight += paragraphSpacing;
                        }
                        i++;
                    }
                    int centerY = allHeight;
                    // 如果 sentence 在列表可见区域的0.25到0.7之间，则不滚动
                    if ((hasSentences || paragraphAdapter.isEditMode()) && audioPlayer != null && !audioPlayer.isPlaying()) {
                        if (hasSentences) {
                            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                                if (centerY >= centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.70) {
                                    DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                                    return;
                                }
                            }
                        }
                    } else {
                        if (centerY >= centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.25 && centerY < centerOffset + (mBinding.recyclerView.getMeasuredHeight() - mBinding.controllerLayout.getMeasuredHeight()) * 0.70) {
                            DebugLog.d("scrolllCenter", "view == sentence\u5728\u5c4f\u5e551/4\u52303/4\u4e2d\u95f4");
                            return;
                        }
                    }
                    int scrollY = view.getMeasuredHeight() / 4 + centerOffset - centerY;
                    if (scrollY == 0) {
                        return;
                    }
                    if (scrollY > 0) {
                        if (scrollY > centerOffset) {  // 如果滑动到第一行了，直接滚动到最上面
                            layoutManager.smoothScrollToPosition(mBinding.recyclerView, null, 0);
                        } else {
                            if (progressVisible) {
                                progressVisible = false;
                                return;
                            }
                            int lastPos1 = layoutManager.findLastVisibleItemPosition();
                            if (paragraphAdapter.isEditMode() && paragraphAdapter.getSelectedParagraph() > firstPos && paragraphAdapter.getSelectedParagraph() < lastPos1)
                                return;
                            if (paragraphAdapter.isEditMode() && Math.abs(scrollY) < 500) {
                                return;
                            }
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        }
                    } else {
                        DebugLog.d("loadData == centerY", "-----\u5411\u4e0a\u6eda\u52a8");
                        int allHeight1 = 0; // 计算整个layout的高度
                        // Unlike scrollToCenter, this loop indexes displayParagraphs for every
                        // index of paragraphHeights. That list must therefore be at least as long,
                        // and every height must be non-null.
                        for (int i = 0; i < paragraphHeights.size(); ) {
                            DebugLog.d("scrolllCenter", "allHeight mImageMeasuredHeight = " + imageCounter * displayParagraphs.get(i).getImages().size());
                            allHeight1 += paragraphHeights.get(i);
                            allHeight1 += imageCounter * displayParagraphs.get(i).getImages().size();
                            if (i > 0) {
                                if ((paragraphAdapter.isEditMode() ? ((isShowing || isAutoPlay) && i != 0) : (isShowing || isAutoPlay) && i > 0 &&
                                        (displayParagraphs.get(i).getRl() == 0 || displayParagraphs.get(i).getRl() != displayParagraphs.get(i - 1).getRl()))) {
                                    allHeight1 += paragraphSpacing;
                                }
                                if (isReadyToSync()) {
                                    allHeight1 += highlightIndexes.get(i);
                                }
                            }
                            i++;
                        }
                        if (view.getMeasuredHeight() / 2 > allHeight1 - centerY) {
                            if (displayParagraphs.get(displayParagraphs.size() - 1).getImages() != null && displayParagraphs.get(displayParagraphs.size() - 1).getImages().size() == 0)
                                view.smoothScrollToPosition(displayParagraphs.size() - 1);
                            else view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        } else {
                            DebugLog.d("loadData", "smoothScrollBy\uff1a----" + (-scrollY));
                            view.smoothScrollBy(0, -scrollY, new AccelerateInterpolator(), 0);
                        }
                    }
                } else if (selectedSentence == null) {
                    view.smoothScrollBy(0, 0, new AccelerateInterpolator(), 0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshRecordEvent event) {
        // Reloads the record by file id on the main thread. If it is no longer found, the current
        // mediaInfo and view are kept unchanged.
        MediaInfo mediaInfo = MediaInfoManager.getInstance().findByFileId(this.mediaInfo.getFileId());
        if (mediaInfo == null) return;
        // The success event is recorded only on the change from a state other than "2" to "2". A
        // record that was already "2" does not record it again on later refreshes.
        if (!this.mediaInfo.getOrderState().equals("2") && mediaInfo.getOrderState().equals("2")) {
            EventRecorder.getInstance().recordTransSuccess();
        }
        // The reloaded record must be stored before refreshView() so the view is built from the
        // new data.
        this.mediaInfo = mediaInfo;
        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_new_detail;
    }

    @Override
    public void showEditDialog() {

    }
}
