/*
 * Lists images for preview with much the same loading rules as ImageListAdapter, and reports taps
 * by adapter position. Pending images show a spinner that turns only while attached; finished ones
 * load from the local file, a remote thumbnail with session headers, or the raw path. It can also
 * play a one-time scale pulse on one chosen image. setPendingImage names that image and a stop
 * listener, and the next bind of that exact object runs playScaleAnimation, which notifies the
 * listener and clears the target so the pulse does not repeat on later binds.
 */
package app.audio.detail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config2.SpHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.RspImage;

import java.util.List;

public class PreviewImageAdapter extends RecyclerView.Adapter<PreviewImageAdapter.PreviewViewHolder> {

    public final String TAG = PreviewImageAdapter.class.getSimpleName();

    public List<RspImage> images;
    public Context context;
    public OnItemClickListener itemClickListener;

    /**
     * Compared by identity (==), not equals, so only the very RspImage instance passed to
     * setPendingImage triggers the pulse.
     */
    public RspImage pendingImage;

    public OnStopListener stopListener;

    // 构造方法，传入上下文、图片列表
    public PreviewImageAdapter(Context context, List<RspImage> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PreviewViewHolder viewHolder = new PreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_list, parent, false));
        return viewHolder;
    }

    private void onItemClick(int position,View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        RspImage image = images.get(position);
        // Unlike ImageListAdapter, no centerCrop is forced here.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_active_btn_grey_1dp)
                .error(R.drawable.bg_active_btn_grey_1dp)
                .fallback(R.drawable.bg_active_btn_grey_1dp);
        // 清除旧的监听器
        if (holder.itemView.getTag() != null) {
            holder.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) holder.itemView.getTag());
        }
        // Cleared on every bind because holders are recycled; a spinner animation from a previous
        // pending item would otherwise keep running.
        PreviewViewHolder.getLoadingView(holder).clearAnimation();
        // 处理图片加载逻辑
        if (TextUtils.isEmpty(image.getThumbnail()) || TextUtils.isEmpty(image.getPath())) {
            // Pending items, whose thumbnail or path is still empty, show the spinner; it turns
            // and the local file loads only on attach, and detaching stops the turning.
            PreviewViewHolder.getLoadingView(holder).setVisibility(View.VISIBLE);
            // 设置动画逻辑
            View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                    // 800 ms per turn, repeated without end, at a constant speed.
                    rotateAnimation.setDuration(800);
                    rotateAnimation.setRepeatCount(-1);
                    PreviewViewHolder.getLoadingView(holder).startAnimation(rotateAnimation);
                    Glide.with(context)
                            .load(image.getLocalPath())
                            .apply(options)
                            .into(PreviewViewHolder.getImageView(holder));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    PreviewViewHolder.getLoadingView(holder).clearAnimation();
                }
            };
            holder.itemView.addOnAttachStateChangeListener(attachStateChangeListener);
            holder.itemView.setTag(attachStateChangeListener); // 保存监听器引用
        } else {
            PreviewViewHolder.getLoadingView(holder).setVisibility(View.GONE);
            // Order of preference: the local file, then the remote thumbnail with session headers
            // for http paths, then the raw path for anything else.
            if (!TextUtils.isEmpty(image.getLocalPath())) {
                Glide.with(context)
                        .load(image.getLocalPath())
                        .apply(options)
                        .into(PreviewViewHolder.getImageView(holder));
            } else {
                if (image.getPath().startsWith("http")||image.getPath().startsWith("https")){
                    String path = "";
                    if (TextUtils.isEmpty(image.getThumbnail())){
                        path = image.getPath();
                    }else {
                        path = image.getThumbnail();
                    }
                    // The session id is read from SpHelper on each bind, so a changed session
                    // applies to the next load.
                    String sessionId = SpHelper.getString("sessionId", "");
                    GlideUrl glideUrl1 = new GlideUrl(path, new LazyHeaders.Builder()
                            .addHeader("X-Biz-Id", "YOUR_BIZ_ID")
                            .addHeader("X-Session-Id", sessionId)
                            .build());
                    Glide.with(context)
                            .load(glideUrl1)
                            .apply(options)
                            .into(PreviewViewHolder.getImageView(holder));
                } else {
                    Glide.with(context)
                            .load(image.getPath())
                            .apply(options)
                            .into(PreviewViewHolder.getImageView(holder));
                }
            }
        }
        // 绑定点击监听
        PreviewViewHolder.getImageView(holder).setOnClickListener(view -> onItemClick(position, view));

        // 显示开场动画
        if (pendingImage != null && image == pendingImage) {
            playScaleAnimation(PreviewViewHolder.getImageView(holder));
        }
    }

    // 播放缩放动画
    public final void playScaleAnimation(ImageView view) {
        // The stop listener is told first, then any view animation on this ImageView is cleared;
        // both happen only when a listener was given.
        if (stopListener != null) {
            stopListener.onAnimationStop();
            // 先清除视图动画
            view.clearAnimation();
        }
        // Cleared before animating so that a later rebind of the same item does not pulse again.
        pendingImage = null;
        // Scale goes from 1 to 1.06 and back horizontally and from 1 to 1.045 and back vertically,
        // 600 ms each, with both started together; for example, a 500 px wide image peaks at 530
        // px.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.06f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.045f, 1f);
        animatorX.setDuration(600);
        animatorY.setDuration(600);
        animatorX.start();
        animatorY.start();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }



    /**
     * iv_detail_img is the picture and iv_loading is the spinner overlay.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView loadingView;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_detail_img);
            loadingView = itemView.findViewById(R.id.iv_loading);
        }

        public static ImageView getLoadingView(PreviewViewHolder holder) {
            return holder.loadingView;
        }

        public static ImageView getImageView(PreviewViewHolder holder) {
            return holder.image;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Both values are kept until playScaleAnimation runs; only pendingImage is cleared there,
     * while the stop listener stays and is called again on later pulses.
     */
    public void setPendingImage(RspImage pendingImage,OnStopListener listener) {
        this.pendingImage = pendingImage;
        this.stopListener = listener;
    }

    public interface OnStopListener{
        void onAnimationStop();
    }
}
