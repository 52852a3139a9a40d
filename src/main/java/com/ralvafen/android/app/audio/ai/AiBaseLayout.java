/*
 * Builds a card-like overlay that shows an AI chapter overview inside a one-page ViewPager and
 * switches between a tall state and a 56dp strip. The constructor inflates layout_ai_base into
 * this ConstraintLayout, wires the close, action and tab clicks, posts a task that sizes the root
 * card once it is attached, and creates the single ChapterOverviewFragment. Callers show the card
 * with showBigState, which scales it in around the pivot given to setPivot, then push chapter data
 * through showChapterOverState and showFullTextPrecis. aiState, autoPlay and chapterVisible are
 * shared between these calls and the click handlers, and AiBaseListener hears about expansion,
 * action taps and dismissal.
 */
package com.ralvafen.android.app.audio.ai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.core.common.module.ui.chapter.ChapterOverviewFragment;
import app.core.common.module.ui.chapter.AiFragmentPagerAdapter;
import app.core.common.module.ui.chapter.ChapterItem;
import app.core.common.util.DisplayUtil;
import app.core.common.res.ColorResUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * AI章节总览页
 */
public class AiBaseLayout extends ConstraintLayout {
    public Context context;
    public ImageView closeBigImage;
    public TextView btnLeft;
    public TextView btnRight;
    public ViewPager viewPager;
    public TextView chapterOverviewText;
    public List<Fragment> fragments;
    /**
     * Mirrors which tab button is selected and is written only by setSelectType, so it follows
     * both button taps and page swipes.
     */
    public boolean leftSelected;
    public ChapterOverviewFragment contentFragment;// 章节摘要

    public ImageView bigStateBg;
    public ImageView smallStateBg;
    public ImageView smallTitleImage;
    public TextView timeText;
    public TextView titleText;
    public ImageView closeSmallImage;
    public RelativeLayout rootLayout;
    public RelativeLayout bigStateLayout;
    public RelativeLayout smallStateLayout;
    public LinearLayout actionLayout;
    public LinearLayout tabLayout;

    /**
     * Stays 0 until the runnable posted in initViews runs, so height changes made before that use
     * a height of 0.
     */
    public int bigHeight;
    /**
     * Stays null until the same posted runnable runs, and showBigState puts it back after the
     * animations have replaced the background.
     */
    public Drawable bigBackground;

    public AiBaseListener aiBaseListener;
    /**
     * Decides what the small strip shows in updateSmallState and the title margin. Tapping either
     * close button or the action strip sets it to false.
     */
    public boolean autoPlay;
    /**
     * Holds AI_STATE_BIG (0) or AI_STATE_SMALL (1). Java starts it at 0, so the card counts as big
     * before any state method runs.
     */
    public int aiState;
    /**
     * Set to true by showBigState and never reset here. Until it is set, chapter data pushed in is
     * dropped.
     */
    public boolean chapterVisible;

    public AiBaseLayout(@NonNull Context context) {
        this(context, null);
    }

    public AiBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The views are inflated in the constructor, so every field and the fragment exist before
        // any public method can be called.
        initViews(context);
    }

    public final void initViews(final Context context) {
        // Passing this as the parent attaches the layout's children to this view, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ai_base, this);
        rootLayout = view.findViewById(R.id.root_view);
        closeBigImage = view.findViewById(R.id.img_close_big);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        viewPager = view.findViewById(R.id.view_page);
        chapterOverviewText = view.findViewById(R.id.tv_chapter_overview);
        tabLayout = view.findViewById(R.id.ll_tab);

        bigStateLayout = view.findViewById(R.id.ll_big_state);
        bigStateBg = view.findViewById(R.id.iv_big_state_bg);

        // Shadow colours can only be set from Android P onward. Older versions get the same
        // elevation with the default shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            rootLayout.setOutlineSpotShadowColor(getResources().getColor(R.color.black));
            rootLayout.setOutlineAmbientShadowColor(getResources().getColor(R.color.black));
            rootLayout.setElevation(getResources().getDimension(R.dimen.dp_5));
        } else {
            rootLayout.setElevation(getResources().getDimension(R.dimen.dp_5));
        }

        smallStateLayout = view.findViewById(R.id.ll_small_state);
        smallStateBg = view.findViewById(R.id.iv_small_state_bg);
        smallTitleImage = view.findViewById(R.id.iv_small_title);
        actionLayout = view.findViewById(R.id.ll_action);
        timeText = view.findViewById(R.id.tv_time);
        titleText = view.findViewById(R.id.tv_title);
        closeSmallImage = view.findViewById(R.id.img_close_small);
        closeBigImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing autoPlay before dismiss means the next updateSmallState shows the "open
                // big" prompt instead of the time text.
                autoPlay = false;
                dismiss();
            }
        });
        closeSmallImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                autoPlay = false;
                dismiss();
            }
        });
        actionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the strip are ignored while the card counts as big, and that includes
                // the initial state, so onActionClick fires only after expandToBig has set
                // AI_STATE_SMALL.
                if (aiState == AI_STATE_BIG) {
                    return;
                }
                autoPlay = false;
                if (null != aiBaseListener) {
                    aiBaseListener.onActionClick();
                }
            }
        });
        bigStateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击事件
            }
        });

        // The root's layout params are only set once the view is attached, so sizing is posted
        // rather than done here.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // For example, if the screen height is 2400, the status bar is 80 and dp2px(150)
                // is 450, then bigHeight = 2400 - 80 - 450 = 1870.
                bigHeight = DisplayUtil.getScreenHeight() - DisplayUtil.getStatusBarHeight(context) - DisplayUtil.dp2px(150);
                layoutParams.height = bigHeight;
                layoutParams.leftMargin = DisplayUtil.dp2px(4);
                layoutParams.rightMargin = DisplayUtil.dp2px(4);
                rootLayout.setLayoutParams(layoutParams);

                // Sets the fill colour with 32dp corners, which matches the radius that the size
                // animations start from or end at.
                bigBackground = createRoundedBackground(Color.parseColor("#181819"), Color.parseColor("#FFFFFF"), DisplayUtil.dp2px(1), DisplayUtil.dp2px(32));
                rootLayout.setBackground(bigBackground);
            }
        });
        // Loads the big-state artwork with 32dp corners so it matches the card's rounded
        // background.
        loadBigBackground(32, R.drawable.bg_img_big_state, bigStateBg);

        initViewPager();
    }

    /**
     * Glide center-crops the drawable resource and then rounds it by radius dp before setting it
     * into imageView, so radius is given in dp, not pixels.
     */
    public final void loadBigBackground(int radius, int resource, ImageView imageView) {
        RoundedCorners roundTransformation = new RoundedCorners(DisplayUtil.dp2px(radius));
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new MultiTransformation<>(new CenterCrop(), roundTransformation));
        Glide.with(context)
                .load(resource)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 显示大状态
     */
    public void showBigState(String overview, boolean loading) {
        // The overview and loading arguments are not read. The method only makes the card visible
        // and restores the big size and background when it was not already big.
        chapterVisible = true;
        setVisibility(VISIBLE);
        if (aiState != AI_STATE_BIG) {
            aiState = AI_STATE_BIG;
            LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
            layoutParams.height = bigHeight;
            rootLayout.setLayoutParams(layoutParams);
            rootLayout.setBackground(bigBackground);
        }
        // Both axes grow from 0 to full size over 300ms around the current pivot. The overshoot
        // interpolator passes slightly beyond 1 before it settles.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rootLayout, "scaleX", 0, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rootLayout, "scaleY", 0, 1);
        objectAnimatorX.setDuration(300);
        objectAnimatorY.setDuration(300);
        objectAnimatorX.setInterpolator(new OvershootInterpolator(0.5f));// 设置一个弹力值
        objectAnimatorY.setInterpolator(new OvershootInterpolator(0.5f));// 设置一个弹力值
        bigStateLayout.setVisibility(VISIBLE);
        smallStateLayout.setVisibility(GONE);
        objectAnimatorX.start();
        objectAnimatorY.start();
        // Tells the fragment it is on screen and leaves detail mode, so each reopen starts from
        // the summary view.
        if (null != contentFragment) {
            contentFragment.setShowing(true);
            contentFragment.setDetailMode(false);
        }
    }

    /**
     * When autoPlay is true the strip shows time and des. Otherwise it shows the small title icon
     * and a fixed prompt string, and des is ignored.
     */
    public void updateSmallState(String time, String des) {
        updateTitleMargin();
        if (autoPlay) {
            timeText.setVisibility(VISIBLE);
            smallTitleImage.setVisibility(GONE);
            timeText.setText(time);
            titleText.setText(des);
        } else {
            smallTitleImage.setVisibility(VISIBLE);
            timeText.setVisibility(GONE);
            titleText.setText(ColorResUtil.getString(R.string.txt_ai_chapter_open_big));
        }
    }

    /**
     * These pivot coordinates are used by the scale animations in showBigState and dismiss.
     */
    public void setPivot(float x, float y) {
        rootLayout.setPivotX(x);
        rootLayout.setPivotY(y);
    }

    /**
     * This only forwards to the fragment and does so only after showBigState has run. Earlier
     * calls are logged and then dropped.
     */
    public synchronized void showChapterOverState(int type, List<ChapterItem> list) {
        DebugLog.d("AiLayout", "showChapterOverState==" + type);
        if (!chapterVisible) {
            return;
        }
        if (null != contentFragment) {
            contentFragment.showChapterOverState(type, list);
        }
    }

    /**
     * Follows the same visibility gate as showChapterOverState and forwards the full-text summary
     * to the fragment.
     */
    public synchronized void showFullTextPrecis(int type, String content) {
        DebugLog.d("AiLayout", "showFullTextPrecisState==" + type);
        if (!chapterVisible) {
            return;
        }
        if (null != contentFragment) {
            contentFragment.showFullTextPrecisState(type, content);
        }
    }

    /**
     * The value runs from 1 to 0, so the height goes from dp2px(56) up to bigHeight and the corner
     * radius goes from 16dp to 32dp, with the big layout shown as it starts. aiState is set to
     * AI_STATE_BIG.
     */
    public void shrinkToSmall() {
        aiState = AI_STATE_BIG;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // For example, with bigHeight 1870, dp2px(56) = 168 and fraction 0.5, the height
                // is 1870 - 1702 * 0.5 = 1019.
                layoutParams.height = (int) (bigHeight - (bigHeight - DisplayUtil.dp2px(56)) * fraction);
                GradientDrawable gradientDrawable = createRoundedBackground(Color.parseColor("#181819"), Color.parseColor("#FFFFFF"), DisplayUtil.dp2px(1), DisplayUtil.dp2px(32) - DisplayUtil.dp2px(16) * fraction);
                rootLayout.setBackground(gradientDrawable);
                rootLayout.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                bigStateLayout.setVisibility(VISIBLE);
                smallStateLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
            }
        });
        valueAnimator.start();
    }

    public int getAiState() {
        return aiState;
    }

    /**
     * The value runs from 0 to 1, so the height goes from bigHeight down to dp2px(56) and the
     * corners from 32dp to 16dp. The small layout replaces the big one as it starts, and aiState
     * becomes AI_STATE_SMALL before the animation begins.
     */
    public void expandToBig() {
        resetState();
        aiState = AI_STATE_SMALL;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // The height is rebuilt on every frame, and a fresh rounded drawable is built each
                // time because the corner radius changes with fraction.
                layoutParams.height = (int) (bigHeight - (bigHeight - DisplayUtil.dp2px(56)) * fraction);
                GradientDrawable gradientDrawable = createRoundedBackground(Color.parseColor("#181819"), Color.parseColor("#FFFFFF"), DisplayUtil.dp2px(1), DisplayUtil.dp2px(32) - DisplayUtil.dp2px(16) * fraction);
                rootLayout.setBackground(gradientDrawable);
                rootLayout.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
                bigStateLayout.setVisibility(GONE);
                smallStateLayout.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                layoutParams.height = (int) (bigHeight - (bigHeight - DisplayUtil.dp2px(56)) * 1.0f);
                GradientDrawable gradientDrawable = createRoundedBackground(Color.parseColor("#181819"), Color.parseColor("#FFFFFF"), DisplayUtil.dp2px(1), DisplayUtil.dp2px(32) - DisplayUtil.dp2px(16) * 1.0f);
                rootLayout.setBackground(gradientDrawable);
                rootLayout.requestLayout();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // onExpanded is reported only when the animation ends, after the strip has its
                // final size.
                if (null != aiBaseListener) {
                    aiBaseListener.onExpanded();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * The title sits 14dp from its neighbour when the time text is shown and 8dp when the small
     * icon is shown.
     */
    public final void updateTitleMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        if (autoPlay) {
            layoutParams.leftMargin = DisplayUtil.dp2px(14);
            titleText.setLayoutParams(layoutParams);
        } else {
            layoutParams.leftMargin = DisplayUtil.dp2px(8);
            titleText.setLayoutParams(layoutParams);
        }
    }

    public final void resetState() {
    }

    public ValueAnimator.AnimatorUpdateListener noopUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
        }
    };

    /**
     * Scales the card down to zero around the current pivot over 300ms, then hides it.
     */
    public void dismiss() {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rootLayout, "scaleX", 1, 0);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rootLayout, "scaleY", 1, 0);
        objectAnimatorX.setDuration(300);
        objectAnimatorY.setDuration(300);
        objectAnimatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only the X animator gets a listener. Both animators have the same duration, so its end
        // marks the end of the whole shrink.
        objectAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                if (null != aiBaseListener) {
                    aiBaseListener.onDismissed();
                }
                // The view is hidden after the listener is told, so the listener runs while the
                // view is still visible.
                setVisibility(GONE);
            }
        });
        objectAnimatorX.start();
        objectAnimatorY.start();
    }

    /**
     * Builds a plain rectangle drawable from backgroundColor and cornerRadius, given in pixels. A
     * new drawable is returned on every call.
     */
    public GradientDrawable createRoundedBackground(final int backgroundColor,
                                                    final int borderColor, final int borderSize,
                                                    final float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    /**
     * fragments is created only if it is null, but a new ChapterOverviewFragment is created and
     * appended on every call. The tab row is hidden and only the overview title shows.
     */
    public final void initViewPager() {
        DebugLog.d("AiLayout", "initViewPage====");
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        contentFragment = new ChapterOverviewFragment();

        fragments.add(contentFragment);
        tabLayout.setVisibility(GONE);
        chapterOverviewText.setVisibility(View.VISIBLE);
        // The limit equals the page count, so no page is destroyed when it goes off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The context must be a FragmentActivity, because the cast throws otherwise. The pager
        // uses that activity's fragment manager.
        viewPager.setAdapter(new AiFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    resetState();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 selects the left tab and any other page selects the right one, so swiping
                // keeps the buttons in step.
                setSelectType(position);
                if (position == 0 && null != contentFragment) {
                    contentFragment.setDetailMode(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The left button shows page 0 and the right button shows page 1. The button highlight is
        // then updated by onPageSelected.
        btnLeft.setOnClickListener(view -> selectFirstPage(view));
        btnRight.setOnClickListener(view -> selectSecondPage(view));
        setSelectType(SELECT_LEFT);
        viewPager.setCurrentItem(0);
    }

    /**
     * Exactly one of the two buttons is selected: the left one only when selectType equals
     * SELECT_LEFT (0).
     */
    private void setSelectType(int selectType) {
        btnLeft.setSelected(SELECT_LEFT == selectType);
        btnRight.setSelected(!(SELECT_LEFT == selectType));
        leftSelected = (SELECT_LEFT == selectType);
    }

    private void selectFirstPage(View view) {
        viewPager.setCurrentItem(0);
    }

    private void selectSecondPage(View view) {
        viewPager.setCurrentItem(1);
    }

    public void setAiBaseListener(AiBaseListener listener) {
        this.aiBaseListener = listener;
    }

    /**
     * The flag takes effect on the next updateSmallState or updateTitleMargin call, not at once.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The callbacks are fired by this layout: onExpanded at the end of expandToBig, onActionClick
     * on strip taps outside the big state, and onDismissed at the end of dismiss.
     */
    public interface AiBaseListener {
        void onExpanded();

        void onActionClick();

        void onDismissed();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Forwards the listener to the current overview fragment. If initViewPager runs again later,
     * the listener has to be set again.
     */
    public void setChapterInterface(ChapterOverviewFragment.ChapterInterface listener) {
        if (contentFragment != null) {
            contentFragment.setChapterInterface(listener);
        }
    }

    /**
     * AI_STATE_BIG is 0 so that it matches the default value of aiState.
     */
    private static final int SELECT_LEFT = 0;//选择第一页
    private static final int AI_STATE_SMALL = 1;//AI折叠小状体
    private static final int AI_STATE_BIG = 0;//AI展开大状态

    /**
     * 是否选中左侧标签
     */
    public boolean isLeftSelected() {
        return leftSelected;
    }

    /**
     * selectType is used both as the tab type and as the page index, so 0 selects the left button
     * and page 0.
     */
    public void setSelectTab(int selectType) {
        setSelectType(selectType);
        viewPager.setCurrentItem(selectType);
    }
}
