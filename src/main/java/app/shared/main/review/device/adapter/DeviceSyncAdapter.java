/*
 * Lists the sync screen's media entries, one platform single-line row per MediaInfo showing its
 * remark name; each bind and count reads the list it was given directly.
 */
package app.shared.main.review.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.dao.bean.MediaInfo;

import java.util.List;

/**
 * One row per pen recording of the sync list, showing its name.
 */
public class DeviceSyncAdapter extends RecyclerView.Adapter<DeviceSyncAdapter.Holder> {
    /**
     * Held by reference, so a caller that changes it must notify the adapter; a null list shows no
     * rows.
     */
    public List<MediaInfo> mediaList;

    public DeviceSyncAdapter(List<MediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(mediaList.get(position).getRemarkName());
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            // text1 is the single TextView of simple_list_item_1.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
