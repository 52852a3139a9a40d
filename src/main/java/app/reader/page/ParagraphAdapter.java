/*
 * Shows a list of paragraphs in a RecyclerView, painting highlight ranges over each paragraph's
 * text, followed by one bottom spacer row. With no paragraphs it shows a single row instead: a
 * blank paragraph row when MediaUtils reports quota, otherwise an upgrade prompt whose button
 * forwards to UpgradeClickListener. Text size comes from settings and can be changed through
 * setTextSize, which rebinds every row. Touches on rows with text go to one shared
 * TapTouchListener that reports double taps and long presses.
 */
package app.reader.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.SpHelper;
import app.settings.SettingsHolder;
import app.ui.bubble.DimensionUtils;
import app.ui.effects.span.ColorSpan;

import app.media.MediaUtils;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Point;
import com.ralvafen.android.entity.response.Sentence;

import java.util.List;

public class ParagraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every count, type and bind call; the adapter keeps the caller's list reference, so
     * changes to it show after a notify call.
     */
    public List<Paragraph> paragraphs;
    /**
     * Height in dp of the spacer row, converted to pixels when the spacer is bound.
     */
    public int bottomSpace;
    /**
     * Size in sp applied to paragraph and blank rows; starts from setting "record_textsize",
     * default 17.
     */
    public int textSize;
    public final TapTouchListener touchListener;
    public UpgradeClickListener upgradeListener;

    public ParagraphAdapter(Activity activity, List<Paragraph> paragraphs, int bottomSpace) {
        this.paragraphs = paragraphs;
        this.bottomSpace = bottomSpace;
        textSize = SettingsHolder.getSettings().getInt("record_textsize", 17);
        // One listener shared by all paragraph rows; its callback does nothing, so gestures are
        // detected but lead to no action here.
        touchListener = new TapTouchListener(activity, new GestureCallback() {
            @Override
            public void onGesture() {
            }
        });


    }

    public int getBottomSpace() {
        return bottomSpace;
    }

    public void setUpgradeListener(UpgradeClickListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }

    /**
     * Adds one for the spacer row. Example: 3 paragraphs give 4 rows; an empty list gives 1 row,
     * which is the blank or upgrade row, not a spacer.
     */
    @Override
    public int getItemCount() {
        if (paragraphs.size() > 0) {
            return paragraphs.size() + 1;
        } else {
            return 1;
        }

    }

    /**
     * Types are 0 blank row, 1 paragraph, 2 spacer and 3 upgrade prompt. The empty-list check
     * comes first because there the last position is also 0 and would otherwise become the spacer.
     * Example with 3 paragraphs: positions 0 to 2 are type 1 and position 3 is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (paragraphs.size() == 0) {
            if (0 == position) {

                if (!MediaUtils.hasQuota())
                    return 3;
                else
                    return 0;
            }
        }
        if (position == getItemCount() - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Only type 3 gets its own layout; types 0, 1 and 2 share the record layout and differ in what
     * onBindViewHolder shows or hides.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new UpgradeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_noquota, parent, false));
        } else {
            return new ParagraphHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_record, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 positions always index into paragraphs, since only positions below
        // paragraphs.size() get that type.
        if (getItemViewType(position) == 1) {
            ParagraphHolder paragraphsHolder = (ParagraphHolder) holder;
            // Only the first paragraph shows the top margin; the else resets it for recycled
            // holders.
            if (position == 0) {
                paragraphsHolder.firstMargin.setVisibility(View.VISIBLE);
            } else {
                paragraphsHolder.firstMargin.setVisibility(View.GONE);
            }
            paragraphsHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            Paragraph paragraph = paragraphs.get(position);
            // 设置每段的内容
            String content = paragraph.getParaghStr() + "\n";
            // Each replacement swaps one character for one, so offsets in points, measured on
            // getParaghStr, still match the builder; the appended newline makes the builder one
            // character longer.
            content = content.replace("~", ".");
            content = content.replace("【", ",");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

            if (!TextUtils.isEmpty(paragraph.getParaghStr())) {
                if (paragraph.getPoints() != null) {

                    for (int i = 0; i < paragraph.getPoints().size(); i++) {
                        Point point = paragraph.getPoints().get(i);
                        if (point != null) {
                            int start = point.start;
                            int end = point.end;
                            // end -1 means to the end of the paragraph; end 0 means the summed
                            // length of sentences whose type is not 1. Example: sentences of
                            // lengths 5, 3 and 4 with the middle one of type 1 give end 9; with no
                            // sentences end stays 0.
                            if (end == -1) {
                                end = paragraph.getParaghStr().length();
                            } else if (end == 0) {
                                if (paragraph.getSentences().size() > 0) {
                                    int len = 0;
                                    for (int j = paragraph.getSentences().size() - 1; j >= 0; j--) {
                                        Sentence sentence = paragraph.getSentences().get(j);
                                        if (sentence.getType() != 1) {
                                            len += sentence.getContent().length();
                                        }
                                    }
                                    end = len;
                                }
                            }
                            // Reversed ranges or ranges past the paragraph are skipped, so setSpan
                            // only sees ranges inside the builder.
                            if (start <= end &&
                                    end <= paragraph.getParaghStr().length()) {
                                ColorSpan span = new ColorSpan(Color.parseColor("#FEEFA5"));
                                // Each range needs its own span object because setting the same
                                // object again moves it; EXCLUSIVE_INCLUSIVE lets text inserted at
                                // the range end join the highlight.
                                spannableStringBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                    paragraphsHolder.content.setText(spannableStringBuilder);
                    // Hides the spacer view that shares this layout.
                    paragraphsHolder.emptyLayout.setVisibility(View.GONE);
                } else {
                    // With no point list the paragraph text is not shown at all, only a hint at
                    // the first position.
                    paragraphsHolder.content.setText("");
                    if (position == 0) {
                        paragraphsHolder.content.setHint("...");
                    } else {
                        paragraphsHolder.content.setHint("");
                    }
                }

                if (!TextUtils.isEmpty(paragraph.getParaghStr())) {
                    // Attached only to rows with text; the listener consumes touches on the whole
                    // row.
                    paragraphsHolder.itemView.setOnTouchListener(touchListener);
                }

                paragraphsHolder.content.setVisibility(View.VISIBLE);
            } else {
                // Clears text and hint so a recycled holder shows nothing for an empty paragraph.
                paragraphsHolder.content.setText("");
                paragraphsHolder.content.setHint("");
            }
        } else if (getItemViewType(position) == 2) {
            ParagraphHolder paragraphsHolder = (ParagraphHolder) holder;
            // Changes the existing layout params in place; the height comes from bottomSpace in
            // dp, and the text view is hidden so only the spacer takes room.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paragraphsHolder.emptyLayout.getLayoutParams();
            params.height = DimensionUtils.dp2px(bottomSpace);
            paragraphsHolder.emptyLayout.setVisibility(View.VISIBLE);
            paragraphsHolder.content.setVisibility(View.GONE);
        } else if (getItemViewType(position) == 0) {
            ParagraphHolder paragraphsHolder = (ParagraphHolder) holder;
            // The blank row only gets the current text size; no text is set.
            paragraphsHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else if (getItemViewType(position) == 3) {
            UpgradeHolder paragraphHolder = (UpgradeHolder) holder;
            // Defaults to "basic" when unset; "subscribe" and "role" users do not see the button.
            String userType = SpHelper.get("userIdentityType", "basic");
            if (TextUtils.equals(userType, "subscribe") ||
                    TextUtils.equals(userType, "role")) {
                paragraphHolder.button.setVisibility(View.GONE);
            }
            // The listener is looked up on click, so one set after binding still receives it.
            paragraphHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != upgradeListener) {
                        upgradeListener.onUpgradeClick();
                    }
                }
            });
        }
    }

    /**
     * Holds the upgrade button from the no-quota layout.
     */
    public static class UpgradeHolder extends RecyclerView.ViewHolder {
        public Button button;

        public UpgradeHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_upgrade);
        }
    }

    /**
     * Shared by paragraph, spacer and blank rows; each bind sets the views that matter for its
     * type.
     */
    public static class ParagraphHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public View firstMargin;
        public View emptyLayout;

        public ParagraphHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            firstMargin = itemView.findViewById(R.id.first_margin);
            emptyLayout = itemView.findViewById(R.id.emptyLayout);

        }
    }


    /**
     * Feeds all touches to a GestureDetector and reports double taps and long presses to the
     * callback.
     */
    public static class TapTouchListener implements View.OnTouchListener {
        public GestureDetector detector;
        public Context context;
        public GestureCallback callback;

        public TapTouchListener(Context context, GestureCallback callback) {
            // With a null context nothing is set and detector stays null, so the listener needs a
            // non-null context before touches reach it.
            if (null == context) return;
            this.context = context;
            this.callback = callback;
            this.detector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector go on to recognise double taps and
                    // long presses.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (null != callback) callback.onGesture();
                    return super.onDoubleTap(e);
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    super.onShowPress(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (null != callback) callback.onGesture();
                    super.onLongPress(e);


                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Always consumes the event, so the row's own click handling gets no touches.
            detector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Called on a double tap or a long press.
     */
    public interface GestureCallback {
        void onGesture();
    }

    /**
     * Called when the upgrade button is clicked.
     */
    public interface UpgradeClickListener {
        void onUpgradeClick();
    }

}
