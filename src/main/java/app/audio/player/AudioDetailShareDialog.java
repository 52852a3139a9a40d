/*
 * Bottom sheet that shows an audio item's title, duration and time and offers four actions: share
 * link, export text, export Word and share audio file. Callers set the strings and an
 * OnActionListener before showing it. initViews binds the views and click handlers, and onShow
 * then copies the stored strings into the views. Each action passes the clicked view to the
 * listener when one is set and then dismisses the sheet, while cancel only dismisses.
 */
package app.audio.player;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvafen.android.R;

/**
 * Description : 音频详情分享弹层
 */
public class AudioDetailShareDialog extends BaseBottomSheetDialog {
    /**
     * Shown by onShow only when non-empty; otherwise the layout's own text stays in place.
     */
    public String title;
    public String duration;
    public String time;

    public TextView audioTitleView;
    public TextView audioDurationView;
    public TextView audioTimeView;
    public View shareLinkLayout;
    public View exportTextLayout;
    public View exportWordLayout;
    public View shareAudioLayout;

    /**
     * May be null; the action rows then only dismiss the sheet.
     */
    public OnActionListener listener;

    public interface OnActionListener {
        /**
         * 导出文本
         */
        void onExportTextClick(View view);

        /**
         * 分享链接点击
         */
        void onShareLinkClick(View view);

        /**
         * 导出Word
         */
        void onExportWordClick(View view);

        /**
         * 分享音频文件
         */
        void onShareAudioClick(View view);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_audio_detail_share_dialog;
    }

    @Override
    public void initViews() {
        // The cancel view is not kept in a field because only its click handler is needed.
        View cancel = findContentView(R.id.cancel);
        audioTitleView = (TextView) findContentView(R.id.audio_title);
        audioDurationView = (TextView) findContentView(R.id.audio_duration);
        audioTimeView = (TextView) findContentView(R.id.audio_time);
        shareLinkLayout = findContentView(R.id.share_link_layout);
        exportWordLayout = findContentView(R.id.export_word_layout);
        exportTextLayout = findContentView(R.id.export_text_layout);
        shareAudioLayout = findContentView(R.id.share_audio_layout);

        cancel.setOnClickListener(this::onCancelClick);
        shareLinkLayout.setOnClickListener(this::onShareLinkClick);
        exportWordLayout.setOnClickListener(this::onExportWordClick);
        exportTextLayout.setOnClickListener(this::onExportTextClick);
        shareAudioLayout.setOnClickListener(this::onShareAudioClick);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);

        // onShow runs after initViews, so the text views are bound here; TextUtils.isEmpty skips
        // both null and empty strings.
        if (!TextUtils.isEmpty(title)) {
            audioTitleView.setText(title);
        }

        if (!TextUtils.isEmpty(time)) {
            audioTimeView.setText(time);
        }

        if (!TextUtils.isEmpty(duration)) {
            audioDurationView.setText(duration);
        }
    }

    private void onShareAudioClick(View view) {
        if (listener != null) {
            listener.onShareAudioClick(view);
        }

        // Dismissal comes after the callback, so the listener runs while the sheet is still
        // showing.
        dismiss();
    }

    private void onExportTextClick(View view) {
        if (listener != null) {
            listener.onExportTextClick(view);
        }

        dismiss();
    }

    private void onExportWordClick(View view) {
        if (listener != null) {
            listener.onExportWordClick(view);
        }

        dismiss();
    }

    private void onShareLinkClick(View view) {
        if (listener != null) {
            listener.onShareLinkClick(view);
        }

        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setListener(OnActionListener l) {
        this.listener = l;
    }

    /**
     * 显示扩展功能
     */
    public void setExtraLayoutsVisible(final boolean visible) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread; the layouts are assigned in initViews and must
        // exist when the task runs 50 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the link, Word and text rows change; the share-audio row keeps its
                // visibility.
                if (visible) {
                    shareLinkLayout.setVisibility(View.VISIBLE);
                    exportWordLayout.setVisibility(View.VISIBLE);
                    exportTextLayout.setVisibility(View.VISIBLE);
                } else {
                    shareLinkLayout.setVisibility(View.GONE);
                    exportWordLayout.setVisibility(View.GONE);
                    exportTextLayout.setVisibility(View.GONE);
                }
            }
        }, 50);
    }
}
