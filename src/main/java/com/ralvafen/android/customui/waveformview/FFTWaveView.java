/*
 * Draws a row of evenly spaced vertical bars rising from a baseline: first a faint idle
 * background, then, once waveData is non-null, colored bars that ease toward that data. onDraw
 * paints the background and hands off to drawAnimatedWave, which snapshots targets when no run is
 * active; updateWave then runs drawWaveBars and decides whether to keep redrawing. displayLevels
 * carries each bar's drawn top from frame to frame, and the drawing and playing flags link frames
 * together. paint, waveData, displayLevels and targetLevels must be set, the arrays with at least
 * barCount entries, before the view draws.
 */
package com.ralvafen.android.customui.waveformview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 采用FFT算法对音频数据进行傅里叶变换后，绘制的FFT效果的波形
 */
public class FFTWaveView extends View {

	public static short amplitudeThreshold = (short) (6553 / 4);

	public final String tag = FFTWaveView.class.getSimpleName();

	public Context context; // activity环境变量记录

	public int baseline;
	public int barSpacing;
	public int lineWidth = 2;
	public int barCount;
	public int smoothDivisor = 5;
	public int tallBarInterval = 7;// 较高线段的绘制间隔
	public int phaseOffset;
	public int drawX = 0; // 绘制起点
	public int barHeight;
	public int tallBarHeight = 80;
	public int shortBarHeight = 60;
	public int alpha = 153;

	public String activeColorHex = "#47629E";
	public String idleColorHex = "#eef0f2";
	public Paint paint;
	/**
	 * Parsed once at construction, so changing activeColorHex or idleColorHex later has no effect
	 * on these.
	 */
	public int activeColor = Color.parseColor(activeColorHex);
	public int idleColor = Color.parseColor(idleColorHex);

	/**
	 * Indexed by distance from the nearer end of the row, 0 for the outermost bar: fadeOutAlphas
	 * shade the idle background and fadeInAlphas the animated bars.
	 */
	public int[] fadeOutAlphas = new int[] { 0, 0, 26, 51, 77, 102, 128, 150, 179, 204 };
	public int[] fadeInAlphas = new int[] { 0, 0, 13, 26, 38, 51, 64, 77, 102, 128 };

	public float speed = 1.0f;
	public boolean animating = false;
	public boolean ready = false;
	public boolean drawing = false;
	public float stepSize = 2.0f;
	public float minStep = 1.4f;
	public boolean playing = false;
	public boolean active = false;

	public double initialLevel = 0.6;
	public double minLevel = 0.6;
	public double peakLevel = 0.9;
	public double maxLevel = 0.9;
	public double restLevel = 0.6;
	public double floorLevel = 0.6;
	public double gainScale = 1.0;
	public double offsetLevel = 0.0;
	public double lastLevel = 0.0;
	public double currentLevel;
	public double[] savedLevels;

	public boolean dirty = false;

	public int animationStep = 5;
	public long startTime = 0;
	public long lastTime = 0;

	public float scaleFactor = 1.0f;
	public float offsetFactor = 0.0f;

	private boolean getDrawing() {
		return drawing;
	}

	private void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	/**
	 * Each bar's drawn top is a y coordinate kept in displayLevels. It moves a fifth of the way
	 * toward baseline minus target times bar height, never by less than minStep. Returns true
	 * while any bar is still short of its target after its step. Example: baseline 100, bar height
	 * 80 and target 0.5 give target y 60; from 100 the step is 8, so the bar is drawn to 92.
	 */
	public final boolean drawWaveBars(Canvas canvas, double[] previous, double[] targetValues) {
		int currentX = barSpacing;
		boolean waveChanged = false;
		int i = 0;

		for (; i < barCount; ++i) {
			barHeight = barHeightAt(i);

			// With barCount 30, bar 29 gets alpha index 0 and bar 20 gets index 9; when barCount
			// is under 20 the first test wins where the ranges overlap.
			if (i <= 9) {
				setBarAlpha(i, true);
			} else if (i >= barCount - 1 - 9) {
				setBarAlpha(9 - (i - (barCount - 1 - 9)), true);
			} else {
				paint.setAlpha(alpha);
			}

			float currentValue = (float) previous[i];
			float targetValue = (float) (baseline - targetValues[i] * barHeight);

			if (currentValue >= targetValue) {
				// Within minStep of the target, the step lands on or past it and the bar counts as
				// settled.
				stepSize = (currentValue - targetValue) / 5;
				if (stepSize < minStep) {
					stepSize = minStep;
				}
				float newSmoothedValue = (currentValue - stepSize);
				if (newSmoothedValue > targetValue) {
					waveChanged = true;
					canvas.drawLine(currentX, baseline, currentX, newSmoothedValue, paint);
					displayLevels[i] = newSmoothedValue;
				} else {
					canvas.drawLine(currentX, baseline, currentX, newSmoothedValue, paint);
					displayLevels[i] = newSmoothedValue;
				}
			} else if (currentValue < targetValue) {
				stepSize = (targetValue - currentValue) / 5;
				if (stepSize < minStep) {
					stepSize = minStep;
				}
				float newSmoothedValue = (currentValue + stepSize);
				if (newSmoothedValue < targetValue) {
					waveChanged = true;
					canvas.drawLine(currentX, baseline, currentX, newSmoothedValue, paint);
					displayLevels[i] = (currentValue + stepSize);
				} else {
					canvas.drawLine(currentX, baseline, currentX, newSmoothedValue, paint);
					displayLevels[i] = newSmoothedValue;
				}
			}

			currentX += barSpacing;
		}

		return waveChanged;
	}

	/**
	 * With phaseOffset 3 and tallBarInterval 7, columns 3, 10 and 17 are tall; the interval must
	 * not be zero or the modulo throws ArithmeticException.
	 */
	public final int barHeightAt(int column) {
		if ((column - phaseOffset) % tallBarInterval == 0) {
			return tallBarHeight;
		}
		return shortBarHeight;
	}

	public double[] waveData = null;
	public double[] displayLevels = null;
	public double[] targetLevels = null;
	public double startLevel = 0.0;

	public short animationDuration = 1000;

	public short minFrameDelay2 = 40;

	public short frameStep = 10;

	public double[] historyLevels = null;

	public double levelScale = 1.0;

	public int scrollOffset = 0;
	public int groupSize = 6;
	public Random random = new Random();

	public double randomScale = 1.0;

	public boolean hasData = false;
	public int frameIndex = 0;
	public boolean waiting = false;
	public boolean started = false;
	public boolean finished = false;
	public boolean loaded = false;
	public int timeoutMs = 700;
	public double smoothFactor = 0.7;

	/**
	 * Once every bar has settled, drawing is cleared so the next frame snapshots fresh targets;
	 * when not playing, that frame is the last. While not playing, drawing is cleared every frame,
	 * so zero targets are re-snapshotted and the bars sink until they settle.
	 */
	public final void updateWave(Canvas canvas, double[] values, double[] targetData) {
		boolean needsUpdate = this.drawWaveBars(canvas, values, targetData);
		if (!needsUpdate) {
			drawing = false;
			lastLevel = currentLevel;
			savedLevels = targetLevels;
			if (!playing) {
				return;
			}
		} else if (!playing) {
			drawing = false;
			lastLevel = currentLevel;
			savedLevels = targetLevels;
		}
		startTime = lastTime = System.currentTimeMillis();
		invalidate();
	}

	public final void drawAnimatedWave(Canvas canvas) {
		this.applyPaint(paint, activeColor, alpha);

		// Targets are captured only at the start of a run, so changes to waveData wait until the
		// bars settle; when not playing, every target is zero.
		if(!drawing){
			int i;
			animationStep = 0;
			drawing = true;
			for (i = 0; i < barCount; i++) {
				if (!playing) {
					targetLevels[i] = 0.0;
				} else {
					targetLevels[i] = waveData[i];
				}
			}
			if (!playing) {
				offsetLevel = 0.0;
			} else {
				offsetLevel = currentLevel;
			}
		} 
		
		this.updateWave(canvas, displayLevels, targetLevels);
	}

	public FFTWaveView(Context context) {
		super(context);
		this.context = context;

	}

	public FFTWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FFTWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Skips the call during a run, since updateWave already keeps invalidating then.
	 */
	public void refreshIfPlaying() {
		if (playing && !drawing) {
			invalidate();
		}
	}

	public final void setBarAlpha(int index, boolean fadeIn) {
		if (index >= 0 && index <= 9) {
			if (fadeIn) {
				paint.setAlpha(fadeInAlphas[index]);
			} else {
				paint.setAlpha(fadeOutAlphas[index]);
			}
		}
	}

	public final void applyPaint(Paint lPaint, int color, int alpha) {
		lPaint.setColor(color);
		lPaint.setAlpha(alpha);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Background pass uses the same tall/short rule as barHeightAt, full alpha in the middle
		// and fadeOutAlphas at both ends.
		this.paint.setColor(idleColor);
		drawX = barSpacing;
		for (int i = 0; i < barCount; i++) {
			if ((i - phaseOffset) % tallBarInterval == 0) {
				barHeight = tallBarHeight;
			} else {
				barHeight = shortBarHeight;
			}

			if (i <= 9) {
				this.setBarAlpha(i, false);
			} else if (i >= (barCount - 1 - 9)) {
				this.setBarAlpha(9 - (i - (barCount - 1 - 9)), false);
			} else {
				paint.setAlpha(255);
			}
			canvas.drawLine(drawX, baseline, drawX, baseline - barHeight, this.paint);
			drawX += barSpacing;
		}
		if (waveData == null) {
			return;
		}
		this.drawAnimatedWave(canvas);
	}

	/**
	 * The flag is inverted: true stops playback, and false starts it and requests a redraw.
	 */
	public void setPlayOrStop(boolean status) {
		this.playing = !status;
		this.refreshIfPlaying();
	}
}
