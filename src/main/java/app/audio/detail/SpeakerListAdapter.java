/*
 * RecyclerView adapter that lists speakers, each with a colored round avatar showing the first
 * letter of the name, and the name drawn in the same color. The color comes from the speakerColor
 * resource array, indexed from the speaker's numeric role. The first and last rows are styled
 * differently from the rest. Tapping any row passes the speaker's name to the listener set through
 * setOnSpeakerClickListener.
 */
package app.audio.detail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.Speaker;

import java.util.List;

public class SpeakerListAdapter extends RecyclerView.Adapter<SpeakerListAdapter.SpeakerViewHolder> {

    public interface OnSpeakerClickListener {
        void onSpeakerClick(String speakerName);
    }

    /**
     * The adapter reads this list directly, so the caller's changes show once the adapter is
     * notified.
     */
    public List<Speaker> speakers;
    public int[] speakerColors;
    public OnSpeakerClickListener listener;
    public Context context;

    public SpeakerListAdapter(List<Speaker> speakers, Context context) {
        this.speakers = speakers;
        this.context = context;
        // Colors are loaded once per adapter, and each speaker's role picks its position in this
        // array.
        speakerColors = context.getResources().getIntArray(R.array.speakerColor); // Получаем массив цветов из ресурса
    }

    @NonNull
    @Override
    public SpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speaker_list, parent, false);
        return new SpeakerViewHolder(view);

    }

    public void setOnSpeakerClickListener(OnSpeakerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerViewHolder holder, int position) {
        Speaker speaker = speakers.get(position);

        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setShape(GradientDrawable.OVAL);
        int colorIndex;
        // getRole must hold a numeric string, since Integer.parseInt throws NumberFormatException
        // otherwise.
        if (Integer.parseInt(speaker.getRole()) > 20) {
            // Roles above 20 wrap onto the first 20 colors. Role 25 gives 25 % 20 - 1 = 4, role 21
            // gives 0, and role 40 gives -1, which is raised to 0.
            colorIndex = Integer.parseInt(speaker.getRole()) % 20 - 1; // Определяем индекс цвета по роли
            if (colorIndex < 0) {
                colorIndex = 0;
            }
        } else {
            // Roles up to 20 map directly: role 1 uses index 0 and role 20 uses index 19.
            colorIndex = Integer.parseInt(speaker.getRole()) - 1; // Определяем индекс цвета по роли
        }
        gdDefault.setColor(speakerColors[colorIndex]); // Устанавливаем цвет фона
        holder.getAvatarView().setBackground(gdDefault);
        // The avatar shows the first character of the trimmed name, or nothing when the name is
        // blank.
        holder.getAvatarView().setText(speaker.getName().trim().length() == 0 ? "" : speaker.getName().trim().substring(0, 1));
        holder.getNameView().setText(speaker.getName());
        holder.getNameView().setTextColor(speakerColors[colorIndex]);

        // The listener receives the speaker's name, not the Speaker object. With no listener set,
        // a tap does nothing.
        holder.getItemLayout().setOnClickListener(v -> onSpeakerClicked(speaker, v));
        // Only row 0 gets the rounded background; every other row uses the variant without
        // corners.
        if (position == 0) {
            holder.getItemLayout().setBackgroundResource(R.drawable.bg_item_edit_speaker_select);
        } else {
            holder.getItemLayout().setBackgroundResource(R.drawable.bg_item_edit_speaker_select_no_corner);
        }
        // The last row has no divider beneath it.
        if (position == speakers.size() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return speakers.size();
    }

    public static class SpeakerViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView avatarView;
        private AppCompatTextView nameView;
        private LinearLayout itemLayout;
        private View divider;

        /**
         * Views are looked up once per holder, so binding only has to set their content.
         */
        public SpeakerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_speaker);
            nameView = itemView.findViewById(R.id.tv_speaker);
            itemLayout = itemView.findViewById(R.id.ll_item);
            divider = itemView.findViewById(R.id.view_line_item);
        }

        public AppCompatTextView getAvatarView() {
            return avatarView;
        }

        public AppCompatTextView getNameView() {
            return nameView;
        }

        public LinearLayout getItemLayout() {
            return itemLayout;
        }

        public View getDivider() {
            return divider;
        }
    }

    private void onSpeakerClicked(Speaker speaker, View view) {
        if (listener != null) {
            listener.onSpeakerClick(speaker.getName());
        }
    }
}
