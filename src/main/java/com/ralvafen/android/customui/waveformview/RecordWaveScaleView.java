/*
 * Draws a ruler: a horizontal axis at y 50 with ticks hanging below it every tickSpacing pixels,
 * and every fifth tick made longer. In mode 1 the ruler spans baseWidth pixels and in other modes
 * twice that; in mode 2 the first long tick carries a time label made from number seconds. Every
 * constructor runs initAttributes, which reads mode and number from XML and builds the paints;
 * setMode and setNumber both redraw.
 */
package com.ralvafen.android.customui.waveformview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util2.ResourceUtil;
import app.ui.bubble.DimensionUtils;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.log.DebugLog;

/**
 * 录音的刻度尺，同播放采样波形刻度尺
 */
public class RecordWaveScaleView extends View {

	public int majorEvery = 2, tickSpacing = 10; // 刻度之间的距离
	public int largeTickHeight, smallTickHeight; // 大刻度与小刻度高度

	public Paint tickPaint, minorTickPaint;
	public Paint axisPaint;
	public Paint labelPaint;

	public int baseWidth = 100;
	public float leftPadding = 0, topPadding = 0, rightPadding = 0;
	public int bottomPadding = 0;
	public int tickOffset = 0;
	public int unitScale = 1;

	public int mode = 1; // 刻度尺类型，2时绘制时间标注
	public int number = 0; // 时间标注的秒数
	public short[] model; // 音频波形数据

	public RecordWaveScaleView(Context context) {
		super(context);
		initAttributes(null);
	}

	public RecordWaveScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public RecordWaveScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Width is fixed at 100 pixels whatever the spec allows, while height takes the spec's
		// size.
		setMeasuredDimension(100, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawAxis(canvas);
		drawTicks(canvas, 0);
	}

	public final void initAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RecordWaveScaleView, 0, 0);
			// Reads mode (default 1) and number (default 0). The array is recycled after reading.
			mode = typedArray.getInt(R.styleable.RecordWaveScaleView_waveMode, 1);
			number = typedArray.getInteger(R.styleable.RecordWaveScaleView_waveNumber, 0);
			typedArray.recycle();
		}

		// Painters for different elements
		tickPaint = new Paint();
		tickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setAntiAlias(true);
		tickPaint.setColor(ResourceUtil.getColor(R.color.color_c5c5c5));

		minorTickPaint = new Paint();
		minorTickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		minorTickPaint.setAntiAlias(true);
		minorTickPaint.setColor(ResourceUtil.getColor(R.color.color_d8d8d8));

		axisPaint = new Paint();
		axisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(ResourceUtil.getColor(R.color.color_c5c5c5));
		axisPaint.setStrokeWidth(2);

		labelPaint = new Paint();
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(25);
		labelPaint.setColor(ResourceUtil.getColor(R.color.color_3c5fac));
		labelPaint.setStrokeWidth(1);
		// Centered alignment puts each label's midpoint on its tick's x.
		labelPaint.setTextAlign(Paint.Align.CENTER);

		// Tick lengths are 10 dp and 20 dp converted to pixels, measured down from the axis at y
		// 50.
		smallTickHeight = DimensionUtils.dpToPx(getContext(), 10.0F);
		largeTickHeight = DimensionUtils.dpToPx(getContext(), 20.0F);
	}

	// draw the scale bar axis line
	public final void drawAxis(Canvas canvas) {
		// Axis length matches drawTicks: baseWidth in mode 1, double in any other mode.
		canvas.drawLine(0, 50, mode == 1 ? baseWidth : baseWidth * 2, 50, axisPaint);
	}

	/**
	 * Tick index i starts at 0 at x 0. Index 0 and any index not divisible by 5 get a short tick
	 * in minorTickPaint, while 5, 10, 15 and so on get long ticks. With baseWidth 100 and spacing
	 * 10, mode 1 draws 11 ticks at x 0 to 100, long at 50 and 100. offset shifts every tick right;
	 * onDraw passes 0.
	 */
	public final void drawTicks(Canvas canvas, int offset) {
		int length = mode == 1 ? baseWidth : baseWidth * 2;
		int i = 0;
		for (int x = 0; x <= length; x += tickSpacing) {
			if (i % 5 != 0 || i == 0) {
				canvas.drawLine(x + offset, 50, x + offset, smallTickHeight + 50, minorTickPaint);
			} else {
				canvas.drawLine(x + offset, 50, x + offset, largeTickHeight + 50, tickPaint);
				// Only index 5 gets a label, with its text baseline at y 25 above the axis; number
				// is converted to milliseconds before formatting.
				if (mode == 2 && i == 5) {
					String timeStr = DateUtil.getDatePoint2(number * 1000);
					DebugLog.e("index time", "--" + timeStr);
					canvas.drawText(timeStr, x + offset, 25, labelPaint);
				}
			}
			i++;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setNumber(int number) {
		this.number = number;
		invalidate();
	}

	/**
	 * Stores the samples without calling invalidate.
	 */
	public void setModel(short[] model) {
		this.model = model;
	}
}
