/*
 * Shows images as tiles, each with a spinner overlay while the image still lacks its server
 * thumbnail or path. Pending tiles load their local file, and their spinner turns only while the
 * view is attached to a window. Finished tiles load from the local path, otherwise from the remote
 * thumbnail with session headers, otherwise from the raw path. Because holders are recycled, each
 * bind first removes the animation and attach listener that a previous item left behind. Taps go
 * to the optional OnImageClickListener with the tile's image.
 */
package app.audio.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.SpHelper;
import app.databinding.LayoutDetailPicHeaderBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.RspImage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 图片列表的 RecyclerView 适配器
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {

    public final WeakReference<Activity> activityRef;
    public List<RspImage> images;
    public OnImageClickListener listener;

    public ImageListAdapter(WeakReference<Activity> activityRef, List<RspImage> images) {
        this.activityRef = activityRef;
        this.images = images;
    }

    public List<RspImage> getImages() {
        return images;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutDetailPicHeaderBinding binding = LayoutDetailPicHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ImageViewHolder holder = new ImageViewHolder(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // One grey drawable serves as placeholder, error and fallback, so a missing or failing
        // source looks the same as one still loading.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.bg_active_btn_grey_1dp)
                .error(R.drawable.bg_active_btn_grey_1dp)
                .fallback(R.drawable.bg_active_btn_grey_1dp);
        RspImage image = images.get(position);
        holder.binding.firstImage.clearAnimation();
        // The tag holds the attach listener from an earlier bind; if it were left in place, it
        // would restart the spinner and reload that earlier item's file whenever this reused view
        // reattaches.
        if (holder.itemView.getTag() != null) {
            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
        }
        // Pending means the thumbnail or the path is still empty;
        // ImageSyncManager.requestImagePath sets both once the server reports them.
        if (TextUtils.isEmpty(image.getThumbnail()) || TextUtils.isEmpty(image.getPath())) {
            // The spinner and the image load are tied to attach, so they run again each time the
            // view scrolls back in; detaching only stops the spinner.
            View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    //当View被重新依附到窗口上时，重新启动动画
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                    // One turn per 800 ms, repeating without end (-1), at a constant speed from
                    // the linear interpolator.
                    rotateAnimation.setDuration(800);
                    rotateAnimation.setRepeatCount(-1);
                    holder.binding.firstImage.startAnimation(rotateAnimation);
                    Glide.with(holder.itemView.getContext())
                            .load(image.getLocalPath())
                            .apply(options)
                            .into(holder.binding.secondImage);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    holder.binding.firstImage.clearAnimation();
                }
            };
            holder.itemView.addOnAttachStateChangeListener(attachStateChangeListener);
            holder.itemView.setTag(attachStateChangeListener); // 保存监听器引用
        } else {
            // A local file wins even when server paths exist, so an image picked on this device is
            // shown from disk.
            if (!TextUtils.isEmpty(image.getLocalPath())) {
                Glide.with(holder.itemView.getContext())
                        .load(image.getLocalPath())
                        .apply(options)
                        .into(holder.binding.secondImage);
            } else {
                // On this branch the thumbnail is non-empty, so it is the URL that gets loaded;
                // the stored session id goes with it as X-Session-Id.
                if (image.getPath().startsWith("http")||image.getPath().startsWith("https")){
                    String path = "";
                    if (TextUtils.isEmpty(image.getThumbnail())){
                        path = image.getPath();
                    }else {
                        path = image.getThumbnail();
                    }
                    String sessionId = SpHelper.getString("sessionId", "");
                    GlideUrl glideUrl = new GlideUrl(path, new LazyHeaders.Builder()
                            .addHeader("X-Biz-Id", "YOUR_BIZ_ID")
                            .addHeader("X-Session-Id", sessionId)
                            .build());
                    Glide.with(holder.itemView.getContext())
                            .load(glideUrl)
                            .apply(options)
                            .into(holder.binding.secondImage);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .load(image.getPath())
                            .apply(options)
                            .into(holder.binding.secondImage);
                }
            }
        }
        // Same test as above, so the spinner view is visible exactly for pending items and a
        // reused holder never shows a stale one.
        if (!TextUtils.isEmpty(image.getThumbnail()) && !TextUtils.isEmpty(image.getPath())){
            holder.binding.firstImage.setVisibility(View.GONE);
        } else {
            holder.binding.firstImage.setVisibility(View.VISIBLE);
        }
        // Reset on each bind and capturing this item, so a reused view reports the image it now
        // shows.
        holder.binding.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onImageClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public LayoutDetailPicHeaderBinding binding;

        public ImageViewHolder(LayoutDetailPicHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(RspImage image);
    }

}
