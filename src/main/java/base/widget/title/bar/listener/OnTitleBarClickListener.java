package base.widget.title.bar.listener;

/**
 * Clicks on a TitleBar's back and right buttons.
 */
public interface OnTitleBarClickListener {
    void onBackClick();

    void onRightClick();
}
