/*
 * Binds a list of ChapterItem rows into a RecyclerView. Each row shows a timestamped text line
 * above a collapsible content area, and a single empty-state view takes the place of rows when the
 * list is empty. onBindViewHolder fills the texts, caches each chapter's measured content height
 * on the ChapterItem, and wires the arrow, title touches and detail action. Arrow taps and single
 * taps on the title both go through animateChapter, which flips the expanded flag, plays the
 * matching Lottie arrow and hands off to animateContent for the height animation. Expanded state
 * and content height live on the items, so a recycled holder restores them, and results reach the
 * host through ChapterActionListener.
 */
package com.ralvafen.android.app.audio.ai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.shared.app.data.ai.chapter.ChapterItem;
import core.shared.app.display.DisplayUtil;
import core.shared.app.databinding.ItemChapterOverviewBinding;
import core.shared.app.util.ColorResUtil;
import core.shared.app.util.ClickThrottle;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class AiChapterOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; getItemViewType below yields only TYPE_EMPTY or TYPE_ITEM.
     */
    private static final int TYPE_EMPTY = 0;   // 空状态
    private static final int TYPE_HEADER = 1;  // Header
    private static final int TYPE_ITEM = 2;    // 普通 Item
    private static final int TYPE_FOOT = 3;    // 底部 Foot
    private static final int TYPE_TAB = 4;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChapterActionListener listener;

    public WeakReference<Activity> activityRef;

    /**
     * Held by reference, not copied: binding reads chapters.get(position), and the expanded flag
     * and cached content height are written back onto these same items.
     */
    public List<ChapterItem> chapters;

    /**
     * One shared instance; onCreateViewHolder wraps this same view for the empty-type holder, and
     * whether it is set decides if an empty list yields one row or none.
     */
    public AiChapterOverviewEmptyViewNew emptyView;

    public AiChapterOverviewHeaderView headerView;

    /**
     * Selection state of the two toggle tabs; the click handlers keep at most one true, and both
     * can be false after a selected tab is tapped again.
     */
    public boolean firstTabSelected = false;
    public boolean secondTabSelected = false;

    public AiChapterOverviewAdapter(WeakReference<Activity> activityWeakReference, List<ChapterItem> chapters) {
        this.activityRef = activityWeakReference;
        this.chapters = chapters;
    }

    /**
     * A null or empty list reports one row once setEmptyView has been called, so the empty state
     * has a position to occupy, and none before.
     */
    @Override
    public int getItemCount() {
        // 处理空列表（即使是空列表，也要显示一个项目用于空视图）
        if (chapters == null || chapters.size() == 0)
            return null != emptyView ? 1 : 0; // 添加一个额外项目用于空状态
        return chapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is null or empty and emptyView is unset, getItemCount returns 0, so this
        // branch is only consulted for the lone position 0 of the empty row.
        if (chapters == null || (chapters.isEmpty() && null != emptyView)) //显示空View的时候，position肯定是0
            return TYPE_EMPTY;
        else
            return TYPE_ITEM;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header view arrives fully built, so there is nothing to bind.
        if (viewHolder instanceof HeaderViewHolder) {
            return;
        }
        if (viewHolder instanceof ToggleViewHolder) {
            ToggleViewHolder toggleHolder = (ToggleViewHolder) viewHolder;
            // Tapping the selected first tab only deselects it and notifies no one; tapping it
            // while unselected selects it, clears the second tab and calls onFirstTabSelected.
            // Example: both false, tap first gives first true, second false, callback fires; tap
            // first again gives both false, no callback.
            toggleHolder.binding.firstTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (firstTabSelected) {
                        firstTabSelected = false;
                        toggleHolder.binding.firstTab.setSelected(firstTabSelected);
                    } else {
                        firstTabSelected = true;
                        secondTabSelected = !firstTabSelected;

                        toggleHolder.binding.firstTab.setSelected(firstTabSelected);
                        toggleHolder.binding.secondTab.setSelected(secondTabSelected);

                        if (null != listener) {
                            listener.onFirstTabSelected();
                        }
                    }
                }
            });

            // Same rules as the first tab with the roles swapped, ending in onSecondTabSelected.
            toggleHolder.binding.secondTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secondTabSelected) {
                        secondTabSelected = false;
                        toggleHolder.binding.secondTab.setSelected(secondTabSelected);
                    } else {
                        secondTabSelected = true;
                        firstTabSelected = !secondTabSelected;

                        toggleHolder.binding.firstTab.setSelected(firstTabSelected);
                        toggleHolder.binding.secondTab.setSelected(secondTabSelected);

                        if (null != listener) {
                            listener.onSecondTabSelected();
                        }
                    }
                }
            });
        } else if (viewHolder instanceof ChapterViewHolder) {
            final ChapterItem chapter = chapters.get(position);
            final String time = DateUtil.ms2HourMinSecDes(chapter.getTimeMs());

            // Three spaces separate the time from the content inside the single title TextView.
            String content = "   " + chapter.getContent();

            // 创建 SpannableStringBuilder 用于动态样式
            SpannableStringBuilder ssb = new SpannableStringBuilder(time);

            // The underline's end is exclusive, so the content appended below does not inherit the
            // underline.
            ssb.setSpan(new UnderlineSpan(), 0, time.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // SPAN_INCLUSIVE_EXCLUSIVE

            // 设置第一部分的颜色
            ssb.setSpan(new ForegroundColorSpan(ColorResUtil.getColor(R.color.color_5C90FF)), 0, time.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 追加第二段文本
            ssb.append(content);

            // 设置第二段文本的颜色
            ssb.setSpan(new ForegroundColorSpan(ColorResUtil.getColor(R.color.color_dbffffff)),
                    time.length(), ssb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final ChapterViewHolder chapterHolder = (ChapterViewHolder) viewHolder;
            // titleText carries the time plus getContent(), while contentText inside the
            // collapsible container shows getTitle().
            chapterHolder.titleText.setText(ssb);
            chapterHolder.contentText.setText(chapter.getTitle());

            // Visibility follows the stored expanded flag so a recycled holder shows this
            // chapter's state rather than the previous row's.
            chapterHolder.contentContainer
                    .setVisibility(chapter.isExpanded() ? View.VISIBLE : View.GONE);

            // Measured once per chapter and cached on the item: a cached 0 means not yet measured,
            // and an empty title skips measuring. The width is exactly the screen width less 8dp
            // and the height unbounded, so the result is the full wrapped height.
            if (0 == chapter.getContentHeight() && !TextUtils.isEmpty(chapter.getTitle())) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(8.0F),
                        View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);

                chapterHolder.contentContainer.measure(widthMeasureSpec, heightMeasureSpec);

                chapter.setContentHeight(chapterHolder.contentContainer.getMeasuredHeight());
            }

            /*
             *  恢复真实的测量高度
             */
            if (0 != chapter.getContentHeight()) {
                // Pinning the container to the cached height is needed because a finished collapse
                // leaves layoutParams.height at 0; without it, a recycled holder could reopen at
                // zero height. The cast requires the container's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chapterHolder
                        .contentContainer.getLayoutParams();
                layoutParams.height = chapter.getContentHeight();
                chapterHolder.contentContainer.setLayoutParams(layoutParams);
            }

            // The static arrow matches the stored state; the Lottie view only appears during a
            // toggle.
            chapterHolder.openIcon
                    .setImageResource(
                            chapter.isExpanded() ? R.drawable.icon_chapter_up : R.drawable.icon_chapter_down);

            // The listener captures this bind's chapter and position; returns early when
            // ClickThrottle reports a throttled click.
            chapterHolder.openArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isThrottled(500L)) {
                        return;
                    }

                    animateChapter((ChapterViewHolder) viewHolder, chapter, position);

                }
            });

            // A fresh touch listener per bind, so its gesture detector acts on this bind's chapter
            // and position.
            chapterHolder.titleText
                    .setOnTouchListener(new ChapterTouchListener(this, viewHolder, chapter, position));

            chapterHolder.titleActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isThrottled(500L)) {
                        return;
                    }

                    // Opening details does not change expansion; it only hands the chapter to the
                    // host.
                    if (null != listener)
                        listener.onChapterDetail(chapter);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and empty holders wrap the single views held in headerView and emptyView instead
        // of inflating; the tab holder uses view binding, and the other types inflate layouts.
        if (viewType == TYPE_HEADER) { //Head

            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_EMPTY) { //空内容
            return new EmptyViewHolder(emptyView);
        } else if (viewType == TYPE_TAB) { //Tab
            ItemChapterOverviewBinding binding = ItemChapterOverviewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ToggleViewHolder(binding);
        } else if (viewType == TYPE_FOOT) { //Foot
            View itemFoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chapter_overview_foot, parent, false);

            return new FootViewHolder(itemFoot);
        } else { //普通type
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chapter_overview, parent, false);

            return new ChapterViewHolder(itemView);
        }
    }

    /**
     * Looks up the row's views once per inflated row; openIcon is the resting arrow, and
     * lottieOpen is shown only while a toggle plays.
     */
    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleAction, contentContainer;

        public View titleActionView;

        public TextView titleText, contentText;
        public View openArea; // 展开/收起交互区域（图标+小箭头）
        public LottieAnimationView lottieOpen;

        public ImageView openIcon;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);

            titleAction = itemView.findViewById(R.id.ll_title_action);
            titleText = itemView.findViewById(R.id.tv_title);
            lottieOpen = itemView.findViewById(R.id.lottie_open);
            openIcon = itemView.findViewById(R.id.iv_open);

            contentText = itemView.findViewById(R.id.tv_content);
            contentContainer = itemView.findViewById(R.id.ll_content);

            titleActionView = itemView.findViewById(R.id.vw_title_action);

            // 展开/收起交互区域引用（图标+小箭头）
            openArea = itemView.findViewById(R.id.fl_open);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(AiChapterOverviewHeaderView itemView) {
            super(itemView);
        }
    }

    public class ToggleViewHolder extends RecyclerView.ViewHolder {
        public ItemChapterOverviewBinding binding;

        public ToggleViewHolder(ItemChapterOverviewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull AiChapterOverviewEmptyViewNew itemView) {
            super(itemView);
            // Gives the shared empty view RecyclerView layout params, full width and wrapped
            // height, so it can be attached as a list row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(ChapterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: tab picks, a detail request for one chapter, and the end of an expand
     * animation with the bound position.
     */
    public interface ChapterActionListener {

        void onFirstTabSelected();

        void onSecondTabSelected();

        void onChapterDetail(ChapterItem chapterItem);

        void onChapterExpanded(int position);
    }

    /**
     * The setter does not notify the adapter, yet it changes what getItemCount returns for an
     * empty list, so set it before the list is shown.
     */
    public void setEmptyView(AiChapterOverviewEmptyViewNew emptyView) {
        this.emptyView = emptyView;
    }

    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // 将颜色设置为文字的默认颜色
            ds.setColor(ds.linkColor);
            // 取消下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * Flips the expanded flag before animating, so animateContent and the end callbacks read the
     * new state, and picks the Lottie file for that direction. The static icon is hidden while the
     * Lottie view plays.
     */
    public final void animateChapter(ChapterViewHolder holder, ChapterItem chapter, int position) {
        if (!chapter.isExpanded()) {
            // 播放展开动画
            chapter.setExpanded(true);
            holder.lottieOpen.setAnimation("chapter_down_to_up.json");

            animateContent(true, holder, chapter, position);
        } else {
            chapter.setExpanded(false);
            holder.lottieOpen.setAnimation("chapter_up_to_down.json");

            animateContent(false, holder, chapter, position);
        }

        holder.openIcon.setVisibility(View.GONE);
        holder.lottieOpen.setVisibility(View.VISIBLE);
        holder.lottieOpen.f(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // On end or cancel the static icon returns with the arrow for the new flag, so an
            // interrupted animation still ends with the static icon shown.
            @Override
            public void onAnimationEnd(Animator animation) {
                holder.openIcon.setVisibility(View.VISIBLE);
                holder.lottieOpen.setVisibility(View.GONE);

                holder.openIcon.setImageResource(
                        chapter.isExpanded() ? R.drawable.icon_chapter_up : R.drawable.icon_chapter_down);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                holder.openIcon.setVisibility(View.VISIBLE);
                holder.lottieOpen.setVisibility(View.GONE);

                holder.openIcon.setImageResource(
                        chapter.isExpanded() ? R.drawable.icon_chapter_up : R.drawable.icon_chapter_down);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        holder.lottieOpen.w();
    }

    /**
     * Animates the container's layout height between 0 and the cached content height: expanding
     * takes 300 ms upward, collapsing 200 ms down to 0, both eased. Example: a cached height of
     * 400 px at expand progress 0.5 sets the height to 200. A cached height of 0 means both
     * directions animate nothing visible.
     */
    public final void animateContent(final boolean expand, final ChapterViewHolder holder, final ChapterItem chapter,
                                final int position) {
        final int contentHeight = chapter.getContentHeight();

        DebugLog.e("KMN", "openContentAnim===" + expand + "====contentHeight===" + contentHeight);

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder
                .contentContainer.getLayoutParams();

        if (expand) {
            // 展开动画
            holder.contentContainer.setVisibility(View.VISIBLE);

            // 先测量内容高度
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    holder.contentContainer.getWidth(),
                    View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.contentContainer.measure(widthMeasureSpec, heightMeasureSpec);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();

                    final int height = (int) (contentHeight * progress);
                    layoutParams.height = height;
                    holder.contentContainer.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    // Finishes at the full cached height and visible, then reports the bound
                    // position to the listener.
                    layoutParams.height = contentHeight;
                    holder.contentContainer.setLayoutParams(layoutParams);
                    holder.contentContainer.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onChapterExpanded(position);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    super.onAnimationStart(animation, isReverse);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // A cancel falls back to whatever the expanded flag now says.
                    holder.contentContainer
                            .setVisibility(chapter.isExpanded() ? View.VISIBLE : View.GONE);
                }
            });
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float progress = (float) animation.getAnimatedValue();
                    layoutParams.height = (int) (contentHeight * progress);
                    holder.contentContainer.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    super.onAnimationStart(animation, isReverse);
                    // Kept visible while shrinking and hidden only at the end, when the height has
                    // reached 0.
                    holder.contentContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    holder.contentContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    holder.contentContainer
                            .setVisibility(chapter.isExpanded() ? View.VISIBLE : View.GONE);
                }
            });

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }
    }
}
