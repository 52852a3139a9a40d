/*
 * Shows a loaded audio file's samples as a waveform scrolled so the sample at currentTime sits at
 * centerX, with a bitmap drawn over it, and runs a timed scroll that reports positions to a
 * ProgressListener. Each message on updateHandler runs tickScroll, which posts a what-100 message
 * 20 ms later and advances currentTime until the position leaves the track or more than 70 steps
 * pass. stopPlayback then clamps and reports the final position. While seeking is true,
 * setCurrentTime ignores outside updates; lifting the finger clears seeking and reports the
 * clamped time.
 */
package com.ralvafen.android.customui.waveformview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.util.ProgressListener;
import app.util.TimeUtils;

/**
 * 本地音频文件播放时显示声波波形
 */
public class WaveformView extends View {

	public Paint wavePaint;
	public Paint bitmapPaint;

	public Bitmap bitmap;
	public Rect srcRect;
	public Rect dstRect;

	public short[] samples;
	public boolean seeking = false;

	public float scale = 0.5f;

	public float pinchDistance = 0;
	public float lastPinchDistance = 0;

	public int centerX;
	public int centerY;

	public long currentTime;
	public ProgressListener playbackListener;
	public GestureDetector gestureDetector;

	/**
	 * A Handler built without a Looper binds to the creating thread's looper, so the view must be
	 * created on a thread that has one.
	 */
	public Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			WaveformView.this.tickScroll(msg);
		}

	};

	public WaveformView(Context context) {
		super(context);
	}

	public WaveformView(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
	}

	public WaveformView(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs, defStyle);
	}

	/**
	 * Cancels pending scroll messages and resets frameCount so the next run restarts the step
	 * schedule. The listener hears currentTime clamped in place to 0..samples.length * 20, with
	 * seeking false.
	 */
	public final void stopPlayback() {
		updateHandler.removeMessages(100);
		seeking = false;
		frameCount = 0;
		if (playbackListener != null && samples != null) {
			if (currentTime < 0) {
				currentTime = 0;
			} else if (currentTime > samples.length * 20) {
				currentTime = samples.length * 20;
			}

			playbackListener.onProgressChanged(currentTime, false);
		}
		this.invalidate();
	}

	public final void drawWaveform(Canvas canvas) {

		if (samples == null || samples.length == 0) {
			return;
		}

		int h;
		float x;
		double y;

		int len = samples.length;
		int i = 0;

		// 以600000ms为一段，计算当前段（前后各延伸centerX个点）的绘制范围
		int n = (int) (currentTime / 600000);
		// Same windowing as the recording view: a 600000 ms segment, widened by centerX samples
		// near its edges and clamped to the array.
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
		if(currentTime < 0){
			currentTime = 0;
		}
		if(TimeUtils.toSampleCount(currentTime) > len){
			currentTime = len * 20;
		}
		for (i = s1; i < s2; i++) {
			// Integer scaling: centerY 100 and sample 16384 give h 50, drawn from y 50 to 149
			// after the 0.5 offsets are truncated.
			h = (int) (this.samples[i] * this.centerY / 32768);
			x = this.centerX + i - currentTime / 20;
			y = centerY - (h - 0.5);
			canvas.drawLine(x, (int) y, x, (int) (centerY + (h - 0.5)), wavePaint);
		}
	}

	public int frameCount = 0;

	public long fixedStep = 0;

	/**
	 * 播放动画绘制函数
	 */
	public final void tickScroll(Message msg) {
		if (samples == null || samples.length == 0) {
			updateHandler.removeMessages(100);
			return;
		}
		if (currentTime <= 0 || currentTime >= samples.length * 20) {
			stopPlayback();
			return;
		}
		// frameCount is checked before the increment, so a run makes at most 71 steps; a
		// currentTime of 0 or less stops it on entry.
		if (frameCount > 70) {
			stopPlayback();
			return;
		}
		frameCount++;
		// The next step is posted before currentTime moves, so a step that leaves the track is
		// still reported and drawn, and the following entry stops.
		Message newMsg = updateHandler.obtainMessage();
		newMsg.what = 100;
		newMsg.arg1 = msg.arg1;
		newMsg.arg2 = msg.arg2;
		updateHandler.sendMessageDelayed(newMsg, 20);// 20为每次绘制动画的时间间隔
		long movestep = 0;
		// 动画
		if (frameCount < 60) {
			movestep = (400 - frameCount / 3 * 20) * msg.arg1 * msg.arg2;
			if (frameCount == 59) {
				fixedStep = movestep;
			}
		} else {
			movestep = fixedStep;
		}

		currentTime += movestep;
		long nowtime = currentTime;
		if (playbackListener != null) {
			playbackListener.onProgressChanged(nowtime, seeking);
		}
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The overlay bitmap is drawn even when there are no samples, so bitmap, srcRect and
		// dstRect must be set before the first draw.
		this.drawWaveform(canvas);
		canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);// 绘制波形中心线
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A two-finger move only updates the pinch distances and consumes the event;
		// lastPinchDistance follows the current distance once the two differ by more than 5
		// pixels.
		if (event.getPointerCount() > 1) {
			if (event.getPointerCount() >= 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				pinchDistance = (float) Math.sqrt(x * x + y * y);
				if (lastPinchDistance < 0) {
					lastPinchDistance = pinchDistance;
				} else if (pinchDistance - lastPinchDistance > 5) {
					lastPinchDistance = pinchDistance;
				} else if (lastPinchDistance - pinchDistance > 5) {
					lastPinchDistance = pinchDistance;
				}
				return true;
			}
		}
		// Lifting the finger clears seeking and reports a clamped copy of currentTime without
		// changing the field; the event still goes to gestureDetector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (samples == null) {
				return gestureDetector.onTouchEvent(event);
			}
			seeking = false;
			if (playbackListener != null && samples != null) {
				long time = currentTime;
				if (time < 0) {
					time = 0;
				} else if (time > samples.length * 20) {
					time = samples.length * 20;
				}

				playbackListener.onProgressChanged(time, false);
			}
			return gestureDetector.onTouchEvent(event);
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 设置采样点时间
	 */
	public void setCurrentTime(long currentTime) {
		if (this.seeking) {
			return;
		}
		this.currentTime = currentTime;
	}

	/**
	 * Takes the array reference without redrawing; the next draw reads it.
	 */
	public void setModel(short[] samples) {
		this.samples = samples;
	}
}
