/*
 * RecyclerView adapter that lists LanguageType entries. Each row shows the entry's description,
 * and selected entries get a visible image and a selected text view. Taps are forwarded, with
 * position and item, to the optional OnItemClickListener. The adapter changes no selection itself,
 * so the caller must update the items' flags and refresh the list.
 */
package language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.LanguageType;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * The caller's list is kept by reference. Changes to it show only after the caller notifies
     * the adapter.
     */
    public List<LanguageType> languages;
    public Context context;
    public OnItemClickListener listener;

    public LanguageAdapter(Context context, List<LanguageType> languages) {
        this.context = context;
        this.languages = languages;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_lan, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        LanguageType language = languages.get(position);
        holder.textView.setText(language.getLanguageDesc());
        // INVISIBLE rather than GONE keeps the image's space, so selected and unselected rows have
        // the same layout.
        holder.imageView.setVisibility(language.isSelectBtn() ? View.VISIBLE : View.INVISIBLE);
        holder.textView.setSelected(language.isSelectBtn());
        // The listener is set on every bind because holders are reused. It captures the position
        // as of this bind.
        holder.itemView.setOnClickListener(view -> handleItemClick(position, language, view));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not called while the list is null.
        return languages == null ? 0 : languages.size();
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_lan);
            imageView = itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * The view argument is not used. With no listener set, a tap does nothing.
     */
    private void handleItemClick(int position, LanguageType language, View view) {
        if (listener != null) {
            listener.onItemClick(position, language);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LanguageType language);
    }

    /**
     * Replaces any earlier listener. Passing null turns tap handling off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
