/*
 * Shows a draggable floating overlay window that holds a source-text pane, a translated-text pane,
 * a launch-tips panel and an error line. show() builds the views through createView, measures them
 * and adds the root view to the WindowManager at the bottom of the screen. dismiss() removes the
 * root view and drops every pending Handler message. appendResult rebuilds the source text from an
 * accumulated history plus the newest result. setLanguageType and setTextSize first recompute the
 * line height in updateScrollSize and then resize the window in updateLayout. A shared Handler
 * hides the top bar on a timer and re-enables the tip buttons, while onClick sends taps on the
 * bound views on to a Callback2 owner.
 */
package taldadex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import app.ui.bubble.DimensionUtils;
import app.util2.ResourceUtil;
import app.util2.FloatConstants;
import com.ralvafen.base.utils.NetworkUtils;
import common.log.Logger;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvafen.android.R;
import com.ralvafen.android.TJApplication;
import com.ralvafen.android.entity.response.DataWrap;
import app.util2.SpUtils2;
import com.ralvafen.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for every view bound in bindClickListeners, so onClick dispatches
 * on the view id.
 */
public class TaldaDexView implements View.OnClickListener {

    /**
     * Used to inflate the layout, convert sp to px and start activities; several methods return
     * early when it is null.
     */
    private Activity activity;

    /**
     * Looked up once from the application context in the constructor and reused for add, update
     * and remove calls.
     */
    private WindowManager windowManager;
    /**
     * Created in show(), reloaded from rootView in updateLayout, and changed in place by
     * TouchHandler while dragging, so its x and y carry the current window position.
     */
    WindowManager.LayoutParams windowParams;
    /**
     * Non-null exactly between show() and dismiss(); isShowing() and several guards depend on
     * this.
     */
    private View rootView;

    /**
     * close() is requested by the close and back buttons, and onAction receives 1 or 2 from a tap
     * on the tip image.
     */
    public interface Callback2 {
        void close();
        void onAction(int tipType);
    }

    private Callback2 callback;

    // 0 只显示原文
    // 1 只显示译文
    // 2 原文和译文都显示
    private int displayMode = 0;
    // 1 portrait
    // 2 landscape
    private int orientation = 1;
    /**
     * Accumulated visible time in milliseconds per orientation; reportDuration adds to one of them
     * and then resets both.
     */
    private long portraitTime = 0L;
    private long landscapeTime = 0L;
    /**
     * Set when the window is first shown; reportDuration measures the elapsed time from here.
     */
    private long showStartTime = 0L;
    private long showEndTime = 0L;
    /**
     * Remembers whether the language toggle icon is shown, so that cycling the mode from onClick
     * passes the same flag back.
     */
    private boolean lanEnabled = false;

    // float views
    private RelativeLayout floatLayout;
    private View launchTipsView;
    private LinearLayout launchTipsImgLayout;
    private TextView tipOutTimeBtn;
    private TextView oneHourTips;
    private TextView fiveOutTimeTips;
    private View landView;
    private TextView landFiveOutTimeTips;
    private LottieAnimationView loadingAnim;
    private TextView errorText;

    /**
     * True while the top bar is shown. It starts true, so the WHAT_HIDE_TITLE message posted in
     * show() slides the bar out.
     */
    private boolean autoHide = true;

    /**
     * Holds the errorCode of the latest Status passed to onStatusChanged.
     */
    private int lastErrorCode = -1;
    private NestedScrollView scrollLayout;
    private NestedScrollView scrollTranslate;
    private TextView contentText;
    private TextView translateText;
    /**
     * Text size in sp, loaded from preferences with a default of 17. The size button cycles only
     * among 17, 23 and 29, so any other stored value is left unchanged when tapped.
     */
    private int fontSize;

    private LinearLayout topBtnLayout;
    private LinearLayout topBtnAlphaLayout;
    private RelativeLayout functionLayout;
    private LinearLayout realContentLayout;
    private ImageView backIcon;
    private ImageView closeIcon;
    private ImageView lanTypeIcon;
    private ImageView textSizeIcon;

    /**
     * Filled in show() and used only to place the new window at the bottom edge.
     */
    private Point screenSize;

    /**
     * WHAT_HIDE_TITLE slides the top bar out if it is still shown. WHAT_CLICK_ENABLE re-enables
     * the two timeout tip buttons.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CLICK_ENABLE:
                    fiveOutTimeTips.setClickable(true);
                    landFiveOutTimeTips.setClickable(true);
                    break;
                case WHAT_HIDE_TITLE:
                    // Slides the bar out only when it is still shown; setAutoHide(false) schedules
                    // no further message.
                    if (autoHide) {
                        setAutoHide(false);
                    }
                    break;
            }
        }
    };

    private float lineHeight; // 每一行的高度

    /**
     * resultSpan colours the temporary segment of type "1" and historySpan colours the accumulated
     * text; both are built from the same colour resource.
     */
    private ForegroundColorSpan resultSpan;
    private ForegroundColorSpan historySpan;

    private int unusedFlag = 0;

    /**
     * Accumulated final text, cut to its last 200 characters at the start of each appendResult
     * call and emptied by clearText.
     */
    private String historyText = "";
    private String lastText = "";

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Only stores the activity and gets the WindowManager; no views exist until show() runs.
     */
    public TaldaDexView(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) TJApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Drags the overlay by adding each move's raw-coordinate delta to windowParams.x and
     * windowParams.y and then calling updateViewLayout. A press that ends within 5 px of its start
     * on both axes counts as a tap and toggles the top bar. One instance is attached to
     * functionLayout and another to topBtnLayout, and each keeps its own gesture state.
     */
    private class TouchHandler implements View.OnTouchListener {

        private float startX;
        private float startY;
        private int rawX;
        private int rawY;
        private int deltaX;
        private int deltaY;
        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes the event without touching the window params when the window is not
            // attached.
            if (getRootView() == null) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // lastRawX and lastRawY feed the incremental delta of each move, and startX and
                // startY keep the window position for the tap test on release.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                deltaX = 0;
                deltaY = 0;
                startX = getWindowParams().x;
                startY = getWindowParams().y;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // Raw screen coordinates keep the delta independent of the window moving under the
                // finger. For example, lastRawX 100 and a move to 112 give deltaX 12, and
                // windowParams.x grows by 12.
                deltaX = rawX - lastRawX;
                deltaY = rawY - lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;

                getWindowParams().x += deltaX;
                getWindowParams().y += deltaY;
                getWindowManager().updateViewLayout(getRootView(), getWindowParams());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                getWindowManager().updateViewLayout(getRootView(), getWindowParams());
                float end_x = getWindowParams().x;
                float end_y = getWindowParams().y;


                // For example, a window that moved from x 40 to 44 with y unchanged gives a
                // distance of 4, which is at most 5, so the gesture counts as a tap. The pending
                // hide is removed first, because setAutoHide(true) posts a fresh 4 s hide.
                if (Math.abs(end_x - startX) <= 5 && Math.abs(end_y - startY) <= 5) {
                    // 不是真的拖动
                    getHandler().removeMessages(WHAT_HIDE_TITLE);
                    setAutoHide(!isAutoHide());
                }
            }
            // Returning true for every action keeps the move and up events coming to this
            // listener.
            return true;
        }
    }

    /**
     * Inflates the overlay and caches its child views; every method that touches these fields
     * needs this to have run first. show() passes its first argument as txt, which goes to
     * contentText, and its second as c2, which goes to translateText.
     */
    private void createView(CharSequence txt, CharSequence c2) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_float_trans, null);
        floatLayout = rootView.findViewById(R.id.ll_content);
        topBtnLayout = rootView.findViewById(R.id.ll_top_btn);
        functionLayout = rootView.findViewById(R.id.rl_function);
        realContentLayout = rootView.findViewById(R.id.ll_real_content);
        topBtnAlphaLayout = rootView.findViewById(R.id.ll_top_btn_alpha);

        scrollLayout = rootView.findViewById(R.id.scroll_layout);
        scrollTranslate = rootView.findViewById(R.id.scrViewTranslate);

        contentText = rootView.findViewById(R.id.tv_content);
        translateText = rootView.findViewById(R.id.contentTxtTranslate);
        // Uses the same preference key that setTextSize writes, with 17 when nothing is stored.
        fontSize = SpUtils2.getInt(TJApplication.getInstance().getApplicationContext(), FloatConstants.floatTextSizeKey, 17);
        // Setting the size in px from the same spToPx value keeps the text views consistent with
        // the lineHeight that updateScrollSize derives.
        translateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(activity, fontSize));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(activity, fontSize));

        contentText.setHint("...");
        translateText.setHint("");

        // Must follow the lookup of the scroll views and the loading of fontSize, both of which it
        // reads, and must precede the height maths below, because it sets lineHeight.
        updateScrollSize();

        // Null or empty text leaves the "..." hint in place.
        if (!TextUtils.isEmpty(txt)) {
            contentText.setText(txt);
        }

        if (!TextUtils.isEmpty(c2)) {
            translateText.setText(c2);
        }
        backIcon = rootView.findViewById(R.id.iv_back);
        closeIcon = rootView.findViewById(R.id.iv_close);
        textSizeIcon = rootView.findViewById(R.id.iv_text_size);
        lanTypeIcon = rootView.findViewById(R.id.iv_lan_type);

        launchTipsView = rootView.findViewById(R.id.tips_launch_intime_record);
        launchTipsImgLayout = rootView.findViewById(R.id.tips_launch_intime_record_img);
        tipOutTimeBtn = rootView.findViewById(R.id.tv_tip_out_time_btn);
        oneHourTips = rootView.findViewById(R.id.tv_one_hour_tips);
        fiveOutTimeTips = rootView.findViewById(R.id.tv_five_out_time_tips);
        landView = rootView.findViewById(R.id.view_land);
        landFiveOutTimeTips = rootView.findViewById(R.id.tv_land_five_out_time_tips);
        loadingAnim = rootView.findViewById(R.id.lottie_tips_launch_intime_record);
        // The tips animation starts right away; dismiss() pauses it.
        loadingAnim.playAnimation();
        errorText = rootView.findViewById(R.id.tv_error);

        RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 窗口间距则是 8dp
        floatLayoutParams.width = DimensionUtils.getScreenWidth() - DimensionUtils.dpToPx(16);

        // For example, at density 3 with lineHeight 60 px, landscape gives 60 + 120 = 180 plus 132
        // = 312 px, and portrait gives 84 + 240 = 324 plus 132 = 456 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int contentHeight = (int) (DimensionUtils.dpToPx(20) + lineHeight * 2); // 行高 x2
            floatLayoutParams.height = contentHeight + DimensionUtils.dpToPx(44);
        } else {
            int contentHeight = (int) (DimensionUtils.dpToPx(28) + 4 * lineHeight);
            floatLayoutParams.height = contentHeight + DimensionUtils.dpToPx(44);
        }


        // An 8 dp margin on each side matches the 16 dp taken off the screen width.
        int offset = DimensionUtils.dpToPx(8);
        floatLayoutParams.setMargins(offset, offset, offset, offset );
        floatLayout.setLayoutParams(floatLayoutParams);

        Logger.debug("ZLL", "params.height----" + floatLayoutParams.height);

        resultSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_dbffffff));
        historySpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_dbffffff));

        // Listeners are bound last, after every target view has been found.
        bindClickListeners();
    }

    /**
     * 根据字号计算行高，并按横竖屏和显示类型调整原文和译文滚动区域的大小
     */
    private void updateScrollSize() {
        // spToPx needs a context, so nothing is sized without the activity.
        if (activity == null) {
            return;
        }
        float fFontWidth = DimensionUtils.spToPx(activity, fontSize);
        Logger.debug("ZLL", "fFontWidth -----" + fFontWidth);

        Paint mTextPaint = new Paint();
        mTextPaint.setTextSize(fFontWidth);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // lineHeight is the font's ascent-to-descent span rounded up. For example, a span of 59.4
        // px gives 60.
        lineHeight = (float) Math.ceil(fm.descent - fm.ascent);
        Logger.debug("ZLL", "mTextViewHeight -----" + fFontWidth);

        // These casts expect both scroll views to sit inside LinearLayout parents.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) scrollTranslate.getLayoutParams();


        // In landscape each pane is one line high when both are shown, or two lines plus 4 dp when
        // alone. In portrait each pane is two lines plus 4 dp when both are shown, or four lines
        // plus 12 dp when alone.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (displayMode == 2) {
                // 显示一行
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) lineHeight;

                scrollLayout.setLayoutParams(layoutParams);
                scrollLayout.setPadding(0, 0,0,0);

                layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams2.height = (int) lineHeight;
                // The 4 dp top margin separates the translated pane from the source pane only in
                // the two-pane mode; the single translated mode resets it to 0.
                layoutParams2.topMargin = DimensionUtils.dpToPx(4);
                scrollTranslate.setLayoutParams(layoutParams2);
                scrollTranslate.setPadding(0, 0,0,0);
            } else {
                // Only the pane that will be visible is resized; the hidden pane keeps its earlier
                // params.
                if (displayMode == 1) {
                    layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams2.height = (int) (2 * lineHeight + DimensionUtils.dpToPx(4));
                    layoutParams2.topMargin = 0;
                    scrollTranslate.setLayoutParams(layoutParams2);
                    scrollTranslate.setPadding(0, 0,0,0);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = (int) (2 * lineHeight + DimensionUtils.dpToPx(4)); // 2行
                    scrollLayout.setLayoutParams(layoutParams);
                    scrollLayout.setPadding(0, 0,0,0);
                }
            }
        } else {
            if (displayMode == 2) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (2 * lineHeight + DimensionUtils.dpToPx(4));

                scrollLayout.setLayoutParams(layoutParams);
                scrollLayout.setPadding(0, 0,0,0);

                layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams2.height = (int) (2 * lineHeight + DimensionUtils.dpToPx(4));
                layoutParams2.topMargin = DimensionUtils.dpToPx(4);
                scrollTranslate.setLayoutParams(layoutParams2);
                scrollTranslate.setPadding(0, 0,0,0);

            } else {
                if (displayMode == 1) {
                    layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams2.height = (int) (4 * lineHeight + DimensionUtils.dpToPx(12)); // 4行
                    layoutParams2.topMargin = 0;
                    scrollTranslate.setLayoutParams(layoutParams2);
                    // For example, with lineHeight 60 and density 3 the pane is 4*60 + 36 = 276 px
                    // tall, with a bottom padding of 60 + 12 = 72 px.
                    scrollTranslate.setPadding(0, 0,0, (int) (lineHeight + DimensionUtils.dpToPx(4)));
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = (int) (4 * lineHeight + DimensionUtils.dpToPx(12)); // 4行
                    scrollLayout.setLayoutParams(layoutParams);
                    scrollLayout.setPadding(0, 0,0,(int) (lineHeight + DimensionUtils.dpToPx(4)));
                }
            }
        }
    }

    /**
     * @return 当前浮窗是否正在显示
     */
    public boolean isShowing() {
        // True from show() until dismiss(), because both set or clear rootView.
        return rootView != null;
    }

    /**
     * Rebuilds the whole source text on each call. Types other than "1" are appended to
     * historyText for good, while type "1" content is shown after the history but not stored, so
     * the next call replaces it. For example, history "Hi." plus type "1" "How ar" shows "Hi.How
     * ar", and a later type "1" "How are you" replaces that tail. It writes to a view, so it must
     * run on the UI thread after show().
     */
    public synchronized void appendResult(DataWrap dataWrap) {
        String content = dataWrap.getResult();

        if (!TextUtils.isEmpty(content)) {
            // Both substitutions happen before the punctuation trim and before the content is
            // stored.
            content = content.replace("~", ".");
            content = content.replace("【", ",");
        }

        String type = dataWrap.getType();

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();

        // The cap applies before the new content is added. For example, a 250-character history
        // keeps its last 200, and after the append it may again exceed 200 until the next call.
        if (historyText.length() > 200) {
            historyText = historyText.substring(historyText.length() - 200);
        }

        // A leading punctuation mark is dropped only when the history is empty, which is at the
        // start and after clearText.
        if(TextUtils.isEmpty(historyText)) {
            content = trimLeadingPunctuation(content);
        }

        // The type is compared case-insensitively against "1".
        if (!"1".equalsIgnoreCase(type)) {
            // 需要拼接历史结果
            historyText += content;
        }

        SpannableString historySpanStr = new SpannableString(historyText);
        historySpanStr.setSpan(historySpan, 0, historyText.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        spanStringBuilder.append(historySpanStr);

        // The temporary segment gets resultSpan and follows the history in the same builder.
        if ("1".equalsIgnoreCase(type)) {
            SpannableString s = new SpannableString(content);
            s.setSpan(resultSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStringBuilder.append(s);
        }

        contentText.setText(spanStringBuilder);
        //  带滚动的要拖到最后面 否则显示的时候只能展示开头
        scrollToBottom();
    }

    /**
     * Hides the error line and then, unless hideTip is set, opens the tips panel once by clearing
     * the text and picking a tip by orientation and showType. In portrait, showType 2 shows
     * oneHourTips and any other value shows fiveOutTimeTips. In landscape, showType 1 shows
     * landView and landFiveOutTimeTips, and any other value shows none of the four.
     */
    public void showTips(boolean hideTip, int showType) {
        errorText.setVisibility(View.GONE);

        if (hideTip) { // 是否隐藏相关 按钮
            return;
        }

        // While the panel is already visible, repeated calls neither clear the text nor change the
        // tip.
        if (launchTipsView.getVisibility() != View.VISIBLE) {
            clearText();

            launchTipsView.setVisibility(View.VISIBLE);

            oneHourTips.setVisibility(View.GONE);
            fiveOutTimeTips.setVisibility(View.GONE);
            landView.setVisibility(View.GONE);
            landFiveOutTimeTips.setVisibility(View.GONE);

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The single-argument setTextSize takes sp units.
                tipOutTimeBtn.setTextSize(14);
                if (showType == 1) {
                    landView.setVisibility(View.VISIBLE);
                    landFiveOutTimeTips.setVisibility(View.VISIBLE);
                }
            } else {
                tipOutTimeBtn.setTextSize(16);
                if (showType == 2) {
                    oneHourTips.setVisibility(View.VISIBLE);
                } else {
                    fiveOutTimeTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * autoHide is true while the top bar is shown. Passing true slides the bar in and schedules
     * WHAT_HIDE_TITLE so it slides out after 4 s. The flag is stored even when there is no root view, but no
     * animation runs then.
     */
    private void setAutoHide(boolean hide) {
        autoHide = hide;

        if (rootView == null) {
            return;
        }

        animateTopBar(hide);

        if (hide) {
            // Each true call posts another delayed message without removing earlier ones; callers
            // such as TouchHandler and onClick remove pending ones first.
            handler.sendEmptyMessageDelayed(WHAT_HIDE_TITLE, 4000);
        }
    }

    private boolean isAutoHide() {
        return autoHide;
    }

    /**
     * Does nothing if the window is already shown. TYPE_APPLICATION_OVERLAY is used from Android O
     * and TYPE_PHONE before it; both need the overlay permission, or addView throws.
     */
    public void show(CharSequence transLine, CharSequence contentLine) {
        if (rootView == null) {

            // Orientation is reset before createView, because createView sizes the layout from it.
            orientation = Configuration.ORIENTATION_PORTRAIT;

            createView(transLine, contentLine);

            windowParams = new WindowManager.LayoutParams();
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // An UNSPECIFIED measure gives the natural size set by the explicit floatLayout
            // params, and that size becomes the window size.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            windowParams.width = rootView.getMeasuredWidth();
            windowParams.height = rootView.getMeasuredHeight();


            // Not focusable, so key input stays with the app below; not touch-modal, so touches
            // outside the window pass through; the screen stays on while the window is shown.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.gravity = Gravity.TOP | Gravity.LEFT;
            screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);

            windowParams.x = 0;
            // With TOP|LEFT gravity this puts the window on the bottom edge. For example, a screen
            // height of 2340 and a window height of 456 give y = 1884.
            windowParams.y = screenSize.y - windowParams.height;

            rootView.setLayoutParams(windowParams);
            windowManager.addView(rootView, windowParams);

            // bindClickListeners already gave topBtnLayout its own drag handler; this one makes
            // the function area draggable too.
            functionLayout.setOnTouchListener(new TouchHandler());

            // The first slide-out of the top bar is scheduled for 4 s after showing.
            handler.sendEmptyMessageDelayed(WHAT_HIDE_TITLE, 4000);

            showStartTime = System.currentTimeMillis(); // 算竖屏下的时间
        }
    }

    /**
     * Builds both animation pairs on each call and starts one of them. Showing moves topBtnLayout
     * from 48 dp below into place and fades topBtnAlphaLayout in; hiding does the reverse. Each
     * fade starts 50 ms after its slide starts. The content background changes to the
     * bottom-radius drawable when the slide-in starts and back to the full-radius drawable when
     * the slide-out ends.
     */
    private void animateTopBar(boolean showTopBar) {
        if (activity == null || rootView == null) {
            return;
        }

        topBtnLayout.clearAnimation();
        topBtnAlphaLayout.clearAnimation();

        // Both slides cover 48 dp in 150 ms, and both fades take 100 ms.
        int value = DimensionUtils.dpToPx(48);
        ObjectAnimator animator = ObjectAnimator.ofFloat(topBtnLayout, "translationY", value, 0).setDuration(150);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(topBtnAlphaLayout, "alpha", 0f, 1f).setDuration(100);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                realContentLayout.setBackgroundResource(R.drawable.shape_bg_b3111111_bottom_radius_8);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 做一个延时
                        alphaIn.start();
                    }
                }, 50);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        ObjectAnimator animator2 = ObjectAnimator.ofFloat(topBtnLayout, "translationY", 0, value).setDuration(150);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(topBtnAlphaLayout, "alpha", 1f, 0f).setDuration(100);
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       alphaOut.start();
                    }
                }, 50);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                realContentLayout.setBackgroundResource(R.drawable.shape_bg_b3111111_radius_8);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (showTopBar) {
            animator.start();
        } else {
            animator2.start();
        }

    }

    /**
     * Input to onStatusChanged: errorCode selects the branch, hideTips is passed to showTips, and
     * netConnected splits codes 3 and 4.
     */
    public static class Status {
        public int errorCode;
        public boolean hideTips; // 隐藏整个移动状态
        public boolean netConnected; // 网络连接
    }

    /**
     * May be called from any thread; it records the code at once and posts the view changes to the
     * UI thread. Codes 1 and 2 go to showTips, 3 restores the panes or shows the network message,
     * 4 shows an error message, and any other code changes no view.
     */
    public void onStatusChanged(Status status) {
        if (activity == null || status == null) {
            return;
        }

        Logger.debug("ZLL", "status.errorCode----" + status.errorCode + "---------status.netConn---------" + status.netConnected);
        lastErrorCode = status.errorCode;

        final Status newStatus = status;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (newStatus.errorCode) {
                    case 1:
                    case 2:
                        // The errorCode doubles as the showType, so 2 picks the one-hour tip in
                        // portrait and 1 picks the landscape tips.
                        showTips(newStatus.hideTips, status.errorCode);

                        break;
                    case 3:
                        // While the tips panel is visible, codes 3 and 4 leave every view
                        // unchanged.
                        if (launchTipsView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // 连接成功了
                        if (newStatus.netConnected) {
                            errorText.setVisibility(View.GONE);

                            launchTipsView.setVisibility(View.GONE);

                            // Panes are restored with the same display-mode mapping that
                            // setLanguageType uses.
                            if (getDisplayMode() == 0) {
                                getScrollLayout().setVisibility(View.VISIBLE);
                                getScrollTranslate().setVisibility(View.GONE);
                            } else if (getDisplayMode() == 1) {
                                getScrollLayout().setVisibility(View.GONE);
                                getScrollTranslate().setVisibility(View.VISIBLE);
                            } else if (getDisplayMode() == 2) {
                                getScrollLayout().setVisibility(View.VISIBLE);
                                getScrollTranslate().setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The network message is shown only when the tips panel is GONE; an
                            // INVISIBLE panel returns here.
                            if (launchTipsView.getVisibility() != View.GONE) {
                                return;
                            }

                            errorText.setVisibility(View.VISIBLE);
                            launchTipsView.setVisibility(View.GONE);

                            errorText.setText(ResourceUtil.getString(R.string.txt_net_issue));
                            scrollLayout.setVisibility(View.GONE);
                            scrollTranslate.setVisibility(View.GONE);
                        }

                        break;
                    case 4:
                        if (launchTipsView.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        // With a connection the translation-error text is shown, and without one
                        // the network-issue text; in both cases the panes are hidden below.
                        if (newStatus.netConnected) {
                            errorText.setVisibility(View.VISIBLE);
                            // 错误
                            errorText.setText(R.string.trans_error);
                        } else {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(ResourceUtil.getString(R.string.txt_net_issue));
                        }

                        launchTipsView.setVisibility(View.GONE);

                        scrollLayout.setVisibility(View.GONE);
                        scrollTranslate.setVisibility(View.GONE);

                        break;
                }
            }
        });
    }

    /**
     * Keys for the map that reportDuration builds; the value for orientation is its int as a
     * string.
     */
    public static final String FINISH_EXTRA_ORI_KEY = "ori";
    public static final String FINISH_EXTRA_PORTRAIT_T_KEY = "porTime";
    public static final String FINISH_EXTRA_LAND_T_KEY = "lanTime";
    public static final String FINISH_EXTRA_STATUS_KEY = "status";
    public static final String FINISH_EXTRA_FONT_KEY = "font";

    /**
     * Message codes for the shared handler; see its handleMessage.
     */
    private static final int WHAT_HIDE_TITLE = 1001;
    private static final int WHAT_CLICK_ENABLE = 1002;


    /**
     * Resizes floatLayout from the orientation and lineHeight, sets the single-pane bottom
     * padding, re-measures rootView and pushes the new size to the WindowManager, so rootView must
     * be attached. With updateSize true the dragged position is kept. With false the window is
     * centred in landscape or put at the left in portrait, and moved to the bottom edge.
     */
    private void updateLayout(boolean updateSize) {
        RelativeLayout.LayoutParams floatLayoutParams = (RelativeLayout.LayoutParams) floatLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a fixed 500 dp width, while portrait fills the screen width minus the
            // 16 dp of margins.
            floatLayoutParams.width = DimensionUtils.dpToPx(500);
            int contentHeight = (int) (DimensionUtils.dpToPx(20) + lineHeight * 2); // 行高 x2
            floatLayoutParams.height = contentHeight + DimensionUtils.dpToPx(44);
        } else {
            floatLayoutParams.width = DimensionUtils.getScreenWidth() - DimensionUtils.dpToPx(16);
            int contentHeight = (int) (DimensionUtils.dpToPx(28) + 4 * lineHeight);
            floatLayoutParams.height = contentHeight + DimensionUtils.dpToPx(44);
        }

        int offset = DimensionUtils.dpToPx(8);
        floatLayoutParams.setMargins(offset, offset, offset, offset);

        floatLayout.setLayoutParams(floatLayoutParams);

        // 更新完布局后
        if (displayMode == 0) {
            // This matches the bottom padding that updateScrollSize gives a lone pane: one line
            // plus 4 dp in portrait and none in landscape.
            scrollLayout.setPadding(0, 0,0, orientation == Configuration.ORIENTATION_LANDSCAPE ?0: (int) (lineHeight + DimensionUtils.dpToPx(4)));
        } else if (displayMode == 1) {
            scrollTranslate.setPadding(0, 0,0,orientation == Configuration.ORIENTATION_LANDSCAPE ?0:  (int) (lineHeight + DimensionUtils.dpToPx(4)));
        } else {
            scrollLayout.setPadding(0, 0,0,0);
            scrollLayout.setPadding(0, 0,0,0);
        }

        // Reuses the params object attached to rootView, so the x and y set by dragging carry
        // over.
        windowParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        windowParams.width = rootView.getMeasuredWidth();
        windowParams.height = rootView.getMeasuredHeight();

        // This local screenSize is read fresh on every call and is separate from the field filled
        // in show().
        Point screenSize = new Point(); // 重新获取下
        windowManager.getDefaultDisplay().getSize(screenSize);

        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (!updateSize) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // For example, a 2340 px wide screen and a 1500 px window give x = 420.
                windowParams.x = (screenSize.x - windowParams.width) / 2 ;
            } else {
                windowParams.x = 0;
            }
            windowParams.y = screenSize.y - windowParams.height;
        }

        windowManager.updateViewLayout(rootView, windowParams);
    }

    /**
     * @param type 0 只显示原文
     *             1 只显示译文
     *             2 原文和译文都显示
     */
    public void setLanguageType(int type, boolean enabled) {

        lanEnabled = enabled;

        if (enabled) {
            lanTypeIcon.setVisibility(View.VISIBLE);
        } else {
            lanTypeIcon.setVisibility(View.GONE);
        }

        // displayMode must be set before updateScrollSize and updateLayout, because both size the
        // panes from it.
        displayMode = type;

        updateScrollSize();
        // 切换这几个 类型时需要调整下size
        updateLayout(true); // 切换一下类型重叠部分需要修改下大小
        // The icon is chosen per mode, and the panes are shown or hidden to match.
        switch (displayMode) {
            case 0: // 翻译隐藏
                lanTypeIcon.setImageResource(R.drawable.icon_float_lan_type_2);
                scrollLayout.setVisibility(View.VISIBLE);
                scrollTranslate.setVisibility(View.GONE);
                break;
            case 1: // 结果隐藏
                lanTypeIcon.setImageResource(R.drawable.icon_float_lan_type_0);
                scrollLayout.setVisibility(View.GONE);
                scrollTranslate.setVisibility(View.VISIBLE);
                break;
            case 2:
                lanTypeIcon.setImageResource(R.drawable.icon_float_lan_type_1);
                scrollLayout.setVisibility(View.VISIBLE);
                scrollTranslate.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the visibility changes, because scrollToBottom only scrolls panes that are
        // visible.
        scrollToBottom();
    }

    /**
     * Every tap first cancels the pending top-bar hide and reposts it for 4 s at the end. The
     * no-network path of the tip image returns before that repost.
     */
    @Override
    public void onClick(View v) {
        handler.removeMessages(WHAT_HIDE_TITLE);
        // Targets the current activity's own class and is started by the two timeout tip buttons.
        Intent resultIntent = new Intent(activity, activity.getClass());

        Map<String, String> maps = new HashMap<>();
        maps.put(FINISH_EXTRA_ORI_KEY, "" + orientation);

        switch (v.getId()) {
            // The duration is reported before the owner is asked to close.
            case R.id.iv_close:
                // 收集浮窗结束数据
                reportDuration();
                if (callback != null) {
                    callback.close();
                }
                break;
            case R.id.iv_text_size:
                // Cycles 17, 23, 29 and back to 17; other sizes are left alone.
                if (fontSize == 17) {
                    setTextSize(23);
                } else if (fontSize == 23){
                    setTextSize(29);
                } else if (fontSize == 29) {
                    setTextSize(17);
                }

                break;
            // Cycles the display mode 0, 2, 1 and back to 0, keeping the current toggle-icon
            // visibility.
            case R.id.iv_lan_type:
                // 切换类型
                if (displayMode == 0) {
                    setLanguageType(2, lanEnabled);
                } else if (displayMode == 1) {
                    setLanguageType(0, lanEnabled);
                } else if (displayMode == 2) {
                    setLanguageType(1, lanEnabled);
                }

                break;
            case R.id.iv_back:
                // Starts the app's own launch intent; any exception is swallowed and the owner is
                // still asked to close.
                try {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e) {

                }

                if (callback != null) {
                    callback.close();
                }

                break;
            case R.id.tv_land_five_out_time_tips:
            case R.id.tv_five_out_time_tips:
                // The "go_know" extra is set to true on the intent.
                resultIntent.putExtra("go_know", true);
                activity.startActivity(resultIntent);
                // Both tip buttons are disabled together for 2 s. This keeps repeated taps from
                // starting the activity again, and WHAT_CLICK_ENABLE turns them back on.
                fiveOutTimeTips.setClickable(false);
                landFiveOutTimeTips.setClickable(false);

                handler.sendEmptyMessageDelayed(WHAT_CLICK_ENABLE, 2000);

                break;
            case R.id.tips_launch_intime_record_img:
                // With no network it shows a toast and returns, so no callback runs, the tips stay
                // up and no hide is reposted.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.txt_net_issue));
                    return;
                }

                if (callback != null) {
                    int type = 2;
                    // The type is 1 when either five-minute tip is not GONE, otherwise 2, which
                    // mirrors the choice showTips made. For example, a portrait panel opened with
                    // showType 2 shows only oneHourTips, so the type is 2.
                    if (fiveOutTimeTips.getVisibility() != View.GONE || landFiveOutTimeTips.getVisibility() != View.GONE) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    callback.onAction(type);
                }

                // Closes the panel and clears the text after the owner has been told.
                hideLaunchTips();

                break;
        }
        handler.sendEmptyMessageDelayed(WHAT_HIDE_TITLE, 4000);
    }

    /**
     * For a string longer than one character that starts with one of the listed full-width or
     * ASCII marks, it drops that character and then one leading newline. A string that is exactly
     * one such mark becomes empty. Null or empty input comes back as it is. For example, "，\n好"
     * becomes "好" and "。" becomes "".
     */
    private synchronized String trimLeadingPunctuation(String content) {
        if(!TextUtils.isEmpty(content)) {
            if (content.length() > 1 && (content.startsWith("？")
                    || content.startsWith("，")
                    || content.startsWith("。")
                    || content.startsWith("！")
                    || content.startsWith("、")
                    || content.startsWith("?")
                    || content.startsWith(",")
                    || content.startsWith(".")
                    || content.startsWith("!"))) {
                content = content.substring(1) ;

                if (content.startsWith("\n")) {
                    // replaceFirst takes a regex, but "\n" matches only a newline, and the
                    // startsWith check makes it the first character.
                    content = content.replaceFirst("\n","");
                }

            } else if(content.length() == 1 && (content.equalsIgnoreCase("？")
                    || content.equalsIgnoreCase("，")
                    || content.equalsIgnoreCase("。")
                    || content.equalsIgnoreCase("！")
                    || content.equalsIgnoreCase("、")
                    || content.equalsIgnoreCase("?")
                    || content.equalsIgnoreCase(",")
                    || content.equalsIgnoreCase(".")
                    || content.equalsIgnoreCase("!")) ){
                content = "";
            }
        }

        return content;
    }

    /**
     * Persists the size under the key that createView reads, applies it in px to both text views,
     * and then runs the same resize order as setLanguageType. The value is not limited to 17, 23
     * or 29.
     */
    public void setTextSize(int size) {
        fontSize = size;
        SpUtils2.putInt(TJApplication.getInstance().getApplicationContext(), FloatConstants.floatTextSizeKey, fontSize);

        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(activity, size));
        translateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(activity, size));

        updateScrollSize();
        updateLayout(true);
        scrollToBottom();
    }

    /**
     * Empties both texts and hints, which removes the "..." hint set in createView, and resets
     * historyText so the next appendResult trims leading punctuation again.
     */
    public void clearText() {
        contentText.setText("");
        contentText.setHint("");
        translateText.setText("");
        translateText.setHint("");

        historyText = "";
        lastText = "";
    }

    /**
     * Same as applyTipStatus with the text cleared for statuses 1 and 2.
     */
    public void setTipStatus(int status, boolean hideLaunchTips) {
        applyTipStatus(status, hideLaunchTips, true);
    }

    /**
     * The pane check at the end reads displayMode, the display type.
     */
    public void applyTipStatus(int status, boolean hideLaunchTips, boolean clearText) {
        // hideLaunchTips hides both the tips panel and the error line. Otherwise, statuses 1 and 2
        // hide the panel, optionally clearing the text, and statuses 3 and 4 hide only the error
        // line.
        if (hideLaunchTips) {
            hideTipViews();
        } else {
            switch (status) {
                case 1:
                case 2:
                    launchTipsView.setVisibility(View.GONE);
                    if(clearText) {
                        clearText();
                    }

                    break;
                case 3:
                case 4:
                    errorText.setVisibility(View.GONE);
                    break;
            }
        }

        // The panes come back only when neither the tips panel nor the error line is showing.
        if (launchTipsView.getVisibility() == View.GONE && errorText.getVisibility() == View.GONE) {
            if (this.displayMode == 0) {
                getScrollLayout().setVisibility(View.VISIBLE);
                getScrollTranslate().setVisibility(View.GONE);
            } else if (this.displayMode == 1) {
                getScrollLayout().setVisibility(View.GONE);
                getScrollTranslate().setVisibility(View.VISIBLE);
            } else if (this.displayMode == 2) {
                getScrollLayout().setVisibility(View.VISIBLE);
                getScrollTranslate().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the text, pauses the tips animation and removes the window at once. Nulling rootView
     * makes isShowing() false and lets the next show() rebuild everything.
     * removeCallbacksAndMessages(null) also drops pending scroll runnables and hide or enable
     * messages.
     */
    public void dismiss() {
        clearText();

        if (loadingAnim != null) {
            loadingAnim.pauseAnimation();
        }

        windowManager.removeViewImmediate(rootView);
        rootView = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs 100 ms later on the shared handler and scrolls only the panes that are then visible, so
     * hidden panes keep their position.
     */
    private void scrollToBottom() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getScrollLayout() != null && getScrollLayout().getVisibility() == View.VISIBLE) {
                    getScrollLayout().fullScroll(View.FOCUS_DOWN);
                }
                if (getScrollTranslate() != null && getScrollTranslate().getVisibility() == View.VISIBLE) {
                    getScrollTranslate().fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 100);
    }

    /**
     * Unlike hideTipViews, this also clears the text and history.
     */
    public void hideLaunchTips() {
        launchTipsView.setVisibility(View.GONE);
        clearText();
    }

    /**
     * topBtnLayout gets its own TouchHandler here, separate from the one show() puts on
     * functionLayout.
     */
    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        lanTypeIcon.setOnClickListener(this);
        textSizeIcon.setOnClickListener(this);
        launchTipsImgLayout.setOnClickListener(this);
        fiveOutTimeTips.setOnClickListener(this);
        landFiveOutTimeTips.setOnClickListener(this);
        topBtnLayout.setOnTouchListener(new TouchHandler());
    }

    // private methods
    private int getDisplayMode() {
        return displayMode;
    }

    private NestedScrollView getScrollTranslate() {
        return scrollTranslate;
    }

    private NestedScrollView getScrollLayout() {
        return scrollLayout;
    }

    private Handler getHandler() {
        return handler;
    }

    private View getRootView() {
        return rootView;
    }


    private WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    private WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Hides the panel and the error line without touching the text.
     */
    private void hideTipViews() {
        launchTipsView.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * Adds the time since showStartTime to the bucket of the current orientation and maps the font
     * size to an index (23 to 1, 29 to 2, anything else to 0). It then builds a map of
     * orientation, display mode, font index and whole seconds per orientation, and resets both
     * totals. For example, 95,400 ms in portrait gives porTime "95".
     */
    private void reportDuration() {
        showEndTime = System.currentTimeMillis();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeTime += (showEndTime - showStartTime);
        } else {
            portraitTime += (showEndTime - showStartTime);
        }

        int fn = 0;
        if (fontSize == 23) {
            fn = 1;
        } else if (fontSize == 29) {
            fn = 2;
        }

       // 数据收集

        Map<String, String> maps = new HashMap<>();
        maps.put(FINISH_EXTRA_ORI_KEY, "" + orientation);
        maps.put(FINISH_EXTRA_STATUS_KEY, "" + displayMode);
        maps.put(FINISH_EXTRA_FONT_KEY, "" + fn);

        maps.put(FINISH_EXTRA_PORTRAIT_T_KEY, "" + (portraitTime / 1000));
        maps.put(FINISH_EXTRA_LAND_T_KEY, "" + (landscapeTime / 1000));

        portraitTime = 0L;
        landscapeTime = 0L;
    }
}
