/*
 * Declares the calls a presenter uses to drive the export detail screen: showing paragraphs,
 * speakers, images and media info, highlighting and moving search matches, loading, error and
 * no-network states, export progress, the waveform, and leaving or retrying.
 */
package app.audio.detail;

import app.review.base.BaseView;

import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.List;
import java.util.Map;

public interface ExportDetailView extends BaseView {
    void showContent();

    void dismissDialog();

    void showInfo(String content, String title);

    /**
     * Takes a flat span list plus spans grouped by an integer key, the same pair of shapes the
     * adapter keeps in highlights and highlightMap.
     */
    void showHighlights(List<TextSpan> tagList,  Map<Integer, List<TextSpan>> highlights);

    void highlightRange(int selectedIndex, int paragraphIndex, Paragraph paragraph);

    void updateSelection(int selectedIndex, int tagSize, int type);

    void showEditDialog();

    void showParagraphs(List<Paragraph> paragraphs, long endTime);

    void showSpeakers(List<Speaker> speakers);

    void scrollToPosition(int position);

    void showEmptyState();

    void showImages(List<RspImage> images);

    void showLoading2();

    void hideLoading2();

    void showError(String message);

    void showCloudMediaInfo(CloudMediaInfo cloudMediaInfo);

    void showMediaInfo(MediaInfo mediaInfo);

    void showNoNetwork();

    void updateProgress(int total, int finishLen, int progress);

    void onExportStarted();

    void showWaveform(List<Double> value, long duration);

    void exitPage();

    void onRetry();

    void onParagraphEdited(String content, Paragraph paragraph);
}
