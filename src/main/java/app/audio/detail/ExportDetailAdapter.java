/*
 * Renders a transcript as a RecyclerView list: position 0 is the header view, the last position is
 * the empty/footer view, entries flagged empty are spacers, and every other entry is a paragraph
 * row. setParagraphs must run before setShowOriginal or addBottomSpacer. It keeps the caller's
 * list and also builds a padded list in which every sentence is merged into one paragraph between
 * two blank entries. setShowOriginal swaps which of the two lists is shown. Binding builds the
 * coloured row text (cut to 3000 characters), speaker, time and search highlights, and a touch
 * listener reports tapped character offsets to the OnWordClickListener.
 */
package app.audio.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.app.audio.ExportDetailHeaderView;
import com.ralvafen.android.customui.ExportDetailEmptyView;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.base.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExportDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Colour strings are parsed with Color.parseColor each time a span is made; tagHighlightColor
     * has eight hex digits, so its first byte is an alpha value in #AARRGGBB form.
     */
    public final String defaultTextColor = "#262626";
    public final String selectedTextColor = "#262626";
    public final String searchHighlightColor = "#A8E2FF";  // 搜索高亮色，蓝色
    public final String highlightColor = "#96E6B7";
    public final String tagHighlightColor = "#66FFA400";
    public final String tagTextColor = "#262626";
    public boolean isEditMode;
    /**
     * These display flags are read in onBindViewHolder; their setters call notifyDataSetChanged so
     * visible rows are rebound.
     */
    public boolean showSpeakerName = true;
    public boolean showTime = true;
    public boolean showOriginal = false;
    /**
     * displayedParagraphs is the list the adapter actually shows; it always points at the list
     * passed to the constructor or at one of the two lists below.
     */
    public List<Paragraph> displayedParagraphs;
    public List<Paragraph> originalParagraphs;
    public List<Paragraph> paddedParagraphs;
    public WeakReference<Activity> activityRef;

    /**
     * Keyed by the value a Paragraph returns from getRl.
     */
    public Map<Integer, Speaker> speakerMap;
    /**
     * Only its emptiness is checked; when it has entries, highlightMap is looked up by adapter
     * position to find the spans for that row.
     */
    public List<TextSpan> highlights;
    public Map<Integer, List<TextSpan>> highlightMap;
    /**
     * Read only when a spacer view is created, so spacer views that already exist keep the height
     * they were built with.
     */
    public int bottomSpacerHeight;

    /**
     * Compared with TextSpan.getIndex() to decide which highlight gets the "current match"
     * colours.
     */
    public int selectedIndex;

    public ExportDetailHeaderView headerView;
    public ExportDetailEmptyView emptyView;

    public interface OnWordClickListener {
        void onWordClick(int index, Paragraph paragraph);
    }

    /**
     * May be null; the touch listener checks before calling it.
     */
    public OnWordClickListener listener;


    /**
     * Only displayedParagraphs is set here; originalParagraphs and paddedParagraphs stay null
     * until setParagraphs runs.
     */
    public ExportDetailAdapter(List<Paragraph> paragraphs, WeakReference<Activity> activityRef) {
        this.displayedParagraphs = paragraphs;
        this.activityRef = activityRef;
    }

    /**
     * The single empty view instance backs the view holder for view type 1, so it must be set
     * before the RecyclerView creates that holder.
     */
    public void setEmptyView(ExportDetailEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The single header view instance backs the view holder for view type 0, so it must be set
     * before the first layout.
     */
    public void setHeaderView(ExportDetailHeaderView headerView) {
        this.headerView = headerView;
    }


    public static class ParagraphViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout speakerLayout;
        public AppCompatTextView speakerView;
        public AppCompatTextView timeView;
        public RelativeLayout bottomLayout;
        public AppCompatTextView contentView;

        public ParagraphViewHolder(@NonNull View itemView) {
            super(itemView);
            speakerLayout = itemView.findViewById(R.id.rl_speaker);
            speakerView = itemView.findViewById(R.id.tv_speaker);
            timeView = itemView.findViewById(R.id.tv_time);
            bottomLayout = itemView.findViewById(R.id.rl_bottom);
            contentView = itemView.findViewById(R.id.txt_detail_content);
        }

        public RelativeLayout getSpeakerLayout() {
            return speakerLayout;
        }

        public AppCompatTextView getContentView() {
            return contentView;
        }

        public AppCompatTextView getSpeakerView() {
            return speakerView;
        }

        public AppCompatTextView getTimeView() {
            return timeView;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(ExportDetailEmptyView itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(ExportDetailHeaderView itemView) {
            super(itemView);
        }
    }


    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the builder that onBindViewHolder later puts into the speaker view. With no speaker
     * map, the input is returned unchanged. With no speaker for getRl, it returns an empty
     * builder. Otherwise it returns the full name and writes the upper-cased initials into the
     * speaker view. For example, "ada lovelace" gives "AL" and "ada" gives "A".
     */
    public final SpannableStringBuilder bindSpeakerName(@NonNull ParagraphViewHolder holder, Paragraph paragraph, SpannableStringBuilder speakerText) {
        if (speakerMap == null) {
            return speakerText;
        }
        int speakerIndex = paragraph.getRl();
        Speaker currentSpeaker = speakerMap.get(speakerIndex);
        if (currentSpeaker == null) {
            return new SpannableStringBuilder("");
        }
        String shortedTextStr = "";

        String speakerName = currentSpeaker.getName();
        holder.getSpeakerView().setTextColor(Color.parseColor("#BFBFBF"));
        speakerText = new SpannableStringBuilder(speakerName);
        // An empty name clears the speaker view, and the returned builder holds the empty name.
        if (TextUtils.isEmpty(speakerName)) {
            holder.getSpeakerView().setText("");
            return speakerText;
        }

        // Splitting on a single space can yield empty pieces, which the length checks skip. For
        // example, " ab" splits into ["", "ab"], giving "" + "a", shown as "A". Only the first two
        // pieces are used.
        String[] names = speakerName.split(" ");

        if (names.length == 1) {
            shortedTextStr = names[0].length() > 0 ? names[0].substring(0, 1) : "";
        } else if (names.length >= 2) {
            shortedTextStr = names[0].length() > 0 ? names[0].substring(0, 1) : "";
            shortedTextStr = shortedTextStr + (names[1].length() > 0 ? names[1].substring(0, 1) : "");
        }

        holder.getSpeakerView().setText(shortedTextStr.toUpperCase());
        return speakerText;
    }


    /**
     * Each tag-flagged sentence is coloured from its selectStartOffset for the length of its
     * content. These offsets are set by padParagraphs, so on other lists they are whatever the
     * sentence already carried.
     */
    public final void highlightTags(SpannableStringBuilder spannableStringBuilder, List<Sentence> sentences) {
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            if (sentence.isTagHighLight()) {
                int tagStartIndex = sentence.getSelectStartOffset();
                int tagEndIndex = tagStartIndex + sentence.getContent().length();
                // 3000 is the cut length used in onBindViewHolder, so skipping these tags keeps
                // each span inside the shortened text.
                if (tagEndIndex > 3000) { // 超出截断显示长度的标签不处理
                    continue;
                }
                setBackgroundColor(spannableStringBuilder, tagStartIndex, tagEndIndex, tagHighlightColor);
            }
        }

    }

    /**
     * Flattens the sentences of all paragraphs, in order, into one new Paragraph, copying each
     * sentence field by field. The input sentences are therefore left unchanged. The result is
     * [blank, merged, blank], so the merged paragraph sits at position 1 between the header (0)
     * and the footer (last).
     */
    public final List<Paragraph> padParagraphs(List<Paragraph> paragraphs) {
        List<Paragraph> paddingParagraphs = new ArrayList<>();
        Paragraph paragraph = new Paragraph();

        int curStart = 0;
        List<Sentence> sentences = new ArrayList<>();
        for (Paragraph p : paragraphs) {
            List<Sentence> liList = p.getSentences();
            List<Sentence> liSentence = new ArrayList<>();
            for (Sentence s : liList) {
                Sentence sNew = new Sentence();
                sNew.setContent(s.getContent());
                sNew.setEndTime(s.getEndTime());
                sNew.setStartTime(s.getStartTime());
                sNew.setSi(s.getSi());
                sNew.setSc(s.getSc());
                sNew.setSpeaker(s.getSpeaker());
                sNew.setIndex(s.getIndex());
                sNew.setRl(s.getRl());
                sNew.setTagHighLight(s.isTagHighLight());
                sNew.setHighLight(s.isHighLight());
                sNew.setStartIndex(s.getStartIndex());
                sNew.setEndIndex(s.getEndIndex());
                sNew.setWpro(s.getWpro());
                sNew.setModal(s.isModal());
                sNew.setWp(s.getWp());
                // Only tagged sentences get an offset. For example, with sentences "Hi " (3 chars)
                // then a tagged "there", the tagged one gets offset 3.
                if (s.isTagHighLight()) {
                    sNew.setSelectStartOffset(curStart);
                }
                liSentence.add(sNew);
                // The running offset grows for every sentence, tagged or not, so offsets count
                // from the start of the merged text.
                curStart = curStart + s.getContent().length();
            }
            sentences.addAll(liSentence);
        }
        paragraph.setSentences(sentences);
        paddingParagraphs.add(new Paragraph());// 页面展示时，添加头、尾模块部署用
        paddingParagraphs.add(paragraph);
        paddingParagraphs.add(new Paragraph());
        return paddingParagraphs;
    }

    /**
     * SPAN_EXCLUSIVE_INCLUSIVE makes the span also cover text later inserted at its end.
     */
    public final void setBackgroundColor(SpannableStringBuilder spannableStringBuilder, int start, int end, String color) {
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor(color));
        spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public final void setForegroundColor(SpannableStringBuilder spannableStringBuilder, int start, int end, String color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
        spannableStringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public int getItemCount() {
        // The count includes the header and footer slots, because positions 0 and size-1 of the
        // list are drawn as those views. Any list shown here must therefore reserve those two
        // entries.
        return displayedParagraphs.size();
    }

    // 0：头部，1：尾部，3：底部留白，2：段落内容
    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so a one-item list shows only the header.
        if (position == 0) {
            return 0;
        } else if (displayedParagraphs.size() - 1 == position) {
            return 1;
        } else if (displayedParagraphs.get(position).isEmpty()) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The match whose index equals selectedIndex gets selectedTextColor text on
     * searchHighlightColor. Every other match only gets a highlightColor background.
     */
    public final void applyHighlight(SpannableStringBuilder spannableStringBuilder, TextSpan textSpan, Paragraph paragraph) {
        if (textSpan.getIndex() == selectedIndex) {
            setForegroundColor(spannableStringBuilder, textSpan.getOffsetStart(), textSpan.getOffsetEnd(), selectedTextColor);
            setBackgroundColor(spannableStringBuilder, textSpan.getOffsetStart(), textSpan.getOffsetEnd(), searchHighlightColor);
        } else {
            setBackgroundColor(spannableStringBuilder, textSpan.getOffsetStart(), textSpan.getOffsetEnd(), highlightColor);
        }
    }


    /**
     * Inserts the spacer just before the last entry, so the footer stays last. For example,
     * [blank, merged, blank] becomes [blank, merged, spacer, blank]. Only paddedParagraphs
     * changes, and each call adds another spacer.
     */
    public void addBottomSpacer(int spaceHeight) {
        bottomSpacerHeight = spaceHeight;
        Paragraph paragraph = new Paragraph();
        paragraph.setEmpty(true);
        paddedParagraphs.add(paddedParagraphs.size() - 1, paragraph);
    }

    public void setSpeakers(Map<Integer, Speaker> speakerList) {
        this.speakerMap = speakerList;
    }

    /**
     * True shows the padded (merged) list and false shows the caller's list. The flag is stored
     * after notifyDataSetChanged, but rows are rebound on the next layout pass, which sees the new
     * value.
     */
    public void setShowOriginal(boolean isOriginal) {
        if (isOriginal) {
            displayedParagraphs = paddedParagraphs;
        } else {
            displayedParagraphs = originalParagraphs;
        }
        notifyDataSetChanged();
        this.showOriginal = isOriginal;
    }


    public void setShowTime(boolean status) {
        showTime = status;
        notifyDataSetChanged();
    }

    public void setShowSpeakerName(boolean status) {
        showSpeakerName = status;
        notifyDataSetChanged();
    }

    /**
     * The same list object serves as both displayed and original list. The padded copy is built
     * once here, so later edits to the list do not reach it.
     */
    public void setParagraphs(List<Paragraph> paragraphs) {
        displayedParagraphs = paragraphs;
        originalParagraphs = paragraphs;
        paddedParagraphs = padParagraphs(paragraphs);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap ready-made views, and spacer holders match no branch, so
        // nothing is bound for them.
        if (holder instanceof HeaderViewHolder) {
            return;
        } else if (holder instanceof EmptyViewHolder) {
            return;
        } else if (holder instanceof ParagraphViewHolder) {
            ParagraphViewHolder viewHolder = (ParagraphViewHolder) holder;
            Paragraph paragraph = displayedParagraphs.get(position);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
            SpannableStringBuilder speakerText = new SpannableStringBuilder("");
            View layoutView = viewHolder.itemView;
            // Position size-2 is the row just above the footer and gets the rounded-bottom
            // background. After addBottomSpacer, that slot is the spacer, and the last paragraph
            // row gets plain white.
            if (position == displayedParagraphs.size() - 2) {
                layoutView.setBackground(layoutView.getContext().getDrawable(R.drawable.bg_rectangle_solid_white_bottom_cornor_6));
            } else {
                // Resetting the background is needed because holders are recycled between
                // positions.
                layoutView.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));

            }
            // 处理第一个segment和说话人变化的情况
            if (paragraph.getRl() == 0) {
                viewHolder.getSpeakerLayout().setVisibility(View.VISIBLE);
            } else if (position > 1) {// 第二个段落，是否展示说话人，进入判断
                if (paragraph.getRl() == displayedParagraphs.get(position - 1).getRl()) {
                    viewHolder.getSpeakerLayout().setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.getSpeakerLayout().setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.getSpeakerLayout().setVisibility(View.VISIBLE);
            }
            // In the merged view the whole speaker block is GONE and takes no space. Otherwise the
            // visibility chosen above is kept, and only the name and time toggles apply.
            if (this.showOriginal) {
                viewHolder.getSpeakerLayout().setVisibility(View.GONE);
            } else {
                viewHolder.getSpeakerLayout().setVisibility(viewHolder.getSpeakerLayout().getVisibility());
                viewHolder.getSpeakerView().setVisibility(showSpeakerName ? View.VISIBLE : View.GONE);
                viewHolder.getTimeView().setVisibility(showTime ? View.VISIBLE : View.GONE);
            }
            // 内容展示
            if (!TextUtils.isEmpty(paragraph.getParaghStr())) {
                String paraghStr = paragraph.getParaghStr();
                // For example, a 4500-character paragraph shows only its first 3000 characters,
                // and tag and highlight offsets must fall inside that range.
                if (paraghStr.length() > 3000) {
                    paraghStr = paraghStr.substring(0, 3000);
                }
                spannableStringBuilder = new SpannableStringBuilder(paraghStr);
                // A default text colour is applied over the whole text first, so the highlight
                // spans added later lie on top of it.
                setForegroundColor(spannableStringBuilder, 0, paraghStr.length(), defaultTextColor);
                highlightTags(spannableStringBuilder, paragraph.getSentences());
                // A fresh listener is attached on each bind, so taps report the paragraph now
                // shown in this recycled row.
                ParagraphTouchListener touchListener = new ParagraphTouchListener(paragraph);
                viewHolder.getContentView().setOnTouchListener(touchListener);
            }

            // 说话人展示
            speakerText = bindSpeakerName(viewHolder, paragraph, speakerText);

            // 时间展示
            int time = (int) paragraph.getStartTime();
            viewHolder.getTimeView().setText(DateUtil.ms2HourMinSecDes(time));

            // 页面关键词处理
            if (!CollectionUtil.isListEmpty(highlights)) {
                List<TextSpan> ts = highlightMap.get(position);
                if (!CollectionUtil.isListEmpty(ts)) {
                    for (TextSpan t : ts) {
                        if (t.isSpeaker()) {
                            applyHighlight(speakerText, t, paragraph);
                        } else {
                            applyHighlight(spannableStringBuilder, t, paragraph);
                        }
                    }
                }
            }

            // This replaces the text bindSpeakerName put into the speaker view with the builder it
            // returned, now carrying any highlights.
            viewHolder.getSpeakerView().setText(speakerText);
            viewHolder.getContentView().setText(spannableStringBuilder);
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types follow getItemViewType: 0 is the header, 3 is a spacer, 1 is the footer, and
        // anything else is a paragraph row.
        if (viewType == 0) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == 3) {
            // Spacer views are built in code, with their height taken from bottomSpacerHeight at
            // creation time.
            View spacerView = new View(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = bottomSpacerHeight;
            spacerView.setLayoutParams(layoutParams);
            spacerView.setBackground(parent.getContext().getDrawable(R.drawable.bg_rectangle_solid_white_bottom_cornor_6));
            return new SpacerViewHolder(spacerView);
        } else if (viewType == 1) {
            return new EmptyViewHolder(emptyView);
        } else {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is passed so the layout's params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export_content, parent, false);
            return new ParagraphViewHolder(view);
        }
    }

    /**
     * Turns a finger lift on a content view into a character offset within its displayed (possibly
     * shortened) text. It returns false so the TextView still handles the touch itself.
     */
    public class ParagraphTouchListener implements View.OnTouchListener {
        public Paragraph paragraph;

        public ParagraphTouchListener(Paragraph paragraph) {
            this.paragraph = paragraph;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView textView = (TextView) v;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                final int xUP = (int) event.getX();
                final int yUP = (int) event.getY();
                // 将触摸坐标换算为文本中的字符位置
                int x = xUP - textView.getTotalPaddingLeft() + textView.getScrollX();
                int y = yUP - textView.getTotalPaddingTop() + textView.getScrollY();
                Layout layout = textView.getLayout();
                int clickIndex = layout.getOffsetForHorizontal(layout.getLineForVertical(y), (float) x);
                if (listener != null) {
                    listener.onWordClick(clickIndex, paragraph);
                }
            }
            return false;
        }
    }
}
