/*
 * Shows a list of picture strings in a RecyclerView, loads each into its item image with Glide,
 * and reports taps through OnPicClickListener with the item's string and position.
 */
package app.reader.page.camera;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvafen.android.R;

import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

    public List<String> pictures;
    public OnPicClickListener listener;

    /**
     * Keeps the given list itself, so item count and binding read whatever the caller's list holds
     * at the time they run.
     */
    public PicAdapter(List<String> pictures) {
        this.pictures = pictures;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Glide.with(holder.itemView.getContext()).load(pictures.get(position)).into(holder.image);
        // The trailing margin shows only on the final item: with 3 pictures, position 2 shows it
        // and positions 0 and 1 hide it.
        holder.marginView.setVisibility(position >= pictures.size() - 1 ? View.VISIBLE : View.GONE);
        // The click reports the item's current adapter position, read when the click happens.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int current = holder.getAdapterPosition();
                // A holder without a valid adapter position, or a null listener, makes the tap do
                // nothing.
                if (null != listener && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pictures.get(current), current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    public void setListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    public interface OnPicClickListener {
        void onItemClick(String url, int position);
    }


    public class PicViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public View marginView;

        /**
         * Looks up the image and the last-item margin view once for each inflated item view.
         */
        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic);
            marginView = itemView.findViewById(R.id.last_margin);
        }
    }
}
