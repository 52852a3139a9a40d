/*
 * Bottom popup with five option views, matched to minute values 5, 10, 30, 60 and 0, plus a close
 * button. It dims the host activity while shown. showAtBottom and dismiss each queue a loop on one
 * background thread that steps windowAlpha by 0.01 and posts message 1. The main-thread handler
 * then applies that value, so only the main thread touches the window. With a single thread, a
 * fade-in queued by dismiss runs only after any fade-out still in progress.
 */
package app.device.shutdown;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util2.ResourceUtil;

import com.ralvafen.android.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShutdownTimerPopup extends PopupWindow implements View.OnClickListener {
  /**
   * Multiplier on the sleep between alpha steps: 4 ms per step when fading back in, 5 ms when
   * dimming.
   */
  public final int alphaSteps = 1;
  public Activity activity;
  public View contentView;
  public TextView tv5Min;
  public TextView tv10Min;
  public TextView tv30Min;
  public TextView tv60Min;
  public TextView tvNever;
  public ImageView ivClose;
  public ShutdownTimerListener clickListener;
  /**
   * Current window alpha, written by the animation thread and read by the handler; it starts at 1,
   * fully opaque.
   */
  public float windowAlpha = 1.0f;

  public ExecutorService animExecutor = Executors.newSingleThreadExecutor();
  public Handler animHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // Repeated float additions of 0.01 can end slightly above 1, so the value is clamped
          // before it reaches the window.
          if (windowAlpha > 1f) {
            windowAlpha = 1f;
          }
          ShutdownTimerPopup.this.applyAlpha(windowAlpha);
          break;
      }
    }
  };

  public ShutdownTimerPopup(Activity activity) {
    this.activity = activity;
    contentView = LayoutInflater.from(activity).inflate(R.layout.pop_shundown_time, null);
    tv5Min = contentView.findViewById(R.id.tv_5min);
    tv10Min = contentView.findViewById(R.id.tv_10min);
    tv30Min = contentView.findViewById(R.id.tv_30min);
    tv60Min = contentView.findViewById(R.id.tv_60min);
    tvNever = contentView.findViewById(R.id.tv_never);
    ivClose = contentView.findViewById(R.id.iv_close);
    setOutsideTouchable(false);
    setContentView(contentView);
    setHeight(LayoutParams.WRAP_CONTENT);
    setWidth(LayoutParams.MATCH_PARENT);
    setFocusable(true);
    setAnimationStyle(R.style.popwin_anim);
    tv5Min.setOnClickListener(this);
    tv10Min.setOnClickListener(this);
    tv30Min.setOnClickListener(this);
    tv60Min.setOnClickListener(this);
    tvNever.setOnClickListener(this);
    ivClose.setOnClickListener(this);
  }

  public void applyAlpha(float alpha) {
    LayoutParams layoutParams = activity.getWindow().getAttributes();
    layoutParams.alpha = alpha;
    activity.getWindow().setAttributes(layoutParams);
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  @Override
  public void dismiss() {
    animExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Starting from 0.5, about 50 steps of 4 ms bring alpha back to 1, roughly 200 ms;
        // super.dismiss below runs at once and does not wait for this loop.
        while (windowAlpha < 1f) {
          try {
            Thread.sleep(alphaSteps * 4);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          windowAlpha += 0.01f;
          animHandler.sendEmptyMessage(1);
        }
      }
    });
    super.dismiss();
  }

  public void setClickListener(ShutdownTimerListener clickListener) {
    this.clickListener = clickListener;
  }

  public void highlightTimer(int minute) {
    tv5Min.setTextColor(ResourceUtil.getColor(R.color.color_203152));
    tv10Min.setTextColor(ResourceUtil.getColor(R.color.color_203152));
    tv30Min.setTextColor(ResourceUtil.getColor(R.color.color_203152));
    tv60Min.setTextColor(ResourceUtil.getColor(R.color.color_203152));
    tvNever.setTextColor(ResourceUtil.getColor(R.color.color_203152));

    // All options are first reset to the default colour, so at most one is highlighted. A value of
    // 0 selects the never option, and any unlisted value leaves none highlighted.
    switch (minute) {
      case 0:
        tvNever.setTextColor(ResourceUtil.getColor(R.color.color_new_1e64ff));
        break;
      case 5:
        tv5Min.setTextColor(ResourceUtil.getColor(R.color.color_new_1e64ff));
        break;
      case 10:
        tv10Min.setTextColor(ResourceUtil.getColor(R.color.color_new_1e64ff));
        break;
      case 30:
        tv30Min.setTextColor(ResourceUtil.getColor(R.color.color_new_1e64ff));
        break;
      case 60:
        tv60Min.setTextColor(ResourceUtil.getColor(R.color.color_new_1e64ff));
        break;
    }
  }

  public void showAtBottom(View view) {
    showAtLocation(view, Gravity.BOTTOM, 0, 0);
    animExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Dims from 1 to 0.5 in about 50 steps of 5 ms, roughly 250 ms, after the popup is already
        // on screen.
        while (windowAlpha > 0.5) {
          try {
            Thread.sleep((alphaSteps * 5));
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          windowAlpha -= 0.01f;
          animHandler.sendEmptyMessage(1);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    dismiss();
    // Every button, close included, dismisses first and then forwards here, so setClickListener
    // must be called before any tap.
    clickListener.onClick(v);
  }

  public interface ShutdownTimerListener {
    void onClick(View v);
  }
}
