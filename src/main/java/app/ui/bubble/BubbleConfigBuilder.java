package app.ui.bubble;

import com.ralvafen.android.customui.bubbleseekbar.BubbleSeekBar;

/** configure the BubbleSeekBar */
public class BubbleConfigBuilder {
  /**
   * Fields keep Java defaults unless a setter writes them. Size fields hold pixels, converted when
   * the setter runs.
   */
  public boolean seekStepSection;

  public int defaultValue;

  public int thumbColor;

  public int sectionSize;

  public boolean seekBySection;

  public long lastTouchTime;

  public boolean alwaysShowBubble;

  public boolean rtlLayout;

  public float minValue;

  public float maxValue;

  public float stepValue;

  public boolean reverseTrack;

  public int thumbRadius;

  public int bubbleRadius;

  public int trackColor;

  public int bubbleHeight;

  public int sectionCount;

  public int min;

  public int progress;

  public int bubbleColor;

  public boolean autoAdjustTextPosition;

  public boolean sectionMarkOnly;

  public boolean showSectionText;

  public int bubbleTextSize;

  public int textColor;

  public int trackStrokeColor;

  public int textPadding;

  public boolean touchToSeek;

  public int sectionTextSize;

  public int max;

  public boolean showThumbText;

  public long animDuration;

  public boolean autoHide;

  public boolean showBubble;

  public BubbleSeekBar seekBar;

  public BubbleConfigBuilder(BubbleSeekBar seekBar) {
    this.seekBar = seekBar;
  }

  public void apply() {
    // Pushes the field values as they are now, so setter calls after this need another apply().
    seekBar.applyConfig(this);
  }

  /**
   * enable always show bubble
   *
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder enableAlwaysShowBubble() {
    this.alwaysShowBubble = true;
    return this;
  }

  /**
   * set the step value
   *
   * @param stepValue the step value
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setStepValue(float stepValue) {
    this.stepValue = stepValue;
    return this;
  }

  /**
   * set min, progress, max and default value to the same number
   *
   * @param min a number of int progress
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setMin(int min) {
    // Overwrites progress, max and defaultValue, so call setMin before setMax or setProgress.
    this.min = min;
    this.progress = min;
    this.max = min;
    this.defaultValue = min;
    return this;
  }

  /**
   * set the color of bubble
   *
   * @param bubbleColor the color of bubble
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setBubbleColor(int bubbleColor) {
    this.bubbleColor = bubbleColor;
    return this;
  }

  /**
   * set the color of text
   *
   * @param textColor the color of text
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setTextColor(int textColor) {
    this.textColor = textColor;
    return this;
  }

  /**
   * set the color of track
   *
   * @param stroke the color of track
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setTrackColor(int stroke) {
    // Only trackStrokeColor is written, and trackColor keeps its value.
    this.trackStrokeColor = stroke;
    return this;
  }

  /**
   * set the text size of bubble, unit is sp
   *
   * @param bubbleSize the size of the text of bubble, unit is sp
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setBubbleTextSize(int bubbleSize) {
    // Stored in pixels using the system display metrics. For example, 14 sp at scaled density 3
    // gives 42.
    this.bubbleTextSize = DimensionUtils.spToPx(bubbleSize);
    return this;
  }

  /**
   * enable show bubble
   *
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder enableShowBubble() {
    this.showBubble = true;
    return this;
  }

  public BubbleConfigBuilder enableShowSectionText() {
    this.showSectionText = true;
    return this;
  }

  /**
   * enable touch to seek
   *
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder enableTouchToSeek() {
    this.touchToSeek = true;
    return this;
  }

  /**
   * set the current progress
   *
   * @param progress a number of int progress
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setProgress(int progress) {
    // Not checked against min or max here.
    this.progress = progress;
    return this;
  }

  /**
   * set the bubble padding, unit is dp
   *
   * @param bubbleRadiusId the bubble padding, unit is dp
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setBubblePadding(int bubbleRadiusId) {
    // The dp value goes into bubbleHeight as pixels.
    this.bubbleHeight = DimensionUtils.dpToPx(bubbleRadiusId);
    return this;
  }

  /**
   * set the max progress
   *
   * @param max a number of int progress
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setMax(int max) {
    this.max = max;
    return this;
  }

  /**
   * set the text size of section text, unit is sp
   *
   * @param sectionTextSize the size of section text, unit is sp
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setSectionTextSize(int sectionTextSize) {
    this.sectionTextSize = DimensionUtils.spToPx(sectionTextSize);
    return this;
  }

  /**
   * enable auto hide
   *
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder enableAutoHide() {
    this.autoHide = true;
    return this;
  }

  /**
   * set the section count
   *
   * @param sectionCount the section count
   * @return BubbleConfigBuilder
   */
  public BubbleConfigBuilder setSectionCount(int sectionCount) {
    this.sectionCount = sectionCount;

    return this;
  }
}
