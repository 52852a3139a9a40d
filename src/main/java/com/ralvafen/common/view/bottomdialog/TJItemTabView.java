/*
 * Builds one equal-width TextView per tab item and styles each through setSelected. Taps report
 * only the tab index to the listener and change no selection here, so the caller, which keeps the
 * data list, must call restSelect and setSelected itself to move the selection.
 */
package com.ralvafen.common.view.bottomdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvafen.android.R;

import java.util.List;

/**
 * Row of tabs of a TJ bottom dialog; the selected tab is bold and coloured.
 */
public class TJItemTabView extends LinearLayout {

    private OnItemClickListener listener;

    public TJItemTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTab(List<ITJItemData> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            // Effectively final copy of i, so each lambda reports its own tab's index.
            int index = i;
            tab.setText(tabs.get(i).getTitleStr());
            tab.setGravity(Gravity.CENTER);
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Called after addView, since setSelected finds the tab by child index and ignores
            // indices not yet added.
            setSelected(i, tabs.get(i).isSelect());
        }
    }

    /** Marks every tab unselected, in the data and on screen. */
    public void restSelect(List<ITJItemData> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelect(false);
            setSelected(i, false);
        }
    }

    public void setSelected(int index, boolean selected) {
        // Out-of-range indices, e.g. from a data list longer than the tabs built, are ignored.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        TextView tab = (TextView) getChildAt(index);
        tab.setSelected(selected);
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        tab.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.tap_detail_color_press));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
