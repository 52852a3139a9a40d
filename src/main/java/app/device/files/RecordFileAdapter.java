/*
 * Lists record files in a RecyclerView and shows one placeholder row when the list is null or
 * empty. In that case getItemCount reports 1 and getItemViewType reports TYPE_EMPTY, so
 * onCreateViewHolder inflates the empty layout. Otherwise each row is an ItemViewHolder over a
 * data-binding item layout. Binding derives a display name, a time label, a size and a duration
 * from each file, and the time label is clamped to StoragePaths.startDate. mode 0 is the default
 * and 1 is selection, and long clicks are passed on only in mode 0.
 */
package app.device.files;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.data.media.MediaInfoManager;
import app.databinding.ItemRecordFileBinding;
import app.util2.ResourceUtil;
import app.config2.CommonUtils;
import app.storage.StoragePaths;

import com.ble.sdk.data.model.RecordFile;
import com.ralvafen.android.R;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.system.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_FILE = 0;
    public final int TYPE_EMPTY = 1;
    /**
     * The caller's list itself, not a copy; each entry's checked flag drives getSelectedCount and
     * the selected state in rows.
     */
    public List<RecordFile> files;
    /**
     * Receives the tapped row position in either mode.
     */
    public OnItemClickListener clickListener;
    /**
     * Only called while mode is 0.
     */
    public OnItemLongClickListener longClickListener;
    // 0 是默认模式，1是选择模式
    public int mode = 0;

    public RecordFileAdapter(List<RecordFile> files) {
        this.files = files;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Does not refresh rows; the caller must notify the adapter so bound rows pick up the new
     * mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every position the placeholder type.
        if (files == null || files.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_FILE;
    }

    /**
     * Counts entries whose checked flag is set; returns 0 for a null or empty list.
     */
    public int getSelectedCount() {
        int selected = 0;
        if (files!=null && files.size()>0) {
            for (RecordFile file : files) {
                if (file.isChecked()) {
                    selected++;
                }
            }
        }

        return selected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FILE) {
            ItemRecordFileBinding binding =
                    (ItemRecordFileBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.item_record_file,
                            parent,
                            false);
            return new ItemViewHolder(binding);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.empty_files, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // 0 files or a null list give 1 placeholder row; 3 files give 3 rows.
        return (files != null && !files.isEmpty()) ? files.size() : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder needs no binding, so only file rows are handled.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            RecordFile file = files.get(position);
            if (file == null) return;
            viewHolder.bind(file, position);
            // Listeners are set again on each bind so the captured position matches the file now
            // shown in this recycled view.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null && mode == 0) {
                        longClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press in both modes, so no click follows
                    // it.
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which starts at Sunday, onto the array in the default time zone;
     * for example, a Wednesday gives weekdays[3].
     */
    public static String getWeekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekdays = {"日", "月", "火", "水", "木", "金", "土"};
        if (dayOfWeek == Calendar.SUNDAY) {
            return weekdays[0];
        } else if (dayOfWeek == Calendar.MONDAY) {
            return weekdays[1];
        } else if (dayOfWeek == Calendar.TUESDAY) {
            return weekdays[2];
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            return weekdays[3];
        } else if (dayOfWeek == Calendar.THURSDAY) {
            return weekdays[4];
        } else if (dayOfWeek == Calendar.FRIDAY) {
            return weekdays[5];
        } else if (dayOfWeek == Calendar.SATURDAY) {
            return weekdays[6];
        }
        // Reached only if DAY_OF_WEEK is outside Sunday through Saturday.
        return null;
    }

    /**
     * Strips .sbc and parses the rest as yyyy_MM_dd_HH_mm_ss. It then formats with the long
     * pattern resource when the year differs from the current one, and with the short one
     * otherwise.
     */
    public String formatFileTime(String name) {
        String n = name.replace(".sbc", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        long fileTime = DateUtil.getDateLine(n, format);
        long startTime = DateUtil.getDateLine(StoragePaths.startDate, format);
        // The later of the file time and the start time wins, so older files show the start date.
        long realTime = Math.max(fileTime, startTime);
        Date date = new Date(realTime);
        Date currentDate = CommonUtils.currentYearDate();

        SimpleDateFormat sdformat;

        if (CommonUtils.isDifferentYear(date, currentDate)) {
            sdformat = new SimpleDateFormat(ResourceUtil.getString(R.string.time_format_long), Locale.getDefault());
        } else {
            sdformat = new SimpleDateFormat(ResourceUtil.getString(R.string.time_format_short), Locale.getDefault());
        }

        String result = sdformat.format(date);
        String weekday = getWeekdayName(date);
        // Any @ in the formatted text becomes the weekday in parentheses.
        result = result.replace("@", "(" + weekday + ")");
        return result;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemRecordFileBinding binding;
        public RelativeLayout container;

        public ItemViewHolder(ItemRecordFileBinding b) {
            super(b.getRoot());
            this.binding = b;
            container = binding.C;
        }

        public void bind(RecordFile file, int position) {
            // B is visible only in mode 1 and hidden in any other mode.
            if (getMode() == 1) {
                binding.B.setVisibility(View.VISIBLE);
            } else {
                binding.B.setVisibility(View.GONE);
            }
            binding.B.setSelected(file.isChecked());
            // Stored remark name for this file; the checks below treat an empty value as none.
            String name = MediaInfoManager.getInstance().getRemarkName2(file.getFileName());
            String n = file.getFileName().replace(".sbc", "");
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            long fileTime = DateUtil.getDateLine(n, format);
            long startTime = DateUtil.getDateLine(StoragePaths.startDate, format);
            // A default name dated before the start date shows the start date instead
            if (fileTime < startTime) {
                String format1 = DateUtil.getDateFomat(fileTime, "M/d");
                String startFormat = DateUtil.getDateFomat(startTime, "M/d");
                // Only a name exactly matching the default label for the file date is replaced, so
                // user-set names stay.
                if (name.equals(format1 + " " + ResourceUtil.getString(R.string.remark_name))) {
                    name = startFormat + " " + ResourceUtil.getString(R.string.remark_name);
                }
            }
            // The fallback uses the file time itself, not clamped to the start date as above.
            if (TextUtils.isEmpty(name)) {
                name = DateUtil.getDateFomat(fileTime, "M/d") + " " + ResourceUtil.getString(R.string.remark_name);
            }
            binding.E.setText(name);
            binding.D.setText(formatFileTime(file.getFileName()));
            String size = FileUtils.getSize(file.getSize());
            // Removes a ".0" that ends the number, e.g. "2.0 MB" becomes "2 MB" and "1.05 MB" stays.
            if (!TextUtils.isEmpty(size) && size.contains(".0")) {
                // The lookahead matches a .0 only when no digit follows, and replaceAll applies
                // this at every place in the string.
                size = size.replaceAll("\\.0(?!\\d)", "");
            }
            binding.F.setText(size);
            // Duration derived from the file size, at least one second
            long duration = file.getSize() / 16;
            // Size divided by 16 is used as milliseconds: 8000 bytes gives 500, which is raised to
            // 1000, and 32000 bytes gives 2000.
            if (duration < 1000) {
                duration = 1000;
            }
            String time = DateUtil.ms2HourMinSec(duration);
            binding.G.setText(time);
        }
    }
}
