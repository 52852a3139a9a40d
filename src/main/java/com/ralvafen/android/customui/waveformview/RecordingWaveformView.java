/*
 * Draws recorded amplitudes as vertical lines centered on centerY, scrolled so the sample for
 * currentTime sits at centerX, over a row of ticks along the top edge, with a bitmap overlay
 * placed from the drawn range. One sample stands for 20 ms of currentTime. The paints, rects,
 * bitmap and geometry fields must be set before drawing; setModel hands over the array, which
 * drawSamples clamps in place to maxAmplitude.
 */
package com.ralvafen.android.customui.waveformview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.TimeUtils;

/**
 * 录音界面波形绘制view
 */
public class RecordingWaveformView extends View {

	public short maxAmplitude;// 记录可绘制声波的最大振幅

	public Rect srcRect, dstRect;
	public Paint bitmapPaint;

	public Bitmap bitmap;
	public int barWidth, halfBitmapWidth;
	public int barGap;
	public int tickCount; // 刻度线条数量
	public Paint barPaint;// 声波画笔
	public Paint majorPaint;// 大刻度线画笔
	public Paint minorPaint; // 小刻度线画笔

	public int bottomY;
	public int centerX, centerY;
	public int majorTickHeight, minorTickHeight;
	public long currentTime; // 声波的坐标中心线对应时间
	public short[] samples; // 音频回调数据数组

	public RecordingWaveformView(Context context) {
		super(context);
	}

	public RecordingWaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordingWaveformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas, 0);
		drawSamples(canvas);
	}

	public final void drawGrid(Canvas canvas, int offset) {
		int x;
		// Draws tickCount + 1 ticks spaced barWidth + barGap apart from x 0; ticks 0, 4, 8 and so
		// on use the major height and paint.
		for (int i = 0; i < tickCount + 1; i++) {
			x = (barWidth + barGap) * i;
			if (i % 4 == 0) {
				canvas.drawLine(x + offset, 0, x + offset, majorTickHeight, majorPaint);
			} else {
				canvas.drawLine(x + offset, 0, x + offset, minorTickHeight, minorPaint);
			}
		}
	}

	public final void drawSamples(Canvas canvas) {
		if (samples == null || samples.length == 0) {
			return;
		}

		double halfHeight;

		int len = samples.length;
		int i = 0;

		float x;

		// 以600000ms为一段，计算当前段（前后各延伸centerX个点）的绘制范围
		int n = (int) (currentTime / 600000);
		// currentTime never lies before its segment's start, so for any n above 0 the first test
		// holds and s1 moves back by centerX. Example: currentTime 650000 gives n 1, s1 30000
		// minus centerX, and s2 60000, which grows by centerX only if the 27500 samples left in
		// the segment are no more than centerX.
		int s1 = n * 600000 / 20;
		int s2 = (n + 1) * 600000 / 20;
		if (n > 0 && (n * 600000 - currentTime) / 20 <= this.centerX) {
			s1 -= this.centerX;
		}
		if (((n + 1) * 600000 - currentTime) / 20 <= this.centerX) {
			s2 += this.centerX;
		}
		if (s1 <= 0) {
			s1 = 0;
		}
		if (s2 > len) {
			s2 = len;
		}
		// The clamp runs after the range is set, so it affects this frame's x positions and the
		// next frame's range.
		if(currentTime < 0){
			currentTime = 0;
		}
		if(TimeUtils.toSampleCount(currentTime) > len){
			currentTime = len * 20;
		}
		for (i = s1; i < s2; i++) {
			// Writes into the array passed to setModel, so the caller's samples above maxAmplitude
			// are replaced.
			if (samples[i] == 0){
				continue;
			}
			if(samples[i] > maxAmplitude){
				samples[i] = maxAmplitude;
			}
			// Integer math: with centerY 100, sample 16384 gives 50 - 5 = 45. Sample 100 gives -5,
			// so a small sample still draws a 10-pixel line with its ends swapped.
			halfHeight = samples[i] * this.centerY / 32768 - 5;
			x = this.centerX + i - currentTime / 20;
			canvas.drawLine(x, (int) (centerY - halfHeight), x, (int) (centerY + halfHeight), barPaint);
		}
		// The overlay box, 2 * halfBitmapWidth wide and centered on centerX, is shifted right by
		// the number of samples in range; it is drawn only when more than four samples exist.
		dstRect.left = (this.centerX - halfBitmapWidth) + (s2 - s1);
		dstRect.top = 0;
		dstRect.right = (this.centerX + halfBitmapWidth) + (s2 - s1);
		dstRect.bottom = bottomY;
		if(samples.length > 4){
			canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
		}
	}

	public void setModel(short[] samples) {
		this.samples = samples;
	}
}
