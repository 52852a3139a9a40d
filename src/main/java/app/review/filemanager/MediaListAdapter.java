/*
 * RecyclerView adapter listing media entries with a trailing footer row, or a single empty-state
 * row when the list is null or empty. getItemCount and getItemViewType agree on positions: type 0
 * for list items, 2 for the footer at index size, and 1 for the empty row. Only type 0 rows are
 * bound. Tapping one while a listener is set calls toggleSelection and reports the size of
 * selectedItems.
 */
package app.review.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.MediaInfoFactory;

import com.ralvafen.android.R;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MediaInfo> mediaList;
    public SelectionListener selectionListener;
    /**
     * Its size is reported to SelectionListener after each tap.
     */
    public List<MediaInfo> selectedItems = new ArrayList<>();

    public MediaListAdapter(Context context, List<MediaInfo> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 inflates the empty-state layout, 2 the footer,
        // and anything else a file row.
        if (viewType == 1) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_file, parent, false));
        }
        if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_foot, parent, false));
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_manager, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted: the footer after the items, or the empty row when
        // nothing is listed. Three items give 4 rows: positions 0–2 are files and 3 is the footer.
        if (mediaList != null) {
            if (mediaList.isEmpty()) {
                return 1;
            }
            return mediaList.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Null, empty or out-of-range positions fall back to the empty type, so position 0 of an
        // empty list maps to the single row counted above.
        if (mediaList == null || mediaList.isEmpty() || position < 0 || position > mediaList.size()) {
            return 1; // EmptyViewType
        }
        if (position == mediaList.size()) {
            return 2; // FooterViewHolderType
        }
        return 0; // Normal item type
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from position rather than read from the holder; empty and footer
        // rows need no binding.
        int itemType = getItemViewType(position);
        if (itemType == 0) {
            if (mediaList != null && position < mediaList.size() && mediaList.get(position) != null) {
                MediaInfo mediaInfo = mediaList.get(position);
                FileViewHolder fileViewHolder = (FileViewHolder) holder;
                // 设置文件信息
                fileViewHolder.nameText.setText(mediaInfo.getRemarkName());
                fileViewHolder.originTimeText.setText(MediaInfoFactory.formatStartTime(mediaInfo));
                fileViewHolder.timeText.setText(MediaInfoFactory.formatDuration(mediaInfo, "00:01"));

                // 处理点击事件
                fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionListener != null) {
                            toggleSelection(mediaInfo, fileViewHolder);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedItems.size());
                            }
                        }
                    }
                });
            }
        }
    }

    public final void toggleSelection(MediaInfo mediaInfo, FileViewHolder holder) {
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;
        public FrameLayout maskLayout;
        public ImageView selectIcon;
        public TextView originTimeText;
        public TextView nameText;
        public TextView timeText;

        /**
         * Looks up the row's child views once when the holder is created, so later binds reuse
         * them.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            parentLayout = itemView.findViewById(R.id.ll_parent);
            maskLayout = itemView.findViewById(R.id.fl_mask);
            originTimeText = itemView.findViewById(R.id.tv_time_origin);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the number of selected items after each tap on a file row.
     */
    public interface SelectionListener {
        void onSelectionChanged(int count);
    }
}
