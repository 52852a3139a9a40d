/*
 * Renders a list of BleDevice rows, each with a name and one of three indicators chosen from the
 * device state: a spinner for state 2, a connected image for state 3, or a join button otherwise.
 * Tapping join forwards the row position to the OnItemClickListener unless the adapter is busy.
 * markConnecting sets busy, puts the row into state 2 and redraws every row. busy stays set until
 * setBusy(false) is called, so further join taps are ignored in the meantime. The constructor
 * keeps the caller's list object itself, so changes made to it elsewhere appear after the next
 * notify.
 */
package app.device.scan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.StringUtils;
import app.util2.ResourceUtil;

import app.model.BleDevice;

import com.ralvafen.android.R;
import com.ralvafen.android.customui.loadanim.LoadingAnimLayout;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public int clickedPosition;
  public OnItemClickListener itemClickListener;
  public List<BleDevice> deviceList;

  /**
   * Blocks a second connection attempt: markConnecting sets it, the join click handler checks it,
   * and only setBusy clears it.
   */
  public boolean busy;

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public boolean isBusy() {
    return busy;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public void markConnecting(int position) {
    if (deviceList != null) {

      busy = true;
      // An out-of-range position changes no row, but the busy flag is still set and the whole list
      // is still redrawn.
      if (position < deviceList.size()) {
        deviceList.get(position).setState(2);
      }
    }
    notifyDataSetChanged();
  }

  public DeviceListAdapter(List<BleDevice> deviceList,
      OnItemClickListener listener) {
    this.itemClickListener = listener;
    this.deviceList = deviceList;
  }

  @Override
  public int getItemCount() {
    return (deviceList != null) ? deviceList.size() : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (deviceList == null) {
      return;
    }
    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
    BleDevice device = deviceList.get(position);
    String name = DeviceNames.getDeviceName(device);
    // An empty name leaves the text view with whatever text it already had.
    if (!StringUtils.isEmpty(name)) {
      deviceViewHolder.nameText.setText(name);
    }
    if (deviceList.get(position).getState() == 2) {
      deviceViewHolder.loadingLayout.setVisibility(View.VISIBLE);
      deviceViewHolder.joinButton.setVisibility(View.GONE);
      deviceViewHolder.connectedImage.setVisibility(View.GONE);
      deviceViewHolder.loadingLayout
          .setProgressWheelBarColor(ResourceUtil.getColor(R.color.color_v3_4285F6));
      deviceViewHolder.loadingLayout
          .setProgressWheelRimColor(ResourceUtil.getColor(R.color.color_7f9cc0fc));
      deviceViewHolder.loadingLayout.startLoading();
    } else if (deviceList.get(position).getState() == 3) {
      deviceViewHolder.joinButton.setVisibility(View.GONE);
      deviceViewHolder.loadingLayout.setVisibility(View.GONE);
      deviceViewHolder.connectedImage.setVisibility(View.VISIBLE);
      deviceViewHolder.loadingLayout.setIsShow(false);
    } else {
      deviceViewHolder.joinButton.setVisibility(View.VISIBLE);
      deviceViewHolder.loadingLayout.setVisibility(View.GONE);
      deviceViewHolder.connectedImage.setVisibility(View.GONE);
      deviceViewHolder.loadingLayout.setIsShow(false);
    }
    // The button label is reset on every bind, whatever the state.
    deviceViewHolder.joinButton.setText(R.string.recordpen_connect_device);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View deviceView = layoutInflater
        .inflate(R.layout.layout_item_recordpen_device, parent, false);

    return new DeviceViewHolder(deviceView);
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }

  /**
   * Declared as an inner, non-static class so the click handler can read the adapter's busy flag
   * and listener directly.
   */
  public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView nameText;
    public ImageView connectedImage;
    public ImageView iconImage;
    public Button joinButton;
    public LoadingAnimLayout loadingLayout;

    public DeviceViewHolder(View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.name);
      iconImage = itemView.findViewById(R.id.img_icon);
      joinButton = itemView.findViewById(R.id.btn_join);
      loadingLayout = itemView.findViewById(R.id.anim);
      connectedImage = itemView.findViewById(R.id.connected_img);
      joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.btn_join) {
        if (busy) {
          return;
        }
        // The position is read when the tap happens rather than when the row was bound, so it
        // matches the row's current place in the adapter.
        clickedPosition = getAdapterPosition();
        itemClickListener.onItemClick(v, clickedPosition);
      }
    }
  }
}
