package app.audio.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.effects.span.ColorSpan;
import app.util2.CollectionUtil;
import app.ui.bubble.DimensionUtils;
import app.util2.DeviceUtils;
import app.util2.KeyboardUtil;
import app.util2.ResourceUtil;
import app.ui.filter.EmojiInputFilter;
import app.edit.TextEditSession;
import common.log.Logger;

import com.ralvafen.android.R;
import com.ralvafen.android.app.audio.AudioDetailActivity;
import com.ralvafen.android.app.audio.NoteDetailHeaderView;
import com.ralvafen.android.app.audio.SpeedyLinearLayoutManager;
import com.ralvafen.android.customui.NotesDetailEmptyView;
import com.ralvafen.android.customui.background.AttachDashUnderLineEditText;
import com.ralvafen.android.entity.response.Paragraph;
import com.ralvafen.android.entity.response.Point;
import com.ralvafen.android.entity.response.RspImage;
import com.ralvafen.android.entity.response.Sentence;
import com.ralvafen.android.entity.response.Speaker;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NotesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final String DARK_COLOR = "#262626";
    public final String GRAY_COLOR = "#8C8C8C";
    public final String BLUE_COLOR = "#A8E2FF";
    public final String GREEN_COLOR = "#96E6B7";
    public final String YELOW_COLOR = "#FEEFA5";
    // Text Change Handling
    public int cursorPosition = 0; // Track cursor position for edit operations
    public final String PRIMARY_TEXT_COLOR = "#262626";
    public String speakerPrefix;
    public int selectedParagraph = -1;
    public boolean backspaceLocked = false; // is handle backspace at paragraph start
    public boolean clearPending = false;
    public boolean newlinePending = false;
    public boolean splitPending = false;
    // UI Components
    public List<Paragraph> paragraphs; // Main data source

    // Configuration
    public boolean showTranslation = false; // Controls translation visibility
    public boolean showSpeaker = true; // Controls speaker visibility
    public boolean showTime = true; // Controls time visibility
    public boolean editable = false;

    // Text change listener to handle various text operations
    public TextChangeListener textChangeListener;
    // State Management
    public HashMap<Integer, Speaker> speakers = new HashMap<>();

    // Scroll Listener
    public ParagraphScrollListener scrollListener;

    // Highlighting and Styling
    public List<TextSpan> highlightRanges;
    public Map<Integer, List<TextSpan>> highlightRangesByParagraph;

    // Listener for speaker/image events
    public SpeakerImageListener speakerImageListener;
    public Sentence selectedSentence;
    public NoteActionListener actionListener;
    // Optimization and Performance
    public HashMap<Integer, PreviewImageAdapter> imageAdapters = new HashMap<>(); // Cache adapters
    // Shared touch listener for the nested image lists
    private final RecyclerView.OnItemTouchListener imageTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            DebugLog.d("NotesDetailAdapter == ", "onImageShow---" + "onInterceptTouchEvent");
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };
    public WeakReference<Activity> activityRef;
    // Predefined array of colors used for visually distinguishing different speakers/participants.
    // Accessible by other classes.
    public int[] speakerColors;
    // Device Info
    public boolean isPad = false;
    /**
     * Replaced whenever setSpeakerPrefix is called.
     */
    public Pattern speakerNamePattern = Pattern.compile("^说话人[0-9]+$");
    // Input Filtering
    public EmojiInputFilter inputFilter = new EmojiInputFilter();
    // Resources
    public NotesDetailEmptyView emptyView;
    public NoteDetailHeaderView headerView;
    // Helper Components
    public ParagraphTextWatcher tagWatcher;
    // Text Change Tracking
    public boolean textChangeEnabled = true;
    public MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    // Dashed underline parameters
    public AttachDashUnderLineEditText.DashLineParams dashParams;
    // Edit Mode State
    public boolean editMode = false;
    // Cleared by a speaker tap; the next text tap only sets it again
    public boolean suppressFocus = true;
    public long lastFocusTime = 0;
    public int highlightStyle;
    public ParagraphTextWatcher textWatcher = new ParagraphTextWatcher();
    // Input Control
    public HashMap<EditText, TextEditSession> editSessions = new HashMap<>();
    public TextEditSession activeSession;
    public int touchDownRawX = 0, touchDownRawY = 0;
    public long lastClickTime = 0;
    public long lastTouchDownTime = 0;
    public long lastSaveTime = 0;
    // Focus and Selection Management
    public EditText focusedEditText;
    public boolean showHighlight = true;
    // Special States
    public RspImage pendingImage; // For image insertion tracking
    public TextEditSession editSession;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_EMPTY = 1;
    public float downY;
    public float downX;

    public NotesDetailAdapter(List<Paragraph> paragraphs, WeakReference<Activity> activityRef) {
        this.paragraphs = paragraphs;
        this.activityRef = activityRef;
        // Initialize speaker color array from resources
        speakerColors = activityRef.get().getResources().getIntArray(R.array.speakerColor);
        // Check if device is pad (tablet) for special handling
        isPad = DeviceUtils.isPad();
    }

    public Sentence getSelectedSentence() {
        return selectedSentence;
    }

    public HashMap<Integer, Speaker> getSpeakers() {
        return speakers;
    }

    /**
     * Applies highlight styling to points within a SpannableStringBuilder
     *
     * @param ssb    The SpannableStringBuilder to apply styles to
     * @param points List of points to highlight
     */
    public void highlightPoints(SpannableStringBuilder ssb, List<Point> points) {
        if (ssb.toString().length() == 0) {
            return;
        }
        if (points == null) {
            return;
        }
        // Process each point
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            int start = point.start;
            // Use full length if end is not specified
            int end = point.end > 0 ? point.end : ssb.length();
            if (start > end) {
                continue;
            }
            // Out-of-range points are logged and skipped instead of letting setSpan throw.
            if (end > ssb.length()) {
                Logger.log("zqz", end + "--" + ssb);
                continue;
            }
            // Apply background highlight
            applyBackgroundSpan(ssb, start, end, YELOW_COLOR);
        }
    }

    /**
     * Applies highlight styling to sentences that are tagged as highlighted
     *
     * @param ssb       The SpannableStringBuilder to apply styles to
     * @param sentences List of sentences that may contain highlighted content
     */
    public void highlightSentences(SpannableStringBuilder ssb, List<Sentence> sentences) {
        if (ssb.toString().length() == 0) {
            return;
        }
        // Process each sentence
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            // Only process sentences marked as highlighted
            if (sentence.isTagHighLight()) {
                int startIndex = sentence.getSelectStartOffset();
                // The span starts at the sentence's select offset and runs for the length of its
                // content.
                int endIndex = startIndex + sentence.getContent().length();
                // Apply background highlight
                applyBackgroundSpan(ssb, startIndex, endIndex, YELOW_COLOR);
            }
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Checks if a range of characters is fully covered by highlighted sentences
     *
     * @param start     Start character offset
     * @param end       End character offset
     * @param paragraph The paragraph containing the sentences
     * @return true if the entire range is covered by highlighted sentences
     */
    public final boolean isRangeHighlighted(int start, int end, Paragraph paragraph) {
        // A start or end not inside any sentence leaves that bound at sentence 0.
        int selectStartIndex = 0;
        int selectEndIndex = 0;

        // Find the starting sentence containing 'start'
        for (Sentence sentence : paragraph.getSentences()) {
            // Sentence ends are exclusive. For sentences [0,5) and [5,9), the range 2..7 spans
            // sentences 0 and 1, and both must be tagged.
            if (sentence.getStartIndex() <= start && sentence.getEndIndex() > start) {
                selectStartIndex = sentence.getIndex();
                break;
            }
        }

        // Find the ending sentence containing 'end'
        for (Sentence sentence : paragraph.getSentences()) {
            if (sentence.getStartIndex() < end && sentence.getEndIndex() >= end) {
                selectEndIndex = sentence.getIndex();
                break;
            }
        }

        // Check if all sentences in the range are highlighted
        for (int i = selectStartIndex; i < selectEndIndex + 1; i++) {
            // getIndex() is used as a position in getSentences(), so it must equal the sentence's
            // place in that list.
            if (!paragraph.getSentences().get(i).isTagHighLight()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds a paragraph's text and speaker name to a view holder
     *
     * @param paragraph        The paragraph to display
     * @param viewHolder       The view holder to update
     * @param preParagraphFile The adapter position of the paragraph
     */
    public void bindParagraph(Paragraph paragraph, ContentViewHolder viewHolder, int preParagraphFile) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        SpannableStringBuilder name = new SpannableStringBuilder("");

        // Only format when the paragraph has text
        if (!TextUtils.isEmpty(paragraph.getParaghStr())) {
            // Initialize with full paragraph string
            ssb = new SpannableStringBuilder(paragraph.getParaghStr());

            // Apply speaker styling
            name = applySpeakerName(viewHolder, paragraph, name);

            // Apply content formatting with sentence highlighting
            if (selectedSentence != null) {
                // Apply sentence-specific highlighting if selected
                applySelectedSentenceStyle(paragraph, ssb, preParagraphFile, viewHolder.getContentEditText());
            } else {
                // Default formatting: gray text with standard highlight styling
                applyForegroundSpan(ssb, 0, paragraph.getParaghStr().length(), GRAY_COLOR);
                highlightSentences(ssb, paragraph.getSentences()); // Highlight sentences
                highlightPoints(ssb, paragraph.getPoints());      // Highlight points
            }

            // Apply search/highlight ranges if they exist
            if (!CollectionUtil.isListEmpty(highlightRanges)) {
                // The same data-index key as onBindViewHolder, derived from the adapter position.
                List<TextSpan> spansByParagraph = highlightRangesByParagraph.get(preParagraphFile - 1);
                if (!CollectionUtil.isListEmpty(spansByParagraph)) {
                    // Apply to speaker name if it's a speaker span
                    for (TextSpan span : spansByParagraph) {
                        if (span.isSpeaker()) {
                            applyHighlightRange(name, span, paragraph);
                        } else {
                            // Apply to content
                            applyHighlightRange(ssb, span, paragraph);
                        }
                    }
                }
            }
        }

        // Update UI components
        viewHolder.getSpeakerName().setText(name);

        // Check if speaker name matches predefined pattern (说话人+number)
        boolean isDefaultName = speakerNamePattern.matcher(name.toString().trim()).matches();
        viewHolder.getSpeakerIcon().setText(
                isDefaultName ? name.toString().replace(speakerPrefix, "") :
                        name.toString().trim().length() > 0 ? name.toString().substring(0, 1) : ""
        );

        // Set content text in views
        viewHolder.getContentEditText().setText(ssb);
        viewHolder.getDetailText().setText(ssb); // For detail view

        // Handle cursor position restoration
        if (preParagraphFile == selectedParagraph && cursorPosition > -1 && editMode) {
            viewHolder.getContentEditText().post(() -> restoreCursorSafely(viewHolder));

            // Only focus if not playing audio
            if (activityRef.get() instanceof AudioDetailActivity
                    && !((AudioDetailActivity) (activityRef.get())).isPlayerBusy()) {
                viewHolder.getContentEditText().requestFocus();
            }
        }
    }

    /**
     * Removes text change listener
     *
     * @param editText The EditText to remove the listener from
     */
    public final void removeWatcher(EditText editText) {
        editText.removeTextChangedListener(textWatcher);
    }

    /**
     * Clears all highlight ranges and notifies adapter
     */
    public void clearHighlightRanges() {
        if (this.highlightRanges != null) {
            // These are the caller's collections, since setHighlightRanges stores references;
            // clearing them empties the caller's lists too.
            this.highlightRanges.clear();
        }
        if (this.highlightRangesByParagraph != null) {
            this.highlightRangesByParagraph.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Cancels any pending edit sessions
     */
    public void cancelEditSessions() {
        // Cancel session for currently focused edit text
        if (this.focusedEditText != null) {
            // Each session is reset before it is cancelled.
            TextEditSession session = this.editSessions.get(focusedEditText);
            if (session != null) {
                session.reset();
                session.cancel();
            }
        }
        // Cancel the active session if it exists
        if (this.editSession != null) {
            editSession.reset();
            editSession.cancel();
        }
    }

    /**
     * Helper method to apply a foreground color span to a SpannableStringBuilder
     *
     * @param builder  The SpannableStringBuilder to modify
     * @param start    Starting position of the span
     * @param end      Ending position of the span
     * @param colorStr Color hex string (e.g. "#RRGGBB" or "#AARRGGBB")
     */
    public final void applyForegroundSpan(SpannableStringBuilder builder, int start, int end, String colorStr) {
        // Skip if text is empty
        if (builder.toString().length() == 0) {
            return;
        }
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(colorStr));
        // EXCLUSIVE_INCLUSIVE makes text typed right after the span take its color.
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Helper method to apply a highlight/background color span to a SpannableStringBuilder
     *
     * @param builder  The SpannableStringBuilder to modify
     * @param start    Starting position of the span
     * @param end      Ending position of the span
     * @param colorStr Color hex string (e.g. "#RRGGBB" or "#AARRGGBB")
     */
    public final void applyBackgroundSpan(SpannableStringBuilder builder, int start, int end, String colorStr) {
        // Create and apply background color span
        ColorSpan backgroundSpan = new ColorSpan(Color.parseColor(colorStr));
        // The end is inclusive, so text inserted right after a highlight also gets the background.
        builder.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Helper method to apply foreground color and blue background to a text range
     *
     * @param builder         The SpannableStringBuilder to modify
     * @param start           Starting position of the spans
     * @param end             Ending position of the spans
     * @param foregroundColor Foreground color hex string
     */
    public final void applyHighlightSpans(SpannableStringBuilder builder,
                                          int start,
                                          int end,
                                          String foregroundColor) {
        // Skip if end position is not greater than start
        if (end <= start) return;
        // Apply foreground color span
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor(foregroundColor));
        builder.setSpan(foregroundSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Apply blue background
        ColorSpan backgroundSpan = new ColorSpan(Color.parseColor(BLUE_COLOR));
        builder.setSpan(backgroundSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Enable or disable editing mode for paragraphs
     *
     * @param editable true to enable editing, false to disable
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Enable or disable text change tracking
     *
     * @param textChangeEnabled true to enable text change tracking
     */
    public void setTextChangeEnabled(boolean textChangeEnabled) {
        this.textChangeEnabled = textChangeEnabled;
    }

    /**
     * Sets the listener for speaker and image selection events
     *
     * @param speakerImageListener The listener implementation
     */
    public void setSpeakerImageListener(SpeakerImageListener speakerImageListener) {
        this.speakerImageListener = speakerImageListener;
    }

    /**
     * Sets a circular background with specified color for an AppCompatTextView
     *
     * @param view  The TextView to modify
     * @param color The background color as an integer (ARGB format)
     */
    public final void setRoundBackground(AppCompatTextView view, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL); // Makes background circular
        shape.setColor(color); // Sets the fill color
        view.setBackground(shape); // Applies the drawable to the view
    }

    /**
     * Toggles edit mode for paragraphs
     *
     * @param editMode true to enable edit mode, false for read-only mode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // -1 disables cursor restore on the next bind until a new position is stored.
        this.cursorPosition = -1; // Reset cursor position when toggling modes
        this.selectedParagraph = -1; // Clear paragraph selection
        notifyDataSetChanged();
    }

    /**
     * Controls visibility of highlighted content
     *
     * @param showHighlight true to show highlighted sentences/points
     */
    public void setShowHighlight(boolean showHighlight) {
        this.showHighlight = showHighlight;
    }

    /**
     * Applies highlight styling to a specific span range
     *
     * @param ssb          The SpannableStringBuilder to modify
     * @param searchRange  The TextSpan containing start/end offsets and highlight type
     * @param paragraph    The paragraph containing the text
     */
    public final void applyHighlightRange(SpannableStringBuilder ssb,
                                          TextSpan searchRange,
                                          Paragraph paragraph) {
        // Skip empty text
        if (ssb.toString().length() == 0) {
            return;
        }
        // Apply different styles based on highlight type
        if (searchRange.getIndex() == highlightStyle) {
            // Primary highlight style
            // PRIMARY_TEXT_COLOR = "#262626" (dark text)
            applyForegroundSpan(ssb,
                    searchRange.getOffsetStart(),
                    searchRange.getOffsetEnd(),
                    PRIMARY_TEXT_COLOR
            );
            // BLUE_COLOR = "#A8E2FF" (light blue background)
            applyBackgroundSpan(ssb,
                    searchRange.getOffsetStart(),
                    searchRange.getOffsetEnd(),
                    BLUE_COLOR
            );
        } else {
            // Secondary highlight style
            // GREEN_COLOR = "#96E6B7" (light green background)
            applyBackgroundSpan(ssb,
                    searchRange.getOffsetStart(),
                    searchRange.getOffsetEnd(),
                    GREEN_COLOR
            );
        }
    }

    /**
     * Sets highlighting information for text ranges
     *
     * @param highlightRanges          List of all highlight ranges to apply
     * @param highlightRangesByParagraph Map of paragraph index to its highlight ranges
     */
    public void setHighlightRanges(List<TextSpan> highlightRanges,
                                   Map<Integer, List<TextSpan>> highlightRangesByParagraph) {
        this.highlightRanges = highlightRanges;
        this.highlightRangesByParagraph = highlightRangesByParagraph;
    }

    /**
     * Selects a paragraph by its index in the paragraph data
     *
     * @param index The paragraph index
     */
    public void selectParagraph(int index) {
        // Offset by one for the header item
        selectedParagraph = index + 1;
        DebugLog.d("loaData == ", "selectionParagraph == " + selectedParagraph);
    }

    // Selection and Focus
    public int getCursorPosition() {
        return cursorPosition;
    }


    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
        notifyDataSetChanged();
    }

    public int getSelectedParagraph() {
        return selectedParagraph;
    }

    /**
     * Takes the paragraph's index in the transcript, like selectParagraph; -2 clears the selection.
     */
    public void setSelectedParagraph(int index) {
        selectParagraph(index);
    }

    /**
     * Rows that hold a paragraph: neither the header row nor the empty row.
     */
    public int getParagraphCount() {
        return Math.max(0, getItemCount() - 1 - (emptyView != null ? 1 : 0));
    }

    public void setPendingImage(RspImage image) {
        this.pendingImage = image;
        notifyDataSetChanged();
    }

    public final SpannableStringBuilder applySpeakerName(@NonNull ContentViewHolder holder, Paragraph paragraph, SpannableStringBuilder name) {
        if (this.speakers != null) {
            int rl = paragraph.getRl();
            // Retrieve speaker data using role (`rl`). If `rl` is 0, `speaker` remains null.
            Speaker speaker = rl == 0 ? null : speakers.get(rl);

            // If speaker is null, return "Unknown" as the name.
            if (speaker == null) {
                return new SpannableStringBuilder("Unknown");
            }

            // Get the speaker's name and create a SpannableStringBuilder for styling.
            String nameStr = speaker.getName();
            SpannableStringBuilder speakerNameSpannable = new SpannableStringBuilder(nameStr);

            // If the role exceeds 20, adjust it to fit within a valid color range.
            if (rl > 20) {
                rl = (rl % 20) + 1;
            }

            // If `rl` is 0, display the role as Unknown.
            if (rl == 0) {
                // Set the TextView text for the speaker's role to "Unknown".
                setUnknownSpeaker(holder.getSpeakerName());
            } else {
                // Set the icon background color based on the role.
                setRoundBackground(holder.getSpeakerIcon(), speakerColors[rl - 1]);

                // Apply the corresponding color to the speaker's name.
                applyTextColor(speakerNameSpannable, speakerColors[rl - 1]);
            }

            // If the speaker's name is empty, clear the text view and show the default avatar.
            if (TextUtils.isEmpty(nameStr)) {
                holder.getSpeakerName().setText("");
                setUnknownSpeaker(holder.getSpeakerIcon());
            } else {
                // Split the name by spaces to extract the first one or two characters.
                String[] nameParts = nameStr.split(" ");
                String initials = "";

                // If there's only one part, extract its first character.
                if (nameParts.length == 1) {
                    String firstPart = nameParts[0];
                    if (firstPart.length() > 0) {
                        initials = firstPart.substring(0, 1); // Get the first character.
                    }
                }
                // If there are two or more parts, combine their first characters.
                else if (nameParts.length >= 2) {
                    String firstPart = nameParts[0];
                    String secondPart = nameParts[1];
                    if (firstPart.length() > 0) {
                        initials += firstPart.substring(0, 1); // Get the first character of the first part.
                    }
                    if (secondPart.length() > 0) {
                        initials += secondPart.substring(0, 1); // Get the first character of the second part.
                    }
                }

                // Set the speaker's name in the text view with the initials displayed in uppercase.
                holder.getSpeakerName().setText(initials.toUpperCase());
            }
            // The returned name carries the role color span. When speakers is null, the passed
            // name is returned unchanged.
            name = speakerNameSpannable;
        } else {
            // If `this.speakers` is null, show the default avatar.
            setUnknownSpeaker(holder.getSpeakerIcon());
        }
        return name;
    }

    /**
     * Sets the header view for the adapter
     *
     * @param headerView The header view to be displayed at position 0
     */
    public void setHeaderView(NoteDetailHeaderView headerView) {
        this.headerView = headerView;
    }

    /**
     * Applies a dashed underline to text in an EditText
     *
     * @param text        The text to modify (unused in current implementation)
     * @param startOffset Start position for dashed line
     * @param endOffset   End position for dashed line
     * @param editText    The EditText widget to apply the dash effect to
     */
    public final void applyDashUnderline(SpannableStringBuilder text,
                                         int startOffset,
                                         int endOffset,
                                         AttachDashUnderLineEditText editText) {
        // Skip if invalid range
        if (endOffset <= startOffset) return;
        // Apply the dash effect using custom params
        editText.addDashLine(getDashParams(startOffset, endOffset));
        // Force redraw to show changes
        editText.invalidate();
    }

    /**
     * Clears all dashed underline effects from an EditText
     *
     * @param editText The EditText widget to remove effects from
     */
    public final void clearDashUnderline(AttachDashUnderLineEditText editText) {
        // Remove all dash underline effects
        editText.clearDashLines();
    }

    public final void setUnknownSpeaker(AppCompatTextView speakerName) {
        speakerName.setText("unknown");
        speakerName.setBackgroundDrawable(activityRef.get().getResources().getDrawable(R.drawable.icon_default_img));
    }

    /**
     * Adds a text change listener to the specified EditText and associates it with a paragraph index.
     * This method configures a {@link ParagraphTextWatcher} to monitor text changes in the given EditText
     * and binds it to a specific paragraph by its index.
     *
     * @param editText       The EditText widget to monitor for text changes.
     * @param paragraphIndex The index of the paragraph associated with the EditText.
     */
    public final void addWatcher(EditText editText, int paragraphIndex) {
        // Initialize the ParagraphTextWatcher with the given EditText
        textWatcher.setEditText(editText);
        // Associate the paragraph index with the watcher
        textWatcher.setParagraphIndex(paragraphIndex);
        // Add the watcher to the EditText to start monitoring text changes
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Applies different text styles to a paragraph based on the current edit mode and selected sentence.
     * This method highlights the currently selected sentence, formats other sentences, and manages
     * visual elements like underlines based on whether the user is in edit mode.
     *
     * @param paragraph The paragraph data model containing all sentences and their properties
     * @param ssb       The SpannableStringBuilder to apply formatting to
     * @param position  The position of this paragraph in the list (used for scroll management)
     * @param editText  The EditText widget displaying the paragraph (for underline management)
     */
    public final void applySelectedSentenceStyle(Paragraph paragraph,
                                                 SpannableStringBuilder ssb,
                                                 int position,
                                                 AttachDashUnderLineEditText editText) {
        // Early exit for empty paragraphs
        if (ssb.toString().length() == 0) {
            clearDashUnderline(editText);
            return;
        }
        // Case 1: Paragraph is before the selected sentence
        if (paragraph.getEndTime() < selectedSentence.getStartTime()) {
            // Apply basic formatting to all sentences
            applyForegroundSpan(ssb, 0, paragraph.getParaghStr().length(), PRIMARY_TEXT_COLOR);
            highlightSentences(ssb, paragraph.getSentences());
            highlightPoints(ssb, paragraph.getPoints());
            clearDashUnderline(editText);
            return;
        }
        // Case 2: Paragraph is after the selected sentence
        if (paragraph.getStartTime() > selectedSentence.getEndTime()) {
            // Apply basic formatting to all sentences
            applyForegroundSpan(ssb, 0, paragraph.getParaghStr().length(), PRIMARY_TEXT_COLOR);
            highlightSentences(ssb, paragraph.getSentences());
            highlightPoints(ssb, paragraph.getPoints());
            clearDashUnderline(editText);
            return;
        }
        // Case 3: Paragraph contains the selected sentence
        // Notify scroll listener if available
        if (scrollListener != null) {
            // Called during binding, so the listener runs for each bind of the paragraph holding
            // the selected sentence.
            scrollListener.onParagraphFocused(position);
        }
        int selectedStart = 0;
        int selectedEnd = 0;
        // Find the selected sentence's position in the paragraph
        for (Sentence sentence : paragraph.getSentences()) {
            if (sentence.isHighLight()) {
                selectedEnd = selectedStart + sentence.getContent().length();
                break;
            }
            selectedStart += sentence.getContent().length();
        }
        // Apply base formatting to all sentences
        applyForegroundSpan(ssb, 0, paragraph.getParaghStr().length(), PRIMARY_TEXT_COLOR);
        highlightSentences(ssb, paragraph.getSentences());
        highlightPoints(ssb, paragraph.getPoints());
        // Handle edit mode specific formatting
        if (!editMode) {
            // Not in edit mode - apply highlight blocks
            applyHighlightSpans(ssb, selectedStart, selectedEnd, PRIMARY_TEXT_COLOR);
            clearDashUnderline(editText);
            return;
        }
        // In edit mode - check if media is playing
        if (activityRef == null ||
                !((AudioDetailActivity) activityRef.get()).isPlayerBusy()) {
            // Draw dashed underline only when player is NOT busy
            applyDashUnderline(ssb, selectedStart, selectedEnd, editText);
            return;
        }
        // Player is busy - show highlight blocks instead
        clearDashUnderline(editText);
        applyHighlightSpans(ssb, selectedStart, selectedEnd, PRIMARY_TEXT_COLOR);
    }

    /**
     * Configures and returns dash parameters for text view underlines
     *
     * @param startOffset The starting character offset
     * @param endOffset   The ending character offset
     * @return Configured DashLineParams object
     */
    public final AttachDashUnderLineEditText.DashLineParams getDashParams(int startOffset, int endOffset) {
        // Lazy initialization of dash parameters
        if (dashParams == null) {
            // One instance is reused, and its offsets are overwritten on every call. 2 dp at
            // density 3 gives 6 px.
            dashParams = new AttachDashUnderLineEditText.DashLineParams();
            // Set line width to 2dp converted to pixels
            dashParams.setLineWidth(DimensionUtils.dp2px(2.0F));
            // Set line color to blue (0xFF0000FF in ARGB format)
            dashParams.setLineColor(-16776961);
        }
        // Update start and end positions for this specific call
        dashParams.setStartOffset(startOffset);
        dashParams.setEndOffset(endOffset);
        return dashParams;

    }

    /**
     * Sets a listener for text change operations
     *
     * @param listener The TextChangeListener implementation
     */
    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        notifyDataSetChanged();
    }

    /**
     * Sets a scroll listener for paragraph focus events
     *
     * @param listener The ParagraphScrollListener implementation
     */
    public void setScrollListener(ParagraphScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setActionListener(NoteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setHighlightStyle(int style) {
        this.highlightStyle = style;
    }

    @Override
    public int getItemCount() {
        // The header and empty slots occupy entries of paragraphs, so adapter positions index the
        // list directly.
        return this.paragraphs.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (this.paragraphs.size() - 1 == position && this.emptyView != null) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setSelectedSentence(Sentence sentence) {
        this.selectedSentence = sentence;
    }

    /**
     * Sets the cursor position and resets the pending edit flags shortly after
     *
     * @param cursorPosition The new cursor position
     */
    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
        // Handler() binds to the calling thread's Looper, so this must be called on a thread with
        // a Looper. All four pending flags drop together 200 ms after the cursor is stored,
        // whichever of them was set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, backspace at the paragraph start is ignored. This stops one
                // held or repeated DEL from merging several paragraphs.
                backspaceLocked = false;
                clearPending = false;
                newlinePending = false;
                splitPending = false;
            }
        }, 200);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof HeaderViewHolder) {
            return;
        } else if (holder instanceof EmptyViewHolder) {
            return;
        } else if (!(holder instanceof ContentViewHolder)) {
            return;
        }

        // Any exception while binding is printed and swallowed. The holder may then be left partly
        // bound.
        try {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // The position indexes paragraphs directly, so index 0 is the slot behind the header.
            Paragraph paragraph = paragraphs.get(position);

            // Handle translation display
            if (showTranslation) {
                contentHolder.getTranslationLayout().setVisibility(View.VISIBLE);
                // Set translated text if available
                if (paragraph.getTranslateParagraph() != null) {
                    contentHolder.getTranslationText().setText(paragraph.getTranslateParagraph().getParaghStr());
                }
            } else {
                // Hide translation if disabled
                contentHolder.getTranslationLayout().setVisibility(View.GONE);
            }
            contentHolder.getTranslationText().setTextIsSelectable(true);
            // Configure edit mode behavior
            if (editMode) {
                // Filters are set only in edit mode and are not removed here, so a recycled holder
                // can keep them after edit mode ends.
                contentHolder.getContentEditText().setFilters(new InputFilter[]{inputFilter});
            }
            // Clear any existing focus and remove text watchers
            contentHolder.getContentEditText().clearFocus();
            // The tag holds the watcher stored by onEditFocusChange. It is removed here so a
            // recycled holder does not keep a watcher from an earlier position.
            if (contentHolder.getContentEditText().getTag() != null && contentHolder.getContentEditText().getTag() instanceof LoggingTextWatcher) {
                contentHolder.getContentEditText().removeTextChangedListener((LoggingTextWatcher) contentHolder.getContentEditText().getTag());
            }
            // Set speaker layout touch listener
            contentHolder.getSpeakerLayout().setOnTouchListener((v, event) -> {
                return handleTouch(contentHolder, paragraph, v, event);
            });

            // Configure edit text
            contentHolder.getContentEditText().setInputType(editMode ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
            contentHolder.getContentEditText().setSingleLine(false);
            contentHolder.getContentEditText().setCursorVisible(false);

            // Prepare text formatting
            SpannableStringBuilder ssb = new SpannableStringBuilder(""); // Paragraph text
            SpannableStringBuilder name = new SpannableStringBuilder(""); // Speaker name
            contentHolder.getContentEditText().setVisibility(View.VISIBLE);
            // Build new text content
            ssb = new SpannableStringBuilder(paragraph.getParaghStr());
            // Apply speaker styling
            name = applySpeakerName(contentHolder, paragraph, name);
            // Apply text formatting
            if (this.selectedSentence != null) {
                // Apply special formatting for selected sentence
                applySelectedSentenceStyle(paragraph, ssb, position, contentHolder.getContentEditText());
            } else {
                // Default formatting
                applyForegroundSpan(ssb, 0, paragraph.getParaghStr().length(), DARK_COLOR);
                clearDashUnderline(contentHolder.getContentEditText());
                // Apply highlight styles
                highlightSentences(ssb, paragraph.getSentences());
                highlightPoints(ssb, paragraph.getPoints());
            }
            // Apply search/highlight ranges if they exist
            if (!CollectionUtil.isListEmpty(highlightRanges)) {
                // Ranges are keyed by data index, which is the adapter position minus 1.
                // highlightRangesByParagraph must be set whenever highlightRanges is non-empty.
                List<TextSpan> spansByParagraph = highlightRangesByParagraph.get(position - 1);
                if (!CollectionUtil.isListEmpty(spansByParagraph)) {
                    // Apply to speaker name if it's a speaker span
                    for (TextSpan span : spansByParagraph) {
                        if (span.isSpeaker()) {
                            applyHighlightRange(name, span, paragraph);
                        } else {
                            // Apply to content
                            applyHighlightRange(ssb, span, paragraph);
                        }
                    }
                }
            }
            // Configure tap handling
            ParagraphTouchListener paragraphTouchListener = new ParagraphTouchListener(paragraph);
            contentHolder.getContentEditText().setOnTouchListener(paragraphTouchListener);
            ParagraphTouchListener touchListener = new ParagraphTouchListener(paragraph);
            contentHolder.getDetailText().setOnTouchListener(touchListener);
            // Handle selection mode
            contentHolder.getContentEditText().setSelected(editable);
            contentHolder.getContentEditText().setLongClickable(editable);
            // Tablets get no selection, no long click and no custom action mode.
            if (isPad) {
                contentHolder.getContentEditText().setSelected(false);
                contentHolder.getContentEditText().setLongClickable(false);
            } else {
                // Not a pad: selection follows the editable state
                contentHolder.getContentEditText().setSelected(editable);
                contentHolder.getContentEditText().setLongClickable(editable);
                // Long click listener for edit options
                contentHolder.getContentEditText().setOnLongClickListener(v -> onEditLongClick(contentHolder, v));

                // Custom selection menu for editable text
                if (editable) {
                    contentHolder.getContentEditText().setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            DebugLog.d("编辑选择弹窗 == ", "onCreateActionMode");
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            DebugLog.d("编辑选择弹窗 == ", "onPrepareActionMode");
                            MenuInflater inflater = mode.getMenuInflater();
                            menu.clear();
                            int start = contentHolder.getContentEditText().getSelectionStart();
                            int end = contentHolder.getContentEditText().getSelectionEnd();
                            // Highlight state is read when the menu is prepared, so the title
                            // reflects the selection at that moment.
                            boolean isSelectRangeAllHighlight = isRangeHighlighted(start, end, paragraph);
                            inflater.inflate(R.menu.view_note_manager_pop, menu);
                            // Customize menu based on edit mode
                            int size = menu.size();
                            for (int i = 0; i < size; i++) {
                                MenuItem item = menu.getItem(i);
                                // Menu items are addressed by their order in
                                // view_note_manager_pop, not by id. Reordering the resource
                                // changes which items are hidden or retitled. Items 1 and 4 are
                                // hidden in edit mode.
                                if (i == 1) {
                                    item.setVisible(!isEditMode());
                                } else if (i == 2) {
                                    // Highlight option
                                    item.setTitle(ResourceUtil.getString(isSelectRangeAllHighlight ? R.string.txt_unhighlight : R.string.txt_highlight));
                                } else if (i == 4) {
                                    item.setVisible(!isEditMode());
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.action_copy) {
                                // Copy selected text to clipboard
                                int start = contentHolder.getContentEditText().getSelectionStart();
                                int end = contentHolder.getContentEditText().getSelectionEnd();
                                AppUtils2.copyToClipboard(contentHolder.getContentEditText()
                                        .getText().toString().substring(Math.min(start, end), Math.max(start, end)), activityRef.get());
                                ToastUtils.showToast(ResourceUtil.getString(R.string.copy_tips2));
                                if (actionListener != null) {
                                    actionListener.onCopied();
                                }
                                notifyDataSetChanged(); // Refresh UI
                            } else if (id == R.id.action_image) {
                                // Trigger image insertion
                                if (actionListener != null) {
                                    int start = contentHolder.getContentEditText().getSelectionStart();
                                    int end = contentHolder.getContentEditText().getSelectionEnd();
                                    actionListener.onImageRequested(start, end,
                                            paragraphs.get(position));
                                }
                                contentHolder.getContentEditText().clearFocus();
                            } else if (id == R.id.action_share) {
                                // Share selected text
                                if (actionListener != null) {
                                    int start = contentHolder.getContentEditText().getSelectionStart();
                                    int end = contentHolder.getContentEditText().getSelectionEnd();
                                    actionListener.onShareRequested(start, end,
                                            paragraphs.get(position));
                                }
                                notifyDataSetChanged(); // Refresh UI
                            } else if (id == R.id.action_highlight) {
                                // Toggle highlight
                                if (actionListener != null) {
                                    int start = contentHolder.getContentEditText().getSelectionStart();
                                    int end = contentHolder.getContentEditText().getSelectionEnd();
                                    actionListener.onHighlightRequested(
                                            start,
                                            end,
                                            isRangeHighlighted(start, end, paragraphs.get(position)),
                                            paragraphs.get(position)
                                    );
                                }
                            } else if (id == R.id.action_edit) {
                                // Switch to edit mode
                                if (actionListener != null) {
                                    actionListener.onEditRequested();
                                }
                                notifyDataSetChanged(); // Refresh UI
                            }

                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(android.view.ActionMode actionMode) {
                        }
                    });
                }else {
                    // Returning true without clearing the menu keeps the platform's default
                    // selection items for non-editable text.
                    contentHolder.getContentEditText().setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                            DebugLog.d("编辑选择弹窗 == ", "onPrepareActionMode");
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                            DebugLog.d("编辑选择弹窗 == ", "onPrepareActionMode");
                            return true;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                            DebugLog.d("编辑选择弹窗 == ", "onPrepareActionMode");
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode actionMode) {
                        }
                    });
                }

            }

            // Set paragraph time
            contentHolder.getTimeText().setText(DateUtil.ms2HourMinSecDes((int) paragraph.getStartTime()));

            // Configure visibility of UI elements based on the editable state
            if (!editable) {
                contentHolder.getSpeakerName().setVisibility(View.GONE);
                contentHolder.getSpeakerIcon().setVisibility(View.GONE);
                contentHolder.getTimeText().setVisibility(View.GONE);
                contentHolder.getSpeakerLayout().setVisibility(View.GONE);
            } else {
                // Editable visibility rules
                contentHolder.getSpeakerLayout().setVisibility(View.VISIBLE);
                contentHolder.getSpeakerName().setVisibility(showSpeaker ? View.VISIBLE : View.GONE);
                contentHolder.getSpeakerIcon().setVisibility(View.GONE);
                contentHolder.getTimeText().setVisibility(showTime ? View.VISIBLE : View.GONE);
                // Hide speaker layout for consecutive paragraphs from same speaker
                if (position <= 1 || paragraph.getRl() == 0) {
                    // Always show for beginning paragraphs or null speaker
                    contentHolder.getSpeakerLayout().setVisibility(View.VISIBLE);
                } else {
                    // Hide if same speaker as previous paragraph, unless in edit mode
                    contentHolder.getSpeakerLayout().setVisibility(!editMode && (paragraph.getRl() == paragraphs.get(position - 1).getRl()) ? View.GONE : View.VISIBLE);
                }
                // Hide entire layout if both speaker and time are hidden
                if (!showSpeaker && !showTime) {
                    contentHolder.getSpeakerLayout().setVisibility(View.GONE);
                }
                // Hide speaker layout for empty paragraphs
                if (TextUtils.isEmpty(paragraph.getParaghStr())) {
                    contentHolder.getSpeakerLayout().setVisibility(View.GONE);
                }
            }
            // Apply speaker name text
            contentHolder.getSpeakerName().setText(name);
            // Handle default speaker name display
            boolean isMatch = speakerNamePattern.matcher(name.toString().trim()).matches();
            // A default name such as "P3" with prefix "P" shows "3"; any other name shows its
            // first character. speakerPrefix must be set before a default-named speaker is bound.
            contentHolder.getSpeakerIcon().setText(isMatch ? name.toString().replace(speakerPrefix, "") : name.toString().trim().length() > 0 ? name.toString().substring(0, 1) : "");
            // Whitespace-only text hides the editor, while the speaker row above is hidden only
            // for fully empty text.
            if (TextUtils.isEmpty(paragraph.getParaghStr().trim())) {
                contentHolder.getContentEditText().setVisibility(View.GONE);
            } else {
                contentHolder.getContentEditText().setVisibility(View.VISIBLE);
            }
            // Set the content
            contentHolder.getContentEditText().setText(ssb);
            contentHolder.getDetailText().setText(ssb);

            // Focus handling
            contentHolder.getContentEditText().setOnFocusChangeListener((v, hasFocus) -> {
                onEditFocusChange(contentHolder, position, v, hasFocus);
            });
            // Handle cursor position restoration
            if (position == selectedParagraph && cursorPosition > -1 && editMode) {
                // Posted so the selection is applied after the new text has been laid out.
                contentHolder.getContentEditText().post(() -> restoreCursorPosition(contentHolder));
                // Only focus if not playing audio
                if (activityRef.get() instanceof AudioDetailActivity
                        && !((AudioDetailActivity) (activityRef.get())).isPlayerBusy()) {
                    contentHolder.getContentEditText().requestFocus();
                }
            }
            // Handle key events for text operations
            contentHolder.getContentEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key release is handled here. ACTION_DOWN returns false, so the EditText
                    // still performs the keystroke itself before these checks run.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Bounds check
                        if (position >= paragraphs.size()) {
                            return true;
                        }
                        Paragraph paragraph = paragraphs.get(position);
                        // Handle backspace key
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            // Ignore if pending clear operation
                            if (clearPending) {
                                return true;
                            }
                            // Prevent backspace at paragraph start
                            if (backspaceLocked) {
                                return true;
                            }
                            // Special handling at paragraph start
                            if (textChangeListener != null && cursorPosition == 0) {
                                backspaceLocked = true;
                                textChangeListener.onBackspaceAtStart(paragraph.getIndex(), contentHolder.getContentEditText().getSelectionStart());
                                return true;
                            }
                        }
                        // Handle enter key
                        if (keyCode == KeyEvent.KEYCODE_ENTER && textChangeListener != null) {
                            // Ignore if at end of paragraph
                            if (contentHolder.getContentEditText().getSelectionStart() >= paragraph.getParaghStr().replace("\n", "").length()) {
                                notifyDataSetChanged();
                                return true;
                            }
                            // Handle paragraph split
                            if (cursorPosition > 0) {
                                textChangeListener.onParagraphSplit(
                                        contentHolder.getContentEditText().getSelectionStart(),
                                        paragraph,
                                        contentHolder.getContentEditText().getText().toString());
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            contentHolder.getContentEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Paragraph currentParagraph = paragraphs.get(position);
                    // Whenever a key event comes with the action, the action is consumed on
                    // release whatever the branch.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        if (actionId == KeyEvent.KEYCODE_ENTER) {
                            //光标在内容最后不支持换行
                            if (contentHolder.getContentEditText().getSelectionStart() >= currentParagraph.getParaghStr().length()) {
                                return true;
                            }
                            // The substring before the caret is empty only when the selection
                            // start is 0. Enter at the very start is therefore consumed.
                            if (paragraph.getParaghStr().length() >= contentHolder.getContentEditText().getSelectionStart() && TextUtils.isEmpty(currentParagraph.getParaghStr().substring(0, contentHolder.getContentEditText().getSelectionStart()))) {
                                return true;
                            }
                        } else if (actionId == KeyEvent.KEYCODE_DEL) {
                            if (contentHolder.getContentEditText().getSelectionStart() == 0 && contentHolder.getContentEditText().getText().toString().trim().length() == 0) {
                            }
                        }
                        return true;
                    } else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (textChangeListener != null) {
                            if (contentHolder.getContentEditText().getSelectionStart() >= currentParagraph.getParaghStr().replace("\n", "").length()) {
                                // 重置状态并返回
                                notifyDataSetChanged();
                                return true;
                            }
                            //在这种情况下换行
                            if (cursorPosition > 0) {
                                textChangeListener.onParagraphSplit(contentHolder.getContentEditText().getSelectionStart(), currentParagraph, contentHolder.getContentEditText().getText().toString());
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // Configure nested RecyclerView for this paragraph
            contentHolder.getImageList().setFocusableInTouchMode(false);
            contentHolder.getImageList().setNestedScrollingEnabled(false);
            // Handle image display
            if (paragraph.getImages() != null && paragraph.getImages().size() > 0) {
                // Show the image list when the paragraph has images
                contentHolder.getImageList().setVisibility(View.VISIBLE);
                // Set up image adapter
                SpeedyLinearLayoutManager speedyLinearLayoutManager = new SpeedyLinearLayoutManager(activityRef.get()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                contentHolder.getImageList().setLayoutManager(speedyLinearLayoutManager);
                PreviewImageAdapter imageAdapter = new PreviewImageAdapter(activityRef.get(), paragraph.getImages());
                // Set click listener for images
                imageAdapter.setOnItemClickListener(new PreviewImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (speakerImageListener != null) {
                            DebugLog.d("NotesDetailAdapter == ", "onImageShow---ImageAdapter");
                            // The keyboard is hidden before the image callback fires.
                            KeyboardUtil.toggleKeyboard(activityRef.get(), contentHolder.getContentEditText(), false);
                            speakerImageListener.onImageSelected(paragraph.getIndex(), index, paragraph.getImages().get(index));
                        }
                    }
                });
                contentHolder.getImageList().setAdapter(imageAdapter);
                // Handle pending image animation
                if (pendingImage != null) {
                    imageAdapter.setPendingImage(pendingImage, new PreviewImageAdapter.OnStopListener() {
                        @Override
                        public void onAnimationStop() {
                            pendingImage = null;
                        }
                    });
                }
                // Cache the adapter
                imageAdapters.put(position, imageAdapter);
                // Add touch listener for image interactions
                contentHolder.getImageList().removeOnItemTouchListener(imageTouchListener);
                contentHolder.getImageList().addOnItemTouchListener(imageTouchListener);
            } else {
                contentHolder.getImageList().setVisibility(View.GONE);
            }
            // Show bottom layout for last paragraph
            if (position == this.paragraphs.size() - 1) {
                contentHolder.getBottomLayout().setVisibility(View.VISIBLE);
            } else {
                contentHolder.getBottomLayout().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean handleTouch(ContentViewHolder contentHolder, Paragraph paragraph, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upY = event.getY();
                double dis = Math.abs(downY - upY);
                // Only vertical travel decides a tap. Less than 10 dp counts, and horizontal
                // movement is ignored.
                if (dis < DimensionUtils.dp2px(activityRef.get(), 10.0F)) {
                    int[] coord = new int[2];
                    contentHolder.getRoleLayout().getLocationOnScreen(coord);
                    int x = coord[0];
                    int y = coord[1];
                    // Any short tap on the speaker row clears suppressFocus, even outside the role
                    // bounds.
                    suppressFocus = false;
                    // Raw screen coordinates are compared with the role layout's on-screen
                    // position. Both edges count as inside.
                    if (editable && !(event.getRawX() < x) && !(event.getRawX() > x + contentHolder.getRoleLayout().getWidth()) && !(event.getRawY() < y) && !(event.getRawY() > y + contentHolder.getRoleLayout().getHeight())) {
                        contentHolder.getContentEditText().setCursorVisible(false);
                        KeyboardUtil.toggleKeyboard(activityRef.get(), contentHolder.getContentEditText(), false); // 关闭光标和键盘
                        // Runs 100 ms after the keyboard is told to hide. speakerImageListener is
                        // not checked for null, so a listener must be set whenever the list is
                        // editable.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The name passed on is empty when the role is 0 or has no entry
                                // in speakers.
                                speakerImageListener.onSpeakerSelected(paragraph.getIndex(), paragraph.getRl(), paragraph.getRl() == 0 || speakers.get(paragraph.getRl()) == null ? "" : speakers.get(paragraph.getRl()).getName());
                            }
                        }, 100);
                    }
                }
                break;
        }
        // Every event on the speaker row is consumed, so touches there never reach the parent.
        return true;
    }

    private boolean onEditLongClick(ContentViewHolder holder, View view) {
        // Consume long clicks with the cursor at the end of the text
        if (holder.getContentEditText().getSelectionStart() >= holder.getContentEditText().getText().toString().length()) {
            return true;
        }
        DebugLog.d("编辑选择弹窗 == ", "onLongClick");
        // Editable text leaves the long press unconsumed so the platform starts a selection.
        // Read-only text consumes it.
        return !editable;
    }

    private void onEditFocusChange(ContentViewHolder holder, int position, View view, boolean hasFocus) {
        if (hasFocus) {
            // One shared watcher serves the whole list, so only the EditText that last gained
            // focus is watched. Its paragraph index is the adapter position.
            addWatcher(holder.getContentEditText(), position);
            holder.getContentEditText().setTag(textWatcher);
        } else {
            TextEditSession session = this.activeSession;
            if (session != null) {
                // The active session is cancelled and then reset when focus leaves.
                session.cancel();
                this.activeSession.reset();
            }
            removeWatcher(holder.getContentEditText());
        }
    }

    private void restoreCursorPosition(ContentViewHolder holder) {
        // The stored cursor is clamped to the text length. Cursor 12 on 8 characters selects 8,
        // and a negative cursor leaves the selection unchanged.
        if (cursorPosition > holder.getContentEditText().getText().toString().length()) {
            holder.getContentEditText().setSelection(holder.getContentEditText().getText().toString().length());
        } else {
            try {
                if (cursorPosition >= 0) {
                    holder.getContentEditText().setSelection(cursorPosition);
                }
            } catch (Exception e) {
                // Ignore an invalid selection
            }
        }
        // The keyboard opens only while the player is idle and neither a menu nor a popup is
        // showing.
        if (activityRef.get() instanceof AudioDetailActivity && !((AudioDetailActivity) activityRef.get()).isPlayerBusy()
                && !((AudioDetailActivity) activityRef.get()).isMenuShowing()
                && !((AudioDetailActivity) activityRef.get()).isPopupShowing()) {
            KeyboardUtil.toggleKeyboard(activityRef.get(), holder.getContentEditText(), true);
        }
        holder.getContentEditText().setCursorVisible(true);
    }

    private void restoreCursorSafely(ContentViewHolder holder) {
        // The same clamping as restoreCursorPosition, but with no exception guard around
        // setSelection.
        if (cursorPosition > holder.getContentEditText().getText().toString().length()) {
            holder.getContentEditText().setSelection(holder.getContentEditText().getText().toString().length());
        } else if (cursorPosition >= 0) {
            holder.getContentEditText().setSelection(cursorPosition);
        }
        if (activityRef.get() instanceof AudioDetailActivity && !((AudioDetailActivity) activityRef.get()).isPlayerBusy()
                && !((AudioDetailActivity) activityRef.get()).isMenuShowing()
                && !((AudioDetailActivity) activityRef.get()).isPopupShowing()) {
            KeyboardUtil.toggleKeyboard(activityRef.get(), holder.getContentEditText(), true);
        }
        holder.getContentEditText().setCursorVisible(true);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(this.headerView);
        }
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(this.emptyView);
        }
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_content, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            //清除textview的选择状态
            contentHolder.getTranslationText().setEnabled(false);
            contentHolder.getTranslationText().setEnabled(true);
        }
    }

    public void setSpeakers(HashMap<Integer, Speaker> speakers) {
        this.speakers = speakers;
    }

    public void setSpeakerPrefix(String prefix) {
        this.speakerPrefix = prefix;
        // The prefix is used as regex source, so characters such as '.' or '+' act as
        // metacharacters. Prefix "S" matches "S12" but not "S".
        this.speakerNamePattern = Pattern.compile("^" + prefix + "[0-9]+$");
    }

    public final void applyTextColor(SpannableStringBuilder text, int curCharInSpeaker) {
        ForegroundColorSpan span = new ForegroundColorSpan(curCharInSpeaker);
        text.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    public void setEmptyView(NotesDetailEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Interface for paragraph scroll events
     */
    public interface ParagraphScrollListener {
        /**
         * Called when the paragraph containing the selected sentence is bound
         *
         * @param position The position of the focused paragraph
         */
        void onParagraphFocused(int position);
    }

    /**
     * Interface for paragraph note action events
     */
    public interface NoteActionListener {
        /**
         * Triggered when edit action is requested for a paragraph
         */
        void onEditRequested();

        /**
         * Triggered when highlight action is requested for a paragraph
         *
         * @param start     Start offset of the highlight range
         * @param end       End offset of the highlight range
         * @param isPartial Whether the selected range is currently fully highlighted
         * @param paragraph The target paragraph
         */
        void onHighlightRequested(int start, int end, boolean isPartial, Paragraph paragraph);

        /**
         * Triggered when share action is requested for a paragraph
         *
         * @param start     Start offset of the shared content
         * @param end       End offset of the shared content
         * @param paragraph The paragraph being shared
         */
        void onShareRequested(int start, int end, Paragraph paragraph);

        /**
         * Triggered when image action is requested for a paragraph
         *
         * @param start     Start offset for image association
         * @param end       End offset for image association
         * @param paragraph The target paragraph
         */
        void onImageRequested(int start, int end, Paragraph paragraph);

        /**
         * Triggered when text is tapped/clicked
         *
         * @param offset    Character position of the tap
         * @param paragraph The paragraph containing the tap location
         */
        void onTextTapped(int offset, Paragraph paragraph);

        /**
         * Triggered when content is copied to clipboard
         */
        void onCopied();
    }

    /**
     * Interface for paragraph text editing events
     */
    public interface TextChangeListener {
        /**
         * Triggered when the backspace key is pressed at the start of the input field.
         *
         * @param paragraphIndex The index of the paragraph where backspace was pressed.
         * @param cursorIndex    The cursor position within the paragraph when backspace was pressed.
         */
        void onBackspaceAtStart(int paragraphIndex, int cursorIndex);

        /**
         * Triggered when the text in the input field is cleared or text is deleted.
         *
         * @param paragraphIndex The index of the paragraph where text was cleared.
         * @param cursorIndex    The cursor position within the paragraph when text was cleared.
         * @param newParaghStr   The new content of the paragraph after clearing.
         */
        void onTextCleared(int paragraphIndex, int cursorIndex, String newParaghStr);

        /**
         * Triggered when a new line is inserted in the input field.
         *
         * @param cursorIndex The cursor position within the paragraph where the new line was inserted.
         * @param paragraph   The paragraph where the new line was inserted.
         * @param text        The current text of the paragraph after the new line is inserted.
         */
        void onParagraphSplit(int cursorIndex, Paragraph paragraph, String text);

        /**
         * Triggered when text is inserted into the input field.
         *
         * @param paragraph  The paragraph where the text was inserted.
         * @param cursorPos  The cursor position within the paragraph where the text was inserted.
         * @param editText   The EditText widget that received the new text.
         */
        void onTextInserted(Paragraph paragraph, int cursorPos, EditText editText);
    }

    /**
     * Interface for speaker and image selection events
     */
    public interface SpeakerImageListener {
        /**
         * Called when a speaker is selected
         *
         * @param paragraphIndex The index of the paragraph where the speaker is associated
         * @param speakerIndex   The index of the selected speaker
         * @param speakerName    The name of the selected speaker
         */
        void onSpeakerSelected(int paragraphIndex, int speakerIndex, String speakerName);

        /**
         * Called when an image is selected
         *
         * @param paragraphIndex The index of the paragraph where the image is associated
         * @param imageIndex     The index of the selected image
         * @param image          The selected image object (RspImage)
         */
        void onImageSelected(int paragraphIndex, int imageIndex, RspImage image);
    }

    // View holder for a paragraph item
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Paragraph text content (EditText view used for selection and editing)
         */
        public AttachDashUnderLineEditText contentEditText; // Main text widget
        /**
         * Translation display container (shows translated text when enabled)
         */
        public View translationLayout;
        /**
         * Speaker information container
         */
        public RelativeLayout speakerLayout;

        /**
         * Role container; tapping it selects the speaker
         */
        public RelativeLayout roleLayout;

        /**
         * Speaker avatar/icon view (circular indicator)
         */
        public AppCompatTextView speakerIcon;

        /**
         * Speaker name display
         */
        public AppCompatTextView speakerName;
        /**
         * Timestamp display (shows paragraph start time)
         */
        public AppCompatTextView timeText;
        /**
         * Bottom spacing/footer area
         */
        public View bottomLayout;
        /**
         * Secondary detail text view
         */
        public AppCompatTextView detailText;
        /**
         * Nested image list container (displays attached images)
         */
        public RecyclerView imageList;
        /**
         * Translated content display
         */
        public TextView translationText;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Initialize all view references
            contentEditText = itemView.findViewById(R.id.txt_content);  // Main text editor
            translationLayout = itemView.findViewById(R.id.cl_trans);   // Translation container
            speakerLayout = itemView.findViewById(R.id.rl_detail_speaker); // Speaker container
            speakerIcon = itemView.findViewById(R.id.iv_speaker);       // Speaker avatar
            speakerName = itemView.findViewById(R.id.tv_speaker);       // Speaker name
            timeText = itemView.findViewById(R.id.tv_time);             // Timestamp
            bottomLayout = itemView.findViewById(R.id.rl_bottom);       // Footer
            detailText = itemView.findViewById(R.id.txt_detail_content);// Alternate text view
            imageList = itemView.findViewById(R.id.rv_images);          // Image gallery
            roleLayout = itemView.findViewById(R.id.rl_role);           // Role container
            translationText = itemView.findViewById(R.id.tv_trans);     // Translation text
        }

        // Bottom section container
        public View getBottomLayout() {
            return this.bottomLayout;
        }

        // Role container
        public RelativeLayout getRoleLayout() {
            return roleLayout;
        }

        /**
         * Translation section container
         */
        public View getTranslationLayout() {
            return this.translationLayout;
        }

        /**
         * Translation text view
         */
        public TextView getTranslationText() {
            return this.translationText;
        }

        // Main content editor
        public AttachDashUnderLineEditText getContentEditText() {
            return this.contentEditText;
        }

        // Speaker avatar
        public AppCompatTextView getSpeakerIcon() {
            return this.speakerIcon;
        }

        // Speaker section container
        public RelativeLayout getSpeakerLayout() {
            return this.speakerLayout;
        }

        // Image gallery widget
        public RecyclerView getImageList() {
            return this.imageList;
        }

        // Secondary content view
        public AppCompatTextView getDetailText() {
            return this.detailText;
        }

        // Speaker name widget
        public AppCompatTextView getSpeakerName() {
            return this.speakerName;
        }

        /**
         * Timestamp display
         */
        public AppCompatTextView getTimeText() {
            return this.timeText;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(NoteDetailHeaderView view) {
            super(view);
        }

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_view);
        }
    }

    /**
     * Text watcher for paragraph editing that handles line breaks, content clearing,
     * text deletion and text insertion.
     */
    public class ParagraphTextWatcher extends LoggingTextWatcher {
        /**
         * The EditText widget being monitored.
         */
        public EditText editText;

        /**
         * The index identifying which paragraph this text watcher is associated with.
         */
        public int paragraphIndex;

        /**
         * Toggled on every beforeTextChanged call.
         */
        public boolean skipNextChange = false;

        /**
         * Sets the EditText widget to monitor for text changes.
         *
         * @param editText The EditText widget to monitor for text changes.
         * @return The given EditText.
         */
        private EditText setEditText(EditText editText) {
            // The shared watcher is moved to whichever EditText gains focus.
            this.editText = editText;
            return editText;
        }

        /**
         * Sets the paragraph index associated with this ParagraphTextWatcher.
         *
         * @param paragraphIndex The index of the paragraph to be associated with the text watcher.
         * @return The updated paragraph index.
         */
        private int setParagraphIndex(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
            return paragraphIndex;
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {
            DebugLog.d("NoteDetailAdapter == ", "afterTextChange == " + s.toString());
            // Handle edge case where newline appears at start
            if (s.toString().startsWith("\n")) {
                editText.setText(s.toString().replace("\n", ""));
                editText.setSelection(0);
                return;
            }
            // Handle edge case where newline appears at end
            if (s.toString().endsWith("\n")) {
                editText.setText(s.toString().replace("\n", ""));
                editText.setSelection(editText.getText().length());
                return;
            }
            // Skip if text changes are disabled
            if (!textChangeEnabled) {
                return;
            }
            // Skip while the activity reports editing
            if (((AudioDetailActivity) activityRef.get()).isEditing()) {
                return;
            }
            // Bounds checking
            if (paragraphIndex >= paragraphs.size()) {
                return;
            }
            Paragraph paragraph = paragraphs.get(paragraphIndex);
            // Only process if we have a listener and are in edit mode
            if (textChangeListener != null && isEditMode()) {
                // Handle completely cleared text
                if (TextUtils.isEmpty(s.toString())) {
                    clearPending = true;
                    textChangeListener.onTextCleared(
                            paragraph.getIndex(),
                            editText.getSelectionStart(),
                            s.toString()
                    );
                }
                // Handle newline characters (split paragraph)
                else if (s.toString().contains("\n")) {
                    newlinePending = true;
                    textChangeListener.onParagraphSplit(
                            editText.getSelectionStart(),
                            paragraph,
                            s.toString()
                    );
                }
                // Handle text content changes
                else {
                    // Remove newlines for accurate length comparison
                    int str = s.toString().replace("\n", "").length();
                    // Skip if length hasn't changed
                    if (paragraph.getParaghStr().length() == str) {
                        return;
                    }

                    // Handle text insertion
                    if (cursorPosition < editText.getSelectionEnd()) {
                        // The pending flags are raised before the listener runs. They stay raised
                        // until setCursorPosition's 200 ms timer clears them, and during that time
                        // the key listener swallows further DEL presses.
                        splitPending = true;
                        if (!s.toString().equals(paragraph.getParaghStr())) {
                            textChangeListener.onTextInserted(
                                    paragraph,
                                    editText.getSelectionEnd(),
                                    editText
                            );
                        }
                        // Handle text deletion
                    } else if (cursorPosition > editText.getSelectionEnd()) {
                        clearPending = true;
                        textChangeListener.onTextCleared(
                                paragraph.getIndex(),
                                editText.getSelectionStart(),
                                s.toString()
                        );
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            // This flips on every beforeTextChanged call, so it alternates true and false with
            // each edit and does not track a specific change.
            skipNextChange = !skipNextChange;
        }
    }

    public class ParagraphTouchListener implements View.OnTouchListener {

        public Paragraph touchedParagraph;

        public ParagraphTouchListener(Paragraph touchedParagraph) {
            this.touchedParagraph = touchedParagraph;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touched view is treated as a TextView, and its layout must exist for the offset
            // lookup.
            TextView widget = (TextView) v;
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownRawX = (int) event.getRawX();
                    touchDownRawY = (int) event.getRawY();
                    lastTouchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // A press held longer than 500 ms is not reported as a tap, so a long press
                    // can open the selection menu without also moving playback.
                    if (System.currentTimeMillis() - lastTouchDownTime > 500) {
                        break;
                    }
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Maps the touch into layout coordinates by removing padding and adding
                    // scroll. Example: touch x 120, left padding 16, scrollX 0 gives layout x 104.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, (float) x);
                    if (actionListener != null) {
                        // suppressFocus is set to false by a short tap on the speaker row. The
                        // next text tap only sets it back to true and does not call onTextTapped.
                        if (suppressFocus) {
                            DebugLog.d("NotesDetailAdapter == ", "off ---------" + off);
                            actionListener.onTextTapped(off, touchedParagraph);
                        } else {
                            suppressFocus = true;
                        }

                    }
                    break;
            }
            // Returns false so the view still handles the touch and can place the caret or
            // start a selection.
            return false;
        }
    }
}
