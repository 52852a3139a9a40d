package com.ralvafen.android.app.audio;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the horizontal image strip in the transcript header: space after every image, the
 * same space before the first one when includeEdge is set, and endSpace after the last one, so it
 * is not hidden under the seek bar at the right edge.
 */
public class HeaderSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;
    public boolean includeEdge;
    public int endSpace;

    public HeaderSpaceItemDecoration(int space, boolean includeEdge, int endSpace) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 && includeEdge ? space : 0;
        outRect.right = position == count - 1 ? endSpace : space;
    }
}
