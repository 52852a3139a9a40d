/*
 * RecyclerView adapter that lists MediaInfo records after a slot at position 0, so a media row at
 * position p binds mediaList.get(p - 1), and an empty list shows one placeholder row. Each row
 * shows an order-state icon or a Lottie animation, a red dot, title, start time and duration, and
 * forwards taps to OnItemActionListener. Callers set the highlight, clickable flag and flash
 * counts, and the next bind reads them. Each flash count is used up by that bind. setHeaderView
 * must run before a type 0 holder is created, because that holder wraps the stored view.
 */
package app.notes;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.version.RedPointManager;
import app.databinding.ItemMediaInfoBinding;
import app.util2.MediaInfoFactory;
import app.util2.CollectionUtil;
import app.config2.CommonUtils;

import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.util.HashMap;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * When true the subtitle view is enabled on bind; a change shows only after rows are rebound.
     */
    public boolean editable = false;
    /**
     * Flash counts keyed by file id; a count of 1 or 2 makes the next bind of that row blink its
     * end marker that many times, and that bind removes the entry.
     */
    public HashMap<String, Integer> animationCounts = new HashMap<>();
    /**
     * File id of the highlighted row; an empty string means none.
     */
    public String selectedFileId = "";
    public Context context;
    public List<MediaInfo> mediaList;
    public OnItemActionListener listener;
    public View headerView;
    /**
     * Applied to each row's click and long-click state on bind; false keeps the listeners but
     * makes the row ignore taps.
     */
    public boolean clickable = true;


    public NotesAdapter(Context context, List<MediaInfo> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    /**
     * The flash plays on the next bind of that row, so a notify call is still needed to show it at
     * once.
     */
    public void putAnimationCount(String fileId, int count) {
        this.animationCounts.put(fileId, count);
    }

    /**
     * Skips the full rebind when nothing is highlighted.
     */
    public void clearHighlight() {
        if (!TextUtils.isEmpty(selectedFileId)) {

            this.selectedFileId = "";
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 when the file id has no entry.
     */
    public int getAnimationCount(MediaInfo mediaInfo) {
        Integer count = animationCounts.get(mediaInfo.getFileId());
        return count == null ? 0 : count;
    }

    public boolean hasAnimation(MediaInfo mediaInfo) {
        return animationCounts.containsKey(mediaInfo.getFileId());
    }

    /**
     * Removes by the key given, which this class passes as a file id.
     */
    public void removeAnimation(String filePath) {
        animationCounts.remove(filePath);
    }

    @Override
    public int getItemCount() {
        // One row is always counted for position 0, so an empty or null list gives 2 rows: that
        // slot plus the placeholder. Example: three items give 4 rows, and positions 1 to 3 map to
        // indices 0 to 2.
        return CollectionUtil.isListEmpty(mediaList) ? 2 : mediaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        DebugLog.d("NotesMediaAdapter", "-------------------------------getItemViewType");
        // Type 0 is the header slot, 1 the empty placeholder and 2 a media row; onCreateViewHolder
        // maps the same numbers to holders.
        if (this.headerView != null && position == 0) {
            //增加头布局，而且位置是0，以后的都算内容的
            return 0;
        } else {
            return CollectionUtil.isListEmpty(mediaList) ? 1 : 2;
        }
    }

    /**
     * Rebinds every row so the new flag reaches rows already on screen.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        notifyDataSetChanged();
    }


    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Highlights only an id present in the list; an empty or unknown id keeps the current
     * highlight and skips the rebind.
     */
    public void highlight(String fileId) {
        if (!TextUtils.isEmpty(fileId)) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (fileId.equals(mediaList.get(i).getFileId())) {
                    this.selectedFileId = fileId;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The header needs no binding, and the placeholder holder matches neither branch.
        if (holder instanceof HeaderViewHolder) {
            return;
        } else if (holder instanceof NotesAdapter.MediaViewHolder) {
            final MediaInfo mediaInfo = mediaList.get(position - 1);
            final MediaViewHolder viewHolder = (MediaViewHolder) holder;

            // A null file id never matches, so such rows never show as selected.
            viewHolder.binding.clRoot.setSelected(mediaInfo.getFileId() != null && mediaInfo.getFileId().equals(selectedFileId));
            // viewTop is shown only on the last row.
            viewHolder.binding.viewTop.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            // State "2" shows the success icon and "-1" the failure icon; the animation is
            // cancelled so a recycled row stops playing.
            if (TextUtils.equals(mediaInfo.getOrderState(), "2")) {
                viewHolder.binding.lottieView.setVisibility(View.GONE);
                viewHolder.binding.ivThree.setVisibility(View.VISIBLE);
                viewHolder.binding.lottieView.cancelAnimation();
                viewHolder.binding.ivThree.setImageDrawable(context.getDrawable(R.drawable.icon_status_success));
            } else if (TextUtils.equals(mediaInfo.getOrderState(), "-1")) {
                viewHolder.binding.lottieView.setVisibility(View.GONE);
                viewHolder.binding.ivThree.setVisibility(View.VISIBLE);
                viewHolder.binding.lottieView.cancelAnimation();
                viewHolder.binding.ivThree.setImageDrawable(context.getDrawable(R.drawable.icon_status_failure));
            } else {
                // Any other state plays the animation only while connected and when the state is
                // not "5"; otherwise the failure icon shows. Example: state "5" online, or any
                // state offline, shows failure.
                if (NetworkUtils.isConnected() && (TextUtils.isEmpty(mediaInfo.getOrderState()) || !TextUtils.equals(mediaInfo.getOrderState(), "5") && !TextUtils.equals(mediaInfo.getOrderState(), "-1"))) {
                    viewHolder.binding.lottieView.setVisibility(View.VISIBLE);
                    viewHolder.binding.ivThree.setVisibility(View.GONE);
                    viewHolder.binding.lottieView.playAnimation();
                } else {
                    viewHolder.binding.lottieView.setVisibility(View.GONE);
                    viewHolder.binding.ivThree.setVisibility(View.VISIBLE);
                    viewHolder.binding.lottieView.cancelAnimation();
                    viewHolder.binding.ivThree.setImageDrawable(context.getDrawable(R.drawable.icon_status_failure));
                }
            }

            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift.
            if (RedPointManager.getInstance().hasRedPoint(mediaInfo.getOrderId())) {
                viewHolder.binding.ivOne.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.ivOne.setVisibility(View.INVISIBLE);
            }
            String title;
            // An empty or null remark name falls back to the default note string.
            if (TextUtils.isEmpty(mediaInfo.getRemarkName())) {
                title = context.getString(R.string.note_default);
            } else {
                title = mediaInfo.getRemarkName();
            }
            viewHolder.binding.tvSubtitle.setText(title);
            viewHolder.binding.tvTitle.setText(MediaInfoFactory.formatStartTime(mediaInfo));
            viewHolder.binding.tvDesc.setText(DateUtil.ms2HourMinSecDes(mediaInfo.getDuration()));
            viewHolder.binding.tvSubtitle.setEnabled(editable);

            viewHolder.binding.clRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that CommonUtils.isRapidClick reports as repeated are dropped.
                    if (listener != null && !CommonUtils.isRapidClick()) {
                        listener.onItemClick(mediaInfo);
                    }
                }
            });

            // Returning true consumes the long press, so Android does not also deliver a click to
            // the listener above.
            viewHolder.binding.clRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(mediaInfo);
                    }
                    // very important !!!
                    return true;
                }
            });

            // Must run after the listeners are set, since setting a click or long-click listener
            // makes the view clickable again.
            viewHolder.binding.clRoot.setClickable(clickable);
            viewHolder.binding.clRoot.setLongClickable(clickable);


            // Clears any animation left on a recycled row before deciding whether this row
            // flashes.
            viewHolder.binding.viewEnd.clearAnimation();
            // A count other than 1 or 2 shows viewEnd without animating it.
            if (hasAnimation(mediaInfo)) {
                viewHolder.binding.viewEnd.setVisibility(View.VISIBLE);
                try {
                    // Count 2 fades in and out twice over 1000 ms; count 1 fades once over 500 ms,
                    // both ending at alpha 0.
                    if (getAnimationCount(mediaInfo) == 2) {

                        ObjectAnimator.ofFloat(viewHolder.binding.viewEnd, "alpha", 0f, 1f, 0f, 1f, 0f).setDuration(1000).start();
                    } else if (getAnimationCount(mediaInfo) == 1) {
                        ObjectAnimator.ofFloat(viewHolder.binding.viewEnd, "alpha", 0f, 1f, 0f).setDuration(500).start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.binding.viewEnd.setVisibility(View.GONE);
            }
            // The entry is used up here, so the next bind hides viewEnd unless a new count is put.
            removeAnimation(mediaInfo.getFileId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 reuses the stored headerView; unknown types fall back to the placeholder layout.
        if (viewType == 0) {
            return new HeaderViewHolder(this.headerView);
        } else if (viewType == 1) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notes_empty, parent, false));
        } else if (viewType == 2) {
            return new MediaViewHolder(ItemMediaInfoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notes_empty, parent, false));
        }
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public ItemMediaInfoBinding binding;

        public MediaViewHolder(@NonNull ItemMediaInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }


    /**
     * Receives taps and long presses with the bound MediaInfo; the adapter calls it only when it
     * is set.
     */
    public interface OnItemActionListener {
        void onItemClick(MediaInfo mediaInfo);

        void onItemLongClick(MediaInfo item);

    }


}
