/*
 * Fills a vertical list with the hundred strings "1" to "100" and shows each row through a small
 * adapter that puts the item into one text view. The data is built once when the screen is created
 * and never changes afterwards.
 */
package com.ralvafen.android.app.notes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvafen.android.R;
import com.ralvafen.base.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class BehaviorActivity extends BaseMvpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_behavior);
        initNoteList();
    }

    public final void initNoteList() {
        RecyclerView rvList = this.findViewById(R.id.rv_list);
        List<String> bean = new ArrayList<>();
        // Builds exactly 100 rows, numbered from 1 rather than 0.
        for (int i = 0; i < 100; i++) {
            // The numbers are added before the empty string is appended, so i = 0 gives "1", not
            // "01".
            bean.add(i + 1 + "");
        }
        NoteContentAdapter noteContentAdapter = new NoteContentAdapter(R.layout.item_note_content, bean);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(noteContentAdapter);
    }

    /**
     * An inner class, so it keeps a reference to the activity; each row binds its string to
     * txt_content in item_note_content.
     */
    public class NoteContentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public NoteContentAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, String item) {
            baseViewHolder.setText(R.id.txt_content, item);
        }
    }
}
