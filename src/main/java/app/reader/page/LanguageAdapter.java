/*
 * Shows a list of LanguageType items as rows built from the item_base_bottom_select layout. Each
 * bound row takes its label and selected look from its item, and a click reports the row's
 * position and item to the optional listener. The adapter never changes selection itself, so the
 * listener's owner must update the items and notify the adapter for the check mark to move.
 */
package app.reader.page;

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

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    public Context context;
    public List<LanguageType> languages;
    public OnItemSelectListener listener;
    public LanguageAdapter(Context context, List<LanguageType> languageTypes){
        this.context = context;
        this.languages = languageTypes;
    }


    public interface OnItemSelectListener{
        void onItemSelected(int position , LanguageType type);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageType type = languages.get(position);
        holder.languageText.setText(type.getLanguageDesc());
        // INVISIBLE rather than GONE keeps the icon's space, so labels line up whether or not a
        // row is selected.
        holder.selectedIcon.setVisibility(type.isSelectBtn()?View.VISIBLE:View.INVISIBLE);
        // Setting the text's selected state lets a state-based text style mark the chosen
        // language.
        holder.languageText.setSelected(type.isSelectBtn());

        // The position and item are captured at bind time, so a click reports the values from the
        // last bind of this row.
        holder.itemView.setOnClickListener(v->{
            notifyItemClick(position,type,v);
        });


    }

    private void notifyItemClick(int position , LanguageType type,View view){
        // Clicks before setListener is called are ignored.
        if(listener != null) listener.onItemSelected(position,type);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_bottom_select,parent,false);
        return new ViewHolder(view);
    }

    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of throwing.
        return languages ==null?0:languages.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView languageText;
        public ImageView selectedIcon;
        public View bottomLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            languageText = itemView.findViewById(R.id.tv_lan);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
        }
    }
}
