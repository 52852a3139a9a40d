/*
 * A text view that lays out its text with a StaticLayout, shows it collapsed to a line limit with
 * an ellipsis and an optional corner icon, and animates between collapsed and expanded height on
 * tap. The data flows like this. updateText sets needsRelayout and requests layout. onMeasure then
 * resets the heights and calls layoutText, which builds the TextLine list, both heights, the
 * trimmed last line and the click state. onDraw paints visibleLineCount lines from that list. A
 * tap flips visibleLineCount and animates the "viewHeight" property; each step calls
 * setViewHeight, which triggers a new measure that reports currentHeight.
 */
package com.ralvafen.android.app.audio.ai;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import core.global.app.Styleable;
import core.global.app.data.common.model.TextLine;
import core.global.app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomExpandTextView extends View implements View.OnClickListener {

    public String collapsedText;//缩略后的文本
    public StaticLayout staticLayout;//文本布局
    public List<TextLine> lines = new ArrayList<>();
    public String ellipsis = "...";//省略号
    public TextPaint textPaint; //画笔
    /**
     * visibleLineCount is how many lines onDraw paints. currentHeight is the height onMeasure
     * reports and the animator drives. collapsedHeight and expandedHeight are summed with += in
     * layoutText, so they must be zeroed before each layout.
     */
    public int visibleLineCount, collapsedHeight, expandedHeight, currentHeight;
    public boolean ellipsized = false;
    public float ellipsisWidth, ellipsisX;

    public int collapsedLineLimit;//折叠后的行数
    /**
     * Keeps the raw attribute value (-1 means no limit), so every layout can recompute
     * collapsedLineLimit from it instead of from a previously clamped value.
     */
    private int configuredLineLimit;
    public int animDuration;
    public boolean expandable;//是否默认展开

    public int textSize;//文本大小
    public int textColor;//文本颜色
    public String text;//文本内容

    public int imageWidth;
    public int imageHeight;
    public Drawable startDrawable;//展开状态下显示的按钮
    public Drawable endDrawable;//折叠状态下显示的按钮
    public boolean hasImage = false;
    /**
     * Set by updateText and cleared by onMeasure; it forces a fresh layoutText even when a height
     * is already known.
     */
    public boolean needsRelayout = false;

    public CustomExpandTextView(Context context) {
        this(context, null);
    }

    public CustomExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取自定义属性的值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CustomExpandTextView);
        configuredLineLimit = collapsedLineLimit = typedArray.getInt(5, -1);
        animDuration = typedArray.getInt(0, 300);
        // getDimensionPixelSize treats the default as raw pixels, so an unset text size gives 14
        // px, not 14 sp.
        textSize = typedArray.getDimensionPixelSize(9, 14);
        textColor = typedArray.getColor(8, 14);
        imageWidth = typedArray.getDimensionPixelSize(3, 14);
        imageHeight = typedArray.getDimensionPixelSize(2, 14);
        startDrawable = typedArray.getDrawable(4);
        endDrawable = typedArray.getDrawable(6);
        text = typedArray.getString(7);
        expandable = typedArray.getBoolean(1, false);
        typedArray.recycle();

        //实例化画笔
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(textColor);//文本颜色
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);//画笔风格
        textPaint.setTextSize(textSize);//文本字体大小
    }

    //drawable转bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Uses the intrinsic size as the bitmap size. An opaque drawable gets the smaller RGB_565
        // format, and any other gets ARGB_8888 to keep transparency.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    //对bitmap进行缩放
    public static Bitmap scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        // Scales the intrinsic-size bitmap to the target size. For example, a 48×24 drawable asked
        // for 90×45 gets scale factors 1.875 and 1.875. onDraw calls this on every draw, so each
        // frame builds two new bitmaps.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = drawableToBitmap(drawable);
        //缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    //文本布局
    public final synchronized void layoutText(String text, int parentWidth) {
        //创建文本布局对象
        staticLayout = new StaticLayout(text, textPaint,
                parentWidth - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, 1, DisplayUtil.dpToPx(3.2f), true);
        //通过文本布局拿到文本实际行数
        int effectiveLineCount = staticLayout.getLineCount();
        int totalHeight = 0;
        // Each relayout clamps from the configured limit, so longer text gets its full line count.
        collapsedLineLimit = (configuredLineLimit == -1 ||
                configuredLineLimit > effectiveLineCount) ? effectiveLineCount : configuredLineLimit;
        //遍历所有文本行
        List<TextLine> tempLines = new ArrayList<>();
        int spacing = 0;
        for (int i = 0; i < effectiveLineCount; i++) {
            int lineStart = staticLayout.getLineStart(i);//拿到行起始点
            int lineEnd = staticLayout.getLineEnd(i);//拿到行结束点
            //创建行对象
            TextLine line = new TextLine();
            line.setStart(lineStart);
            // The end is stored inclusive, one less than StaticLayout's exclusive line end.
            line.setEnd(lineEnd - 1);
            //创建行文本
            String lineText = text.substring(lineStart, lineEnd);
            line.setText(lineText);
            line.setTop(staticLayout.getLineTop(i));
            line.setBottom(staticLayout.getLineBottom(i));
            // The baseline includes the top padding, so onDraw can use it as a canvas y directly.
            // Top and bottom stay in layout coordinates.
            line.setBaseline(staticLayout.getLineBaseline(i) + getPaddingTop());
            line.setWidth(staticLayout.getLineWidth(i));

            // The corner icon size is derived from the last line and overrides the attribute
            // values. For example, a 40 px line plus 1.6 dp converted to 5 px gives imageHeight 45
            // and imageWidth 90.
            if (i == effectiveLineCount - 1) {
                spacing = DisplayUtil.dpToPx(1.6f);    //行间距
                imageHeight = line.getBottom() - line.getTop() + spacing;
                imageWidth = 2 * imageHeight;
            }
            line.setHeight(line.getBottom() - line.getTop());
            tempLines.add(line);

            if (i < collapsedLineLimit) {
                collapsedHeight += line.getHeight();
            }
            totalHeight += line.getHeight();
        }
        collapsedHeight += getPaddingTop() + getPaddingBottom();
        expandedHeight += getPaddingTop() + getPaddingBottom();
        ellipsisWidth = textPaint.measureText(ellipsis);

        // Trimming applies only when lines are hidden. The last collapsed line must leave room for
        // the ellipsis, plus the icon when both drawables exist. For example, with a content width
        // of 600, a line width of 580, an ellipsis of 30 and an icon of 90, the 20 px left is
        // under 120, so characters are dropped until a prefix measures 480 or less.
        if (collapsedLineLimit < effectiveLineCount) {
            hasImage = startDrawable != null && endDrawable != null;
            float lastLineHorizontalOffset = tempLines.get(collapsedLineLimit - 1).getWidth();
            float remainingSpace = parentWidth - getPaddingLeft() - getPaddingRight();
            float requiredSpace = ellipsisWidth + (hasImage ? imageWidth : 0);
            String collapsedLine = tempLines.get(collapsedLineLimit - 1).getText();
            if (remainingSpace - lastLineHorizontalOffset < requiredSpace) {
                int index = collapsedLine.length();
                ellipsized = true;
                collapsedText = "";
                ellipsisX = getPaddingLeft();
                // Drops one trailing character per pass; if no prefix fits, no text is kept.
                while (--index > 0) {
                    String subText = collapsedLine.substring(0, index);
                    float lineWidth = textPaint.measureText(subText);
                    if (remainingSpace - lineWidth >= requiredSpace) {
                        // The ellipsis is drawn right after the kept prefix. If no prefix fits, it
                        // stays at the left padding and collapsedText stays empty.
                        ellipsisX = lineWidth + getPaddingLeft();
                        collapsedText = subText;
                        break;
                    }
                }
            } else {
                // The whole line fits, so no ellipsis is drawn, but the icon is still drawn when
                // hasImage is true.
                collapsedText = collapsedLine;
                ellipsized = false;
            }
        } else {
            hasImage = false;
            ellipsized = false;
        }
        expandedHeight += totalHeight;
        lines = tempLines;

        // expandable true means the view starts fully expanded.
        currentHeight = expandable ? expandedHeight : collapsedHeight;
        visibleLineCount = expandable ? lines.size() : collapsedLineLimit;
        // In practice both branches come down to whether the text has more lines than
        // collapsedLineLimit. Only then does the view become clickable and register itself as its
        // own click listener.
        if (currentHeight >= expandedHeight
                && (collapsedLineLimit >= lines.size()
                || !expandable)) {
            setClickable(false);
        } else {
            setClickable(true);
            setOnClickListener(this);
        }
    }

    //文本动画
    public final void animateHeight(int start, int end) {
        // ObjectAnimator reaches getViewHeight and setViewHeight by the name "viewHeight". Each
        // frame's setViewHeight requests layout, and onMeasure then reports that height without
        // relaying the text out.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "viewHeight", start, end);
        animator.setDuration(animDuration);
        animator.start();
    }

    //更新文本，重新请求布局
    public void updateText(String text) {
        // Null or empty text is ignored and the old text stays. setText, by contrast, does not set
        // needsRelayout, so it takes effect only if no height has been measured yet.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            needsRelayout = true;
            requestLayout();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getViewHeight() {
        return currentHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.currentHeight = viewHeight;
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // When every line already fits, a tap does nothing.
        if (collapsedLineLimit == lines.size()) {
            return;
        }
        //展开或收缩文本
        if (visibleLineCount == collapsedLineLimit) {
            visibleLineCount = lines.size();
            animateHeight(collapsedHeight, expandedHeight);
        } else if (visibleLineCount == lines.size()) {
            visibleLineCount = collapsedLineLimit;
            animateHeight(expandedHeight, collapsedHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lines.size() == 0) {
            return;
        }
        for (int i = 0; i < visibleLineCount; i++) {
            TextLine line = lines.get(i);
            //如果不是最后一行直接绘制
            if (i < visibleLineCount - 1) {
                canvas.drawText(line.getText(), getPaddingLeft(), line.getBaseline(), textPaint);
            } else {
                //如果当前展示的行数等于折叠的行数
                if (visibleLineCount == collapsedLineLimit
                        && collapsedLineLimit < lines.size()) {
                    if (ellipsized) {
                        canvas.drawText(ellipsis, ellipsisX, line.getBaseline(), textPaint);
                    }
                    canvas.drawText(collapsedText, getPaddingLeft(), line.getBaseline(), textPaint);
                    //绘制展开按钮
                    if (hasImage) {
                        //右下角位置
                        int dstX = getWidth() - imageWidth - getPaddingRight();
                        int dstY = getHeight() - imageHeight - getPaddingBottom();
                        canvas.drawBitmap(scaleDrawable(endDrawable, imageWidth, imageHeight), dstX, dstY, null);
                    }
                } else if (visibleLineCount == lines.size()) {
                    //如果当前展示的行数等于数据的总行数
                    canvas.drawText(line.getText(), getPaddingLeft(), line.getBaseline(), textPaint);
                    if (hasImage) {
                        //右下角位置
                        int dstX = getWidth() - imageWidth - getPaddingRight();
                        int dstY = getHeight() - imageHeight - getPaddingBottom();
                        canvas.drawBitmap(scaleDrawable(startDrawable, imageWidth, imageHeight), dstX, dstY, null);
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The value holds the width from widthMeasureSpec and is passed to layoutText as the
        // parent width.
        int measureHeight = MeasureSpec.getSize(widthMeasureSpec);
        //如果数据没有发生改变且文本为空或已测量的高度不为0，直接使用当前的高度
        if (!needsRelayout && (TextUtils.isEmpty(text) || currentHeight != 0)) {
            setMeasuredDimension(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(currentHeight, View.MeasureSpec.EXACTLY));
        } else {
            //数据发生了改变，就重新进行测量
            needsRelayout = false;
            // This reset is required because layoutText adds to these heights with +=. In this
            // branch the size from super.onMeasure stands for the current pass.
            currentHeight = collapsedHeight = expandedHeight = 0;
            layoutText(text, measureHeight);
        }
    }
}
