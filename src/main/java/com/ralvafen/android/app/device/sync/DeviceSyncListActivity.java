/*
 * Shows a list of MediaInfo entries in a RecyclerView using the data-binding layout
 * activity_device_sync_list. BaseVMActivity.onCreate sets that layout and then calls initViews,
 * which builds the adapter and then calls loadMedia.
 */
package com.ralvafen.android.app.device.sync;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ActivityDeviceSyncListBinding;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.dao.bean.MediaInfo;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import app.shared.main.review.device.adapter.DeviceSyncAdapter;

import java.util.ArrayList;

@SuppressLint("NotifyDataSetChanged")
public class DeviceSyncListActivity extends BaseVMActivity {

    public DeviceSyncAdapter adapter;
    public ArrayList<MediaInfo> mediaList;
    public final String simpleName = getClass().getSimpleName();

    @Override
    public void initViews() {
        initState();

        // mediaList is created only when still null, so a list filled before initViews is kept and
        // handed to the adapter.
        if (null == mediaList) mediaList = new ArrayList<>();
        adapter = new DeviceSyncAdapter(mediaList);
        ((ActivityDeviceSyncListBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OverScrollDecoratorHelper.setUpOverScroll(((ActivityDeviceSyncListBinding) binding).recyclerView, 0);
        ((ActivityDeviceSyncListBinding) binding).recyclerView.setAdapter(adapter);
        ((ActivityDeviceSyncListBinding) binding).btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        loadMedia();
    }

    public final void initState() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_sync_list;
    }

    @Override
    public void initListeners() {

    }

    public final void loadMedia() {
    }
}
