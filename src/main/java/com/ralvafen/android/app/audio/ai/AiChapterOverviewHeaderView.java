/*
 * A header row that inflates a layout holding copy and share icons and forwards their taps to an
 * optional ActionListener. The copy tap is passed straight through. The share tap first disables
 * the share icon for one second, so repeated taps within that time are not forwarded. setEnableImg
 * swaps both icons between their normal and greyed images but does not change whether they respond
 * to taps.
 */
package com.ralvafen.android.app.audio.ai;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvafen.android.R;

public class AiChapterOverviewHeaderView extends RelativeLayout {

    public ImageView copyView, shareView;

    public AiChapterOverviewHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Every constructor calls this. Both click handlers read the listener field at tap time, so
     * setListener may be called before or after inflation.
     */
    public final void initView(Context context) {
        View view = View.inflate(context, R.layout.item_ai_chapter_overview_header, this);
        copyView = view.findViewById(R.id.iv_copy);
        shareView = view.findViewById(R.id.iv_share);

        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onCopy();
                }
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is disabled before the re-enable is posted, so taps within the next
                // 1000 ms never reach onShare. The Handler binds to the looper of the thread
                // running onClick, which is the UI thread for click callbacks.
                shareView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shareView != null) {
                            shareView.setEnabled(true);
                        }
                    }
                }, 1000);
                if (listener != null) {
                    listener.onShare();
                }
            }
        });

    }

    /**
     * 设置复制和分享按钮是否可用
     */
    public void setEnableImg(boolean enable) {
        // Only the images change here; the enabled state of both views is left as it is.
        if (shareView != null) {
            shareView.setImageResource(enable ? R.drawable.icon_ai_share : R.drawable.icon_ai_share_unenable);
        }
        if (copyView != null) {
            copyView.setImageResource(enable ? R.drawable.icon_ai_copy : R.drawable.icon_ai_copy_unenable);
        }
    }

    public ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {

        void onCopy();

        void onShare();
    }

    public AiChapterOverviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AiChapterOverviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
