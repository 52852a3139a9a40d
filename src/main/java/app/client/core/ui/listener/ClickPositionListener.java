/*
 * Click listener that fixes a list position when it is built and passes that position, with the
 * clicked view, to a callback on each click.
 */
package app.client.core.ui.listener;

import android.view.View;

public final class ClickPositionListener implements View.OnClickListener {
    public final ItemClickCallback callback;
    public final int position;

    public ClickPositionListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }

    public interface ItemClickCallback {
        void onItemClick(int pos, View view);
    }
}
