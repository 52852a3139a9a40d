/*
 * Page fragment that turns its item list into a RecyclerView of item_tj_tab rows, each showing a
 * title and a select mark visible for a selected item. Taps go to the listener with position, item
 * and row; the fragment never changes selection itself, so the caller updates the items and then
 * calls refreshData to rebind.
 */
package com.ralvafen.common.view.bottomdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;

import java.util.List;

/**
 * One page of a TJ bottom dialog: the list of its rows, a selected row marked.
 */
public class TJTabFragment<T extends BaseItemData> extends Fragment {

    private final List<T> items;
    private OnTJItemListener listener;
    private RecyclerView list;

    public TJTabFragment() {
        // No-argument constructor for recreation by the framework; it leaves items null, which
        // getItemCount treats as an empty list.
        this(null);
    }

    public TJTabFragment(List<T> items) {
        this.items = items;
    }

    public void setListener(OnTJItemListener listener) {
        this.listener = listener;
    }

    public void refreshData() {
        // Does nothing before onCreateView has built the list.
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tj_tab, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                T item = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_item_title)).setText(item.getTitleStr());
                // INVISIBLE keeps the mark's space in the row.
                holder.itemView.findViewById(R.id.iv_item_select).setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The position is read at click time and follows later moves, while the
                        // item is the one captured at bind time.
                        listener.itemClick(holder.getAdapterPosition(), item, v);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }
        });
        return list;
    }
}
