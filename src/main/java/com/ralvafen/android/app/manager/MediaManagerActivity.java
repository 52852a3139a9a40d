/*
 * Shows a vertical, animated list of MediaInfo items and enables the delete button only while the
 * adapter reports a selection. The screen creates its view model by hand, starts observing it, and
 * then builds the list. The adapter gets the same list instance that this activity holds, and that
 * list starts out empty.
 */
package com.ralvafen.android.app.manager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.DeleteItemBaseBinding;
import app.review.base.BaseView;
import app.review.filemanager.FileManagerViewModel;
import app.review.filemanager.MediaListAdapter;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.dao.bean.MediaInfo;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaManagerActivity extends BaseVMActivity<FileManagerViewModel, DeleteItemBaseBinding> implements BaseView {

    public List<MediaInfo> mediaList;
    public MediaListAdapter adapter;
    public List<MediaInfo> selectedMedia = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_manager;
    }

    @Override
    public void initViews() {
        // The view model is created here instead of being supplied, and observe(this) attaches it
        // to this screen.
        viewModel = new FileManagerViewModel();
        viewModel.observe(this);
        initRecyclerView();
    }

    @Override
    public void initListeners() {

    }

    public final void initRecyclerView() {
        // This instance is shared with the adapter, so changes to it show up in the adapter's data
        // once it is notified.
        mediaList = new ArrayList<>();
        OverScrollDecoratorHelper.setUpOverScroll(binding.recyclerView, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        binding.recyclerView.setItemAnimator(animator);

        adapter = new MediaListAdapter(this, mediaList);
        // The adapter reports the number of selected items after each change.
        adapter.setSelectionListener(new MediaListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // Any count above zero enables delete; zero disables it, so deleting with nothing
                // selected is never possible.
                if (selectedCount > 0) binding.deleteButton.setEnabled(true);
                else binding.deleteButton.setEnabled(false);
            }
        });

        binding.recyclerView.setAdapter(adapter);
    }
}
