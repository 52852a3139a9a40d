/*
 * Shows a list of RspImage items as RecyclerView pages, each displaying one image in a PhotoView
 * loaded by Glide. onCreateViewHolder inflates item_preview_image, and the holder binds that view
 * through data binding. onBindViewHolder chooses a remote or a local path, loads it, and routes
 * taps to an optional listener. Remote http addresses are loaded through a GlideUrl that carries
 * two extra request headers, one holding the session id read from SpHelper. The list and the
 * listener are public fields assigned by reference, so changes to the list need a RecyclerView
 * notify call to appear.
 */
package app.ui.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import app.databinding.ItemPreviewImageBinding;
import app.config2.SpHelper;
import app.util2.DeviceUtils;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.RspImage;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder> {



    /**
     * Kept by reference. A null list makes getItemCount return zero.
     */
    public List<RspImage> images; // list of image resources
    public Context context;


    public ImagePreviewAdapter(Context context, List<RspImage> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Get the PhotoView instance and the corresponding image resource
        PhotoView photoView = holder.binding.photoView;
        // position is the index at bind time and must be within the list's range, or get throws.
        RspImage image  = images.get(position);
        String imageUrl = "";
        // If DeviceUtils reports that the path is not local, the path is used as is; otherwise the
        // item's separate local path is loaded.
        if (!DeviceUtils.isLocalFile(image.getPath())) {
            imageUrl = image.getPath();
        } else {
            imageUrl = image.getLocalPath();
        }

        // Detach the PhotoView from its parent, then load the image into it
        ViewParent parent = photoView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(photoView);
        }
        // A value beginning with https also begins with http, so both schemes take this branch.
        // Anything else, such as a file path, is loaded below without headers.
        if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
            // The session id is read at bind time, so a page bound after the stored value changes
            // sends the new value.
            String token = SpHelper.get("sessionId", "");
            // LazyHeaders attaches both headers to this request only; the plain-path branch below
            // sends none.
            GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                    .addHeader("X-Biz-Id", "your-biz-id")
                    .addHeader("X-Session-Id", token)
                    .build());
           // Glide shows the placeholder while loading, the fallback when the model is null, and
           // the error drawable when the load fails.
           RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_shape_halfblack)
                    .fallback(R.drawable.bg_active_btn_grey_1dp)
                    .error(R.drawable.bg_active_btn_grey_1dp);
            // Glide.with(context) ties the request to that context's lifecycle, and into() cancels
            // any earlier request for the same view.
            Glide.with(context).load(glideUrl).apply(options).into(photoView);
        } else {
           RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_shape_halfblack)
                    .fallback(R.drawable.bg_active_btn_grey_1dp)
                    .error(R.drawable.bg_active_btn_grey_1dp);
            Glide.with(context).load(imageUrl).apply(options).into(photoView);
        }

        // The click listener is set again on every bind, replacing the one left by the cell's
        // previous item.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at click time, so a listener set after binding still
                // receives taps.
                if (clickListener != null) {
                    // getAdapterPosition gives the current index, which can differ from the
                    // bind-time position if items moved, while image is the item captured at bind.
                    clickListener.onImageClick(holder.getAdapterPosition(), image, photoView);
                }
            }
        });
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_image, parent, false);
        // Create a new ViewHolder instance
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero, so no pages are shown.
        return images == null ? 0 : images.size();
    }

    /**
     * Holds the data binding for one page. onBindViewHolder reaches the PhotoView through
     * binding.photoView.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ItemPreviewImageBinding binding;
        public ImageViewHolder (@NonNull View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches to the view that was already inflated, without
            // inflating it again.
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Callback for taps on a page. It receives the current adapter position, the item and the view, so the
     * caller can act on that exact cell.
     */
    public interface OnImageClickListener {

        void onImageClick(int position, RspImage image, PhotoView v);

    }

    /**
     * May be called at any time. Passing null stops callbacks, since onClick checks for null
     * before calling.
     */
    public void setClickListener(OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Optional; while it is null, taps on a page do nothing.
     */
    public OnImageClickListener clickListener;

}
