/*
 * Shows a full-width popup whose text is a string resource formatted with the saved email, along
 * with a device icon and close and got-it controls that both dismiss it. Dismissing hands a fade
 * to one background thread. That thread steps backgroundAlpha toward 1 and posts each step to a
 * main-looper Handler, which applies the value to the host activity's window. The popup itself
 * closes at once, and the window fade plays out afterwards.
 */
package app.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.config2.SpHelper;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceNoticePopup extends PopupWindow {
    public View contentView;//PopupWindow的布局
    public TextView accountText;
    public ImageView deviceIcon,closeIcon;
    public Button gotItButton;
    public Activity activity;

    public DeviceNoticePopup(Activity activity){
        this.activity =activity;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.device_notice_activating, null);
        gotItButton = contentView.findViewById(R.id.got_it);
        deviceIcon = contentView.findViewById(R.id.iv_device);
        closeIcon = contentView.findViewById(R.id.iv_close);
        accountText = contentView.findViewById(R.id.tv_device_active_account);
        String languageText = String.format(ResourceUtil.getString(R.string.device_notice2), SpHelper.get("email",""));
        accountText.setText(languageText);
        closeIcon.setOnClickListener(this::onCloseClick);
        gotItButton.setOnClickListener(this::onGotItClick);
        this.setOutsideTouchable(false);
        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key events such as back while it is showing.
        this.setFocusable(true);
        int transparent = 0xb0000000;
        ColorDrawable dw = new ColorDrawable(transparent);
        this.setAnimationStyle(R.style.popwin_anim);
    }
    public void setIcon(int resId) {
        deviceIcon.setImageResource(resId);
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    private void onGotItClick(View view) {
        this.dismiss();
    }

    public Handler handler;
    public float backgroundAlpha =1f;
    /**
     * Message code that the handler checks, so any other message posted to it is ignored.
     */
    public final int dismissWhat =1;

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 根据来自子线程的消息 执行主线程的操作，
                if (msg.what == dismissWhat) {
                    // Steps of 0.01 build up float error and can pass 1, so the value is clamped
                    // before it is applied.
                    if (backgroundAlpha > 1f) {
                        backgroundAlpha = 1f;
                    }
                    setWindowAlpha(backgroundAlpha);
                }
            }
        };
    }
    //设置窗口透明度
    public void setWindowAlpha(float alpha) {
        // Changes the whole activity window rather than the popup, and sets the dim-behind flag
        // again on every step.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        // Runs the fade loop off the main thread so its sleeps do not block the UI; the
        // single-thread executor queues repeated dismiss calls one after another.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Raises alpha by 0.01 every 4 ms, so from 0.5 it takes about 50 posted steps,
                // roughly 200 ms. If alpha is already 1, nothing is sent.
                while (backgroundAlpha < 1.0f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    backgroundAlpha += 0.01f;
                    handler.sendEmptyMessage(dismissWhat);
                }
            }
        });
        // Closes immediately, without waiting for the fade queued above.
        super.dismiss();
    }
    public void onStatus(int status){
    }
}
