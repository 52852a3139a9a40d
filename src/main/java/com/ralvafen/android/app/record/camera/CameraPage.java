/*
 * Keeps the record page's list of picture paths in step with three views: the horizontal thumbnail
 * RecyclerView, the full-screen preview view and the picture strip of the portrait layout. As a
 * lifecycle observer, it builds the adapter and listeners in setupViews on ON_CREATE and empties
 * the list on ON_DESTROY. The same list is given to PicAdapter's constructor, and each add, remove
 * or clear is followed by notifyDataSetChanged. setupViews must run before addPicture,
 * clearPictures or showPreviewAt, because it assigns the adapter and recyclerView fields they use.
 */
package com.ralvafen.android.app.record.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RecordPageBaseBinding;
import app.reader.page.camera.PicAdapter;
import app.audio.model.TextHolder;
import app.event.EventPoster;
import app.ui.bubble.DimensionUtils;

import com.ralvafen.android.app.record.layout.RecordPortraitLayout;
import com.ralvafen.android.customui.preview.PreviewPictureView;
import com.ralvafen.android.entity.response.RspImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures taken on the record page and their preview.
 */
public class CameraPage implements LifecycleEventObserver {
    public Context context;
    public RecordPageBaseBinding binding;
    public RecordPortraitLayout layout;

    /**
     * This list is the single source of picture paths. clearPictures also passes it to the preview
     * view's setImageStrList.
     */
    public List<String> pictures = new ArrayList<String>();
    public RecyclerView.OnScrollListener[] recyclerListeners = new RecyclerView.OnScrollListener[2];
    public PicAdapter adapter;
    public RecyclerView recyclerView;

    public CameraPage(Context context, RecordPageBaseBinding binding, RecordPortraitLayout layout) {
        this.context = context;
        this.binding=binding;
        this.layout=layout;
    }




    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Comparing ordinals selects the same case as comparing the enum constants; events other
        // than ON_CREATE and ON_DESTROY are ignored.
        if(event.ordinal()==Lifecycle.Event.ON_CREATE.ordinal()){
            setupViews();
        }else if(event.ordinal()==Lifecycle.Event.ON_DESTROY.ordinal()){
            releasePictures();
        }
    }

    /**
     * Appends the path to both the list and the preview view, then shows the strip. Through
     * updatePadding it drops the scroll view's top padding to 4dp, then refreshes the thumbnails
     * and scrolls toward the end.
     */
    public void addPicture(String picture) {
        pictures.add(picture);
        binding.previewView.addImage(picture);
        if (pictures.size()<=0){
            layout.getPicTopLayout().setVisibility(View.GONE);
        }else{
            layout.getPicTopLayout().setVisibility(View.VISIBLE);
        }
        updatePadding();
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(pictures.size());

    }

    /**
     * Only portrait shows bigLayout, and there the strip is visible only when at least one picture
     * exists. Any other orientation hides bigLayout and leaves the strip's visibility unchanged.
     */
    public void applyOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.bigLayout.setVisibility(View.VISIBLE);
            if (pictures.size()<=0){
                layout.getPicTopLayout().setVisibility(View.GONE);
            }else{
                layout.getPicTopLayout().setVisibility(View.VISIBLE);
            }
        } else {
            binding.bigLayout.setVisibility(View.GONE);
        }
    }

    public final void updateOrientation() {
        // Every value other than ORIENTATION_PORTRAIT, including undefined, is passed on as
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            applyOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void clearPictures() {
        pictures.clear();
        binding.previewView.setImageStrList(pictures);
        adapter.notifyDataSetChanged();
        layout.getPicTopLayout().setVisibility(View.GONE);
    }

    /**
     * A thumbnail tap opens the preview at the tapped position; the item string is passed along
     * but showPreviewAt does not use it.
     */
    public PicAdapter.OnPicClickListener previewListener = new PicAdapter.OnPicClickListener() {
        @Override
        public void onItemClick(String item, int position) {
            showPreviewAt(item, position);
        }
    };

    /**
     * recyclerView is read from the layout, so the layout must already be inflated. Each call adds
     * another item decoration and replaces the adapter.
     */
    public void setupViews() {
        recyclerView = layout.getmPicRecyclerView();
        adapter = new PicAdapter(pictures);
        adapter.setListener(previewListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // The first thumbnail gets a 20dp left gap and the rest get 12dp. For example,
                // three thumbnails get left offsets of 20, 12 and 12 dp.
                if (itemPosition == 0) {
                    outRect.left = DimensionUtils.dpToPx(context, 20);
                } else {
                    outRect.left = DimensionUtils.dpToPx(context, 12);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // This only hides the strip for an empty list; updateOrientation below then sets it again
        // in portrait.
        if (pictures.size()<=0){
            layout.getPicTopLayout().setVisibility(View.GONE);
        }
        updateOrientation();

        // The preview starts hidden; showPreviewAt fades it in.
        binding.previewView.setVisibility(View.GONE);
        binding.previewView.setViewClick(new PreviewPictureView.ClickListener() {
            @Override
            public void onAreaClick() {
                // Tapping the preview area opens its delete dialog, and a confirmed delete comes
                // back through onDelete below.
                binding.previewView.showDeleteDialog();
            }
        });
        binding.previewView.setPictureListener(new PreviewPictureView.PictureListener() {
            @Override
            public void onDelete(int position, RspImage image) {
                // The deleted image's local path is posted as a TextHolder event, then the same
                // position is removed from the list. This relies on the preview's position
                // matching the list index.
                EventPoster.postEvent(new TextHolder(image.getLocalPath()));
                pictures.remove(position);
                updatePadding();
                adapter.notifyDataSetChanged();
                if (pictures.size()<=0){
                    layout.getPicTopLayout().setVisibility(View.GONE);
                }
            }

            @Override
            public void onLocate(int position, RspImage image) {

            }

            @Override
            public void onPageChanged(int position, RspImage image) {

            }
        });
    }

    /**
     * Only the list is cleared; the adapter and views are not notified, because this runs on
     * ON_DESTROY.
     */
    public void releasePictures() {
        pictures.clear();
    }

    /**
     * Fades the preview's alpha over 100 ms. When hiding, the view becomes GONE only in
     * onAnimationEnd, so it stays in the layout while it fades out.
     */
    public final void animatePreview(boolean show) {
        if (show) {
            binding.previewView.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(binding.previewView, "alpha", 0.0f, 1.0f).setDuration(100).start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.previewView, "alpha", 1.0f, 0.f).setDuration(100);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.previewView.setVisibility(View.GONE);
                }
            });
            objectAnimator.start();

        }
    }

    /**
     * The scroll view's top padding is 18dp with no pictures and 4dp with one or more.
     */
    public final void updatePadding() {
        if(pictures.size()==0){
            layout.getRecordScrollView().setPadding(0, DimensionUtils.dp(18),0,0);
        }else{
            layout.getRecordScrollView().setPadding(0, DimensionUtils.dp(4),0,0);
        }
    }

    /**
     * Jumps the preview to the given index and fades it in; pic is not used.
     */
    public final void showPreviewAt(String pic, int index) {
        binding.previewView.showPage(index);
        animatePreview(true);
    }
}
