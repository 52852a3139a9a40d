/*
 * Draws a vertical seek bar: a thin rounded track split at the thumb into an upper and a lower
 * colored segment, optional tag marks, and a circular thumb. Progress lives on a 0 to maxCount
 * scale and maps to a thumb Y measured from the top, so 0 sits at the top. Touches update progress
 * and go through dispatchSlideEvent, which clamps the value, recolors the bar and calls the
 * OnSlideChangeListener start, progress and stop callbacks. A PopupWindow beside the bar shows
 * duration × progress / maxCount as time text, and an 850 ms CountDownTimer hides it after a tap.
 * releasePopups cancels the timer and dismisses the popups that are showing.
 */
package com.ralvafen.android.customui.deeptingseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.bubble.DimensionUtils;
import app.util2.CollectionUtil;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;

import java.util.List;

/**
 * 垂直seekbar
 */
public class DeepVerticalSeekBar extends View {

    public static final int COLOR_GRAY = Color.parseColor("#B2B2B2");
    public static final int COLOR_SHADOW = Color.parseColor("#14000000");
    //轨道
    public static final int COLOR_TRACK_START = Color.parseColor("#ECF2FE");
    public static final int COLOR_TRACK_END = Color.parseColor("#ECF2FE");
    //播放进度
    public static final int COLOR_ACCENT = Color.parseColor("#FFC229");
    public static final int COLOR_ACCENT_TRANSLUCENT = Color.parseColor("#FFFFC229");
    //圆点默认色值
    public static final int COLOR_DEFAULT = COLOR_GRAY;

    public Paint circlePaint;//播放进度球笔刷
    public Paint trackPaint;//播放进度条笔刷
    public Paint tagPaint;//标签着色刷

    /**
     * setColors overwrites both pairs in place with one color each, so each segment is painted as
     * a flat color.
     */
    public int[] circleGradientColors = new int[]{COLOR_TRACK_START, COLOR_TRACK_START};//上半段轨道颜色，通过渐变色(LinearGradient)实现
    public int[] trackGradientColors = new int[]{COLOR_TRACK_END, COLOR_TRACK_END};//下半段轨道颜色，通过渐变色(LinearGradient)实现
    public int circleColor = COLOR_GRAY;//圆点颜色
    public int tagColor = COLOR_ACCENT_TRANSLUCENT;//标签颜色

    /**
     * The track geometry fields are recomputed from the measured size at the start of every
     * onDraw. Touch handling and computePopupY use the values from the most recent draw.
     */
    public float trackLeft;//左边距（轨道）
    public float trackTop;//上边距
    public float trackRight;//右边距
    public float trackBottom;//底边距
    public float trackWidth;//轨道宽度
    public float trackHeight;//轨道高度
    public float centerX;//中心X坐标值
    public float circleY;//小圆点Y坐标值
    /**
     * Scale for drawing, time and touch: circleY = progress / maxCount × trackHeight, and touch
     * input yields values on a 0–maxCount scale.
     */
    public float maxCount = 100.00f;
    public float progress;//进度,可以对应seekBar的进度，也可以是音乐的进度
    public LinearGradient gradient;//渐变

    public float circleRadius;//小圆点半径
    /**
     * Used directly as the thumb radius; 0 makes onDraw use 12 dp instead.
     */
    public int circleSize = 18;//小圆点半径，单位px

    /**
     * Combined with progress to give the popup time, which is rounded and passed to
     * DateUtil.ms2HourMinSecDes.
     */
    public long duration;//音频时长

    /**
     * Each entry is a fraction of track height measured from the top, so 0.5 marks the middle.
     */
    public List<Double> tagPercents;//为了更直观展示标签所在位置，tagPercents代表标签所在位置比例

    public int verticalColor = Color.parseColor("#B2B2B2");//垂直进度条值

    public boolean dragEnabled = true;//是否允许拖拽，默认为true
    public boolean popupEnabled = true;//弹框显示开关
    public OnSlideChangeListener slideListener;//滑动监听器
    public Context context;//上下文
    public PopupWindow playTimePopup;//时间的弹框，每次拖拽都要更新时间，放在整个View上展示控制方便
    public PopupWindow locationPopup; // “定位”选项 popup

    public boolean popupShown = true;//弹框显示实时标记

    public TextView dragTimeText; // 拖动过程显示的时间文本

    public PopupWindow dragPopup; // 拖拽过程中显示的popup

    /**
     * Holds the last value sent through onSlideProgress. Later moves are reported only when they
     * differ from it by more than 0.01.
     */
    public float lastReportedProgress = 0;//上一次进度
    public float touchDownY = 0;//ACTION_DOWN时的Y坐标
    public float currentTouchY = 0;//当前点Y轴坐标
    public TextView playTimeText;//时间内容view

    public DeepVerticalSeekBar(Context context) {
        // Both shorter constructors chain to the three-argument one, so initAttributes runs once
        // for every construction path.
        this(context, null);
    }

    public DeepVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 定位选项 接口
     *
     */
    public interface OnLocationClickListener {
        void onLocationClick();
    }

    /**
     * Called when the location popup's content view is clicked; while it is null, clicks are
     * ignored.
     */
    public OnLocationClickListener locationListener;

    public void setOnLocationClickListener(OnLocationClickListener l) {
        this.locationListener = l;
    }

    /**
     * 初始化Attributes
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 属性集ID
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // context is stored first because initPopups and initLocationPopup pass it to
        // DimensionUtils.dpToPx.
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DeepVerticalSeekBar, defStyleAttr, 0);
        // 圆点尺寸
        this.circleSize = ta.getDimensionPixelSize(R.styleable.DeepVerticalSeekBar_seekCircleSize, 18);
        // 圆点颜色
        this.circleColor = ta.getColor(R.styleable.DeepVerticalSeekBar_seekCircleColor, COLOR_DEFAULT);
        // 是否启用拖拽
        this.dragEnabled = ta.getBoolean(R.styleable.DeepVerticalSeekBar_seekDragEnabled, true);
        // 垂直进度条颜色值
        this.verticalColor = ta.getColor(R.styleable.DeepVerticalSeekBar_seekVerticalColor, Color.GRAY);
        ta.recycle();

        // 应用参数
        this.setCircleColor(circleColor);
        this.setVerticalColor(verticalColor);

        // 初始化配置
        initPaints();
        initPopups();
        initLocationPopup();
    }

    /**
     * 播放进度球
     */
    public final void initCirclePaint() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
    }

    /**
     * 轨道画笔初始化
     */
    public final void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 标签画笔初始化
     */
    public final void initTagPaint() {
        tagPaint = new Paint();
        tagPaint.setAntiAlias(true);
        tagPaint.setColor(tagColor);
        tagPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化画笔
     */
    public final void initPaints() {
        // initAttributes runs this only after the colors are assigned, because initCirclePaint and
        // initTagPaint copy circleColor and tagColor when the paints are created.
        initCirclePaint();
        initTrackPaint();
        initTagPaint();
    }

    /**
     * 初始化Popups
     */
    public final void initPopups() {
        // The same layout is inflated twice so that playTimePopup and dragPopup each own a
        // separate TextView. Until the first update, the text is the raw progress number, for
        // example 0.0.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(
                R.layout.layout_popup_play_time, null);//传入内容，初始化一个popup
        playTimeText = contentView.findViewById(R.id.txt_play_time);//初始化popup内时间控件，用于后续更新显示时间
        playTimeText.setText(String.valueOf(getProgress()));//设置时间

        View dragRoot = layoutInflater.inflate(R.layout.layout_popup_play_time, null);
        dragTimeText = dragRoot.findViewById(R.id.txt_play_time);
        dragTimeText.setText(String.valueOf(getProgress()));

        //后续可以考虑，不用固定定义的长、宽值，采用wrapContent属性，区别在于内容的自适应修改，popup的宽、高也跟着变化
        playTimePopup = new PopupWindow(contentView, DimensionUtils.dpToPx(context, 100.0F),
                DimensionUtils.dpToPx(context, 24.0F), false);//弹框大小为100dp*24dp，不可聚焦
        // Measuring now gives the content a measured height before it is ever shown. computePopupY
        // uses that height to center the popup on the thumb.
        playTimePopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//被测量视图的布局参数未知，并且您可以使用任何大小。

        playTimePopup.setAnimationStyle(R.style.popup_fade_animation);//设置进入退出动画的style

        //拖拽弹框
        dragPopup = new PopupWindow(dragRoot, ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.dpToPx(context, 24.0F), false);
        dragPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dragPopup.setAnimationStyle(R.style.popup_fade_animation);
    }

    /**
     * 初始化“定位”选项，popup
     */
    public final void initLocationPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.layout_popup_location, null);//传入内容，初始化一个popup
        locationPopup = new PopupWindow(contentView);
        // 未显示为无大小，需通过measure()和getContentView()获取大小
        locationPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        locationPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        locationPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        locationPopup.setAnimationStyle(R.style.popup_fade_animation);

        // The whole content view acts as the button.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击定位选项，回调定位
                if(locationListener != null) {
                    locationListener.onLocationClick();
                }
            }
        });
    }

    /**
     * 当前进度
     *
     * @return 进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(float progress) {
        // The value is not clamped and no listener is called; drawThumb keeps the thumb inside the
        // track when drawing.
        this.progress = progress;
        //刷新界面
        invalidate();
    }

    /**
     * 设置最大Count
     */
    public void setMaxCount(float maxCount) {
        // No redraw happens here; the new scale applies at the next onDraw or touch.
        this.maxCount = maxCount;
    }

    /**
     * 设置垂直进度条颜色
     */
    public void setVerticalColor(int verticalColor) {
        this.verticalColor = verticalColor;
        invalidate();
    }

    /**
     * 设置圆点颜色
     *
     * @param circleColor 圆点颜色
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    /**
     * 设置是否允许拖拽
     *
     * @param dragable 是否可拖拽
     */
    public void setDragable(boolean dragable) {
        // With false, onTouchEvent still consumes every touch but moves nothing.
        this.dragEnabled = dragable;
        invalidate();
    }

    /**
     * 设置音频时长
     *
     * @param duration 音频时长
     */
    public void setDuration(long duration) {
        // No redraw happens here; the value is read the next time the popup time is computed.
        this.duration = duration;
    }

    public void setTagPercentList(List<Double> tagPercents) {
        // The list is kept by reference and read again on each draw.
        this.tagPercents = tagPercents;
        invalidate();
    }

    /**
     * 垂直进度条
     *
     */
    public final void drawTrack(Canvas canvas) {
        try {
            // circleY is NaN when progress / maxCount is NaN, for example 0 / 0 with maxCount 0.
            // The split then falls at the view bottom, and the whole track uses the upper colors.
            if (Float.isNaN(circleY)) {
                // 如果最大刻度数据还没有设置，零时处理
                circleY = getMeasuredHeight();
            }

            //上半部分
            RectF top_rect_bg = new RectF(trackLeft, trackTop, trackRight, circleY);
            // With both array entries equal, as setColors and the defaults make them, the gradient
            // paints one flat color whatever its end points.
            gradient = new LinearGradient(trackLeft, trackTop,
                    trackWidth, circleY, circleGradientColors, null, Shader.TileMode.MIRROR);
            trackPaint.setShader(gradient);
            // Needed on every draw because onDraw calls trackPaint.reset(), which clears the flag
            // set in initTrackPaint.
            trackPaint.setAntiAlias(true);
            // Corner radii of half the track width give the segments rounded ends.
            canvas.drawRoundRect(top_rect_bg, trackWidth / 2, trackWidth / 2, trackPaint);

            //下半部分
            RectF bottom_rect_bg = new RectF(trackLeft, circleY, trackRight, trackBottom);
            float first2Second = DimensionUtils.dpToPx(context, 3.0F); // 第一与第二两段衔接过渡处差异
            gradient = new LinearGradient(trackLeft, circleY,
                    first2Second, trackHeight - circleY, trackGradientColors, null, Shader.TileMode.MIRROR);
            trackPaint.setShader(gradient);
            canvas.drawRoundRect(bottom_rect_bg, trackWidth / 2, trackWidth / 2, trackPaint);
        } catch (Exception ex) {
            // 绘制异常时忽略
        }
    }

    /**
     * 绘制拖动圆点
     */
    public final void drawThumb(Canvas canvas) {
        //保证小圆点不要超出轨道两端
        if (circleY < circleRadius) {
            // Keeps the whole circle on the track: with radius 18 and height 400, circleY stays
            // within 18 to 382. The clamp writes the field, which the next onDraw or touch
            // replaces.
            circleY = circleRadius;
        }
        if (circleY > trackHeight - circleRadius) {
            circleY = trackHeight - circleRadius;
        }
        //绘制小圆点
        circlePaint.setColor(circleColor);
        canvas.drawCircle(centerX, circleY, circleRadius, circlePaint);
    }

    /**
     * 标签标记
     *
     */
    public final void drawTagMarks(Canvas canvas) {
        // Each tag is a 5 dp tall bar, 1.5 dp wider than the track on each side, starting at
        // tagPercent × trackHeight. A bar that would run past the bottom is moved up to end there.
        // At height 400 with 5 dp = 15 px, 0.99 would start at 396 and end at 411, so it becomes
        // 385 to 400.
        if (CollectionUtil.isListEmpty(tagPercents)) {
            return;
        }
        tagPaint.setColor(tagColor);
        for (Double tagPercent : tagPercents) {
            float coverStart = (float) (tagPercent * trackHeight);
            float coverEnd = coverStart + DimensionUtils.dpToPx(context, 5.0F);
            if (coverEnd > trackHeight) {//防止超出轨道尺寸
                coverStart = trackHeight - DimensionUtils.dpToPx(context, 5.0F);
                coverEnd = trackHeight;
            }
            RectF coverRectF = new RectF(trackLeft - DimensionUtils.dpToPx(context, 1.5f),
                    coverStart, trackRight + DimensionUtils.dpToPx(context, 1.5f), coverEnd);
            canvas.drawRoundRect(coverRectF, DimensionUtils.dpToPx(context, 1.5f), DimensionUtils.dpToPx(context, 1.5f), tagPaint);
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-sets the size that super.onMeasure just computed, so the view measures like a plain
        // View.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is rebuilt on each draw: a 3 dp wide track centered horizontally and spanning
        // the full height.
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        //赋值，对绘制区域尺寸进行初始化
        if (circleSize == 0) {
            circleRadius = DimensionUtils.dpToPx(context, 12.0F);
        } else {
            circleRadius = circleSize;
        }
        trackLeft = (float) viewWidth / 2 - DimensionUtils.dpToPx(context, 1.5f);
        trackRight = (float) viewWidth / 2 + DimensionUtils.dpToPx(context, 1.5f);
        trackTop = 0;
        trackBottom = viewHeight;
        trackWidth = trackRight - trackLeft;
        trackHeight = trackBottom - trackTop;

        // Progress maps top-down, so progress 25 of maxCount 100 on a 400 px track puts the thumb
        // at Y 100. Track, tags and thumb are drawn in that order, so the thumb paints over the
        // tag marks.
        centerX = (float) viewWidth / 2;
        //刻度小圆点Y坐标转换
        circleY = ((progress / maxCount) * trackHeight);
        //绘制刻度
        drawTrack(canvas);
        //绘制标签显示
        drawTagMarks(canvas);
        //绘制小圆点
        drawThumb(canvas);
        //绘制完成之后将trackPaint重置
        trackPaint.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when dragging is off keeps every touch from reaching views behind
        // this one.
        if (!dragEnabled) {
            return true;
        }
        // circleY and progress follow the raw touch point on every event, including ACTION_UP and
        // ACTION_CANCEL.
        circleY = event.getY();
        // Touch position maps to 0–maxCount: y 200 on a 400 px track gives 50 of 100. The field is
        // not clamped here; only the copy passed to dispatchSlideEvent is limited to 0–maxCount.
        progress = circleY / trackHeight * maxCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the press started; later steps compare against it to tell a drag
                // from a tap.
                touchDownY = event.getY();
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                showPlayTimePopup();
                dispatchSlideEvent(SlideEvent.ACTION_DOWN, progress);
                break;
            case MotionEvent.ACTION_MOVE:
                // A press counts as a drag once it moves more than 8 px from touchDownY. From a
                // press at 200, a move to 205 does nothing, 209 dispatches a move, and 211 also
                // dismisses the drag popup.
                currentTouchY = event.getY();
                // 大范围移动，不显示拖拽弹窗
                if(Math.abs(currentTouchY - touchDownY) > 10 && dragPopup != null) {
                    dragPopup.dismiss();
                }
                if (Math.abs(currentTouchY - touchDownY) > 8) {
                    //移动超过一定距离
                    dispatchSlideEvent(SlideEvent.ACTION_MOVE, progress);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Here circleY equals this event's Y. A release more than 8 px from the press ends
                // the drag with the touched progress. Otherwise it counts as a tap: the hide timer
                // restarts for its full 850 ms, and the progress reported is the one at the press
                // point.
                if (Math.abs(circleY - touchDownY) > 8) {
                    //移动超过一定距离，进行跳转逻辑
                    dismissPlayTimePopup();
                    dispatchSlideEvent(SlideEvent.ACTION_UP, progress);

                } else {
                    //否则当做点击
                    if (hideTimer != null) {
                        hideTimer.cancel();
                        hideTimer.start();
                    }
                    dispatchSlideEvent(SlideEvent.ACTION_UP, touchDownY / trackHeight * maxCount);
                }
                break;
            // A cancelled gesture is closed like a drag release, reporting the last touched
            // progress.
            case MotionEvent.ACTION_CANCEL:
                dismissPlayTimePopup();
                dispatchSlideEvent(SlideEvent.ACTION_UP, progress);
                break;
        }
        return true;
    }

    /**
     * 分发滑动事件
     */
    public void dispatchSlideEvent(int event, float progress) {
        // Only the local copy is clamped. Touches beyond the view can produce values outside
        // 0–maxCount.
        if (progress < 0) progress = 0;
        if (progress > maxCount) progress = maxCount;
        switch (event) {
            // On slide start, the listener is notified, the location popup is hidden, and the bar
            // switches to a gray thumb and upper segment, a shadow lower segment and accent tags.
            case SlideEvent.ACTION_DOWN:
                if (slideListener != null) {
                    slideListener.onSlideStart(this, progress);
                }
                popupShown = false;

                // 若定位选项还显示，则隐藏
                dismissLocationPopup();

                // 拖拽过程进度条初始色彩
                setColors(COLOR_GRAY, COLOR_SHADOW, COLOR_ACCENT);
                invalidate();
                return;
            case SlideEvent.ACTION_MOVE:
                //移动过程中持续更新进度和弹框
                setProgress(progress);
                // The clamped value is stored as progress. The popup is refreshed and the listener
                // called only when a listener is set and the value has moved more than 0.01 since
                // the last report.
                if (slideListener != null && Math.abs(progress - lastReportedProgress) > 0.01) {
                    //移动数据发生变化
                    showPlayTimePopup();
                    slideListener.onSlideProgress(this, progress);
                    lastReportedProgress = this.progress;
                }
                invalidate();
                return;
            // Colors set at ACTION_DOWN are left as they are when the slide stops.
            case SlideEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onSlideStop(this, progress);
                }
                popupShown = true;
                return;
            default:
        }
    }

    /**
     * 设置外观颜色，进度球，轨道，标签
     *
     */
    public void setColors(int progressColor, int trackShadeColor,
                          int tagColor) {
        // progressColor fills the upper track segment and the thumb, and trackShadeColor fills the
        // lower segment.
        circleGradientColors[0] = progressColor;
        circleGradientColors[1] = progressColor;

        trackGradientColors[0] = trackShadeColor;
        trackGradientColors[1] = trackShadeColor;

        circleColor = progressColor;

        this.tagColor = tagColor;
        invalidate();
    }

    /**
     * Every callback receives the value after dispatchSlideEvent clamps it to 0 to maxCount.
     */
    public interface OnSlideChangeListener {
        void onSlideStart(View view, float progress);

        void onSlideProgress(View view, float progress);

        void onSlideStop(View view, float progress);
    }

    /**
     * 播放时间弹框隐藏延时器，设为850毫秒
     */
    public CountDownTimer hideTimer = new CountDownTimer(850L, 10L) {
        // The timer ticks every 10 ms, but only onFinish acts; cancel followed by start restarts
        // the full 850 ms.
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            dismissPlayTimePopup();
        }
    };

    /**
     * 设置播放弹框
     *
     */
    public final void showPlayTimePopup() {
        // Cancelling first keeps a timer started by an earlier tap from hiding a popup shown
        // during a new press.
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (!popupEnabled) {
            return;
        }

        // A popup that is already visible is only moved and given new text, not shown again.
        if (playTimePopup != null && playTimePopup.isShowing()) {
            //如果popup正在显示，则更新界面显示
            updatePlayTimePopup();
            return;
        }

        if (popupEnabled && playTimePopup != null) {
            // The time is round(duration × progress / maxCount), so duration 120000, progress 25
            // and maxCount 100 give 30000.
            String playTime = DateUtil.ms2HourMinSecDes(Math.round(duration * progress * 1.0f / maxCount));
            // The x offset of -120 dp places the popup to the left of the bar, and computePopupY
            // lifts it to the thumb.
            playTimePopup.showAsDropDown(this, -DimensionUtils.dpToPx(context, 120.0F), (int) computePopupY(getProgress(), playTimePopup.getContentView()));//根据实际情况改popup显示位置
            playTimeText.setText(playTime);//设置时间
        }
    }

    public void updatePlayTimePopup() {
        if (!popupEnabled || playTimePopup == null) {
            dismissPlayTimePopup();
            return;
        }

        String playTime = DateUtil.ms2HourMinSecDes(Math.round(duration * progress * 1.0f / maxCount));
        playTimeText.setText(playTime);//设置时间
        // A width of -1 keeps the popup's current width, while the height is set to 24 dp.
        playTimePopup.update(this, -DimensionUtils.dpToPx(context, 120.0F), (int) computePopupY(getProgress(), playTimePopup.getContentView()),
                -1, DimensionUtils.dpToPx(context, 24.0F));
    }

    /**
     * 置于进度圆点之上时
     *
     * @param progress  值百分比
     * @param popupRoot 弹框Popup内容视图
     */
    public final float computePopupY(float progress, View popupRoot) {
        // showAsDropDown measures from the anchor's bottom, so subtracting trackHeight moves up to
        // the top, and subtracting half the popup height centers it. For height 400, progress 25
        // of 100 and a 24 px popup, 100 - 400 - 12 = -312, which puts the top edge at Y 88 and the
        // center at Y 100.
        return ((progress / maxCount) * trackHeight) - trackHeight - (popupRoot.getMeasuredHeight() / 2.0F);
    }

    /**
     * dismiss播放时间弹框
     */
    public void dismissPlayTimePopup() {
        if (playTimePopup != null && playTimePopup.isShowing()) {
            playTimePopup.dismiss();
        }
    }

    /**
     * dismiss“定位”选项 弹框
     */
    public void dismissLocationPopup() {
        if(locationPopup != null && locationPopup.isShowing()) {
            locationPopup.dismiss();
        }
    }

    /**
     * 释放dismissPopup（播放时间）和弹框延时隐藏计数器hideTimer
     */
    public void releasePopups() {
        // Each popup is dismissed and its reference cleared only if it is showing; a popup that is
        // hidden keeps its reference.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (playTimePopup != null && playTimePopup.isShowing()) {
            playTimePopup.dismiss();
            playTimePopup = null;
        }
        if(dragPopup != null && dragPopup.isShowing()) {
            dragPopup.dismiss();
            dragPopup = null;
        }
        if(locationPopup != null && locationPopup.isShowing()) {
            locationPopup.dismiss();
            locationPopup = null;
        }
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.slideListener = listener;
    }

    /**
     * 滑动事件动作
     *
     */
    private interface SlideEvent {
        int ACTION_DOWN = 0;
        int ACTION_UP = 1;
        int ACTION_MOVE = 2;
    }
}
