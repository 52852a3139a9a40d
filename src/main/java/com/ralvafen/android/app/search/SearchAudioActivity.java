/*
 * Search screen for saved recordings, where the presenter filters and this activity shows the
 * results. Each non-empty edit of noteSearchET calls viewModel.search, and the presenter answers
 * through the SearchView callbacks showSearchResults or showEmpty. Results are copied into the
 * shared mediaInfos list before the adapter is refreshed. Tapping a row goes through
 * openAudioDetail, which may show a toast or open the record screen instead. Otherwise it settles
 * the remark name and starts AudioDetailActivity with the MediaInfo. The viewModel is created in
 * initListeners and is also used by the text watcher and onResume.
 */
package com.ralvafen.android.app.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notes.NotesAdapter;
import app.search.SearchPresenter;
import app.search.SearchView;
import app.databinding.ActivitySearchAudioBinding;
import app.util2.KeyboardUtil;
import app.util2.RecordScreenOpener;
import app.util2.ResourceUtil;
import app.bluetooth.DeviceManager;
import app.storage.StoragePaths;
import lib.text.TextCounter;

import com.ralvafen.android.R;
import com.ralvafen.android.app.audio.AudioDetailActivity;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.base.utils.DateUtil;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.dao.bean.MediaInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchAudioActivity extends BaseVMActivity<SearchPresenter, ActivitySearchAudioBinding> implements SearchView, View.OnClickListener {

    /**
     * The adapter is built on this list, and showSearchResults refills it in place, so the adapter
     * always reads the same list object.
     */
    public List<MediaInfo> mediaInfos;
    public NotesAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_audio;
    }

    @Override
    public void initListeners() {
        // The activity is attached as the presenter's view so that results come back through
        // showSearchResults or showEmpty, and the media list is loaded before any search runs.
        viewModel = new SearchPresenter();
        viewModel.attachView(this);
        viewModel.loadMediaList();

    }

    @Override
    public void initViews() {
        // The list is created before the adapter so that the adapter is bound to this exact
        // object.
        mediaInfos = new ArrayList<>();
        binding.cancelTxt.setOnClickListener(this);
        binding.clearLL.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.notesRLV.setLayoutManager(layoutManager);
        adapter = new NotesAdapter(this, mediaInfos);
        adapter.setListener(new NotesAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(MediaInfo mediaInfo) {
                openAudioDetail(mediaInfo);
            }

            @Override
            public void onItemLongClick(MediaInfo mediaInfo) {

            }
        });

        RelativeLayout rl = new RelativeLayout(this);
        adapter.setHeaderView(rl);

        binding.notesRLV.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        binding.noteSearchET.applyBaseFilters();
        // 监听搜索框的文本变化
        binding.noteSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button, the result list and the empty view together
                // and starts no search, so neither old results nor the empty message stay on
                // screen.
                if (TextUtils.isEmpty(s)) {
                    binding.clearLL.setVisibility(View.GONE);
                    binding.notesRLV.setVisibility(View.GONE);
                    binding.emptyLL.setVisibility(View.GONE);
                } else {
                    binding.clearLL.setVisibility(View.VISIBLE);
                    // A search runs on every non-empty edit, so results follow each keystroke
                    // without waiting for a keyboard action.
                    viewModel.search(s.toString()); // 搜索
                }
            }
        });
        // 键盘点击搜索或确定按钮时
        binding.noteSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id IME_ACTION_UNSPECIFIED is handled too. The event is consumed only when
                // the field has text, and an empty field returns false so the default handling
                // proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (!TextUtils.isEmpty(binding.noteSearchET.getText().toString())) {
                        // Only the cursor and keyboard are hidden here, because the search already
                        // ran from afterTextChanged.
                        binding.noteSearchET.setCursorVisible(false);
                        KeyboardUtil.toggleKeyboard(SearchAudioActivity.this, binding.noteSearchET, false);
                        return true;
                    }
                }
                return false;
            }
        });
        binding.noteSearchET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field brings back the cursor, placed after the last character,
                // together with the keyboard that an editor action hid.
                binding.noteSearchET.setCursorVisible(true);
                binding.noteSearchET.setSelection(binding.noteSearchET.getText().length());
                KeyboardUtil.toggleKeyboard(SearchAudioActivity.this, binding.noteSearchET, true);
            }
        });

        //键盘延时显示
        binding.noteSearchET.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.noteSearchET.setCursorVisible(true);
                binding.noteSearchET.setSelection(binding.noteSearchET.getText().length());  // 设置光标在最后
                KeyboardUtil.toggleKeyboard(SearchAudioActivity.this, binding.noteSearchET, true);
            }
        }, 300);


    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showSearchResults(List<MediaInfo> filteredData) {
        // Copies filteredData into mediaInfos instead of keeping the passed list, so later changes
        // to filteredData do not reach the adapter.
        mediaInfos.clear();
        mediaInfos.addAll(filteredData);
        binding.emptyLL.setVisibility(View.GONE);
        binding.notesRLV.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开音频详情
     */
    public final void openAudioDetail(MediaInfo mediaInfo) {
        // The keyboard is hidden before the double-click check, so even an ignored tap dismisses
        // it.
        KeyboardUtil.toggleKeyboard(this, binding.noteSearchET, false);
        long currentTime = System.currentTimeMillis();
        // A tap that isFastDoubleClick reports as a repeat opens nothing.
        if (isFastDoubleClick()) {
            return;
        }
        // Origin 6 with a connected device and sync status 3 or 4 opens the record screen rather
        // than the detail page.
        if (null != mediaInfo && mediaInfo.getOrigin() == 6
                && null != DeviceManager.getInstance().getDeviceInfo()
                && (mediaInfo.getSynchronizeStatus() == 3 || mediaInfo.getSynchronizeStatus() == 4)) {
            RecordScreenOpener.open(this, false);
            return;
        }
        // Origin 6 with no order id and sync status 0 or 1 never reaches the detail page and shows
        // at most a toast. For example, with no device and status 1 no toast appears, while with
        // status 0 and serial "XY9876" the toast names "9876".
        if ((null != mediaInfo && TextUtils.isEmpty(mediaInfo.getOrderId()) && mediaInfo.getOrigin() == 6)
                && (mediaInfo.getSynchronizeStatus() == 1 || mediaInfo.getSynchronizeStatus() == 0)) {
            if (null != DeviceManager.getInstance().getDeviceInfo() && (mediaInfo.getSynchronizeStatus() == 1 || mediaInfo.getSynchronizeStatus() == 0)) {
                // For the same device the toast says the file is syncing. Otherwise, given a serial
                // of four or more characters, it names the device by the last four characters of
                // its serial, so "ABC12345" gives "2345".
                if (TextCounter.isSameDevice(mediaInfo.getSn(), DeviceManager.getInstance().getDeviceInfo().getSn())) {
                    ToastUtils.showToast(getString(R.string.file_syncing));
                } else if (mediaInfo.getSn() != null && mediaInfo.getSn().length() >= 4) {
                    ToastUtils.showToast(getString(R.string.connect_a1_please, mediaInfo.getSn().substring(mediaInfo.getSn().length() - 4)));
                }
            } else if (null == DeviceManager.getInstance().getDeviceInfo() && mediaInfo.getSn() != null && mediaInfo.getSynchronizeStatus() == 0 && mediaInfo.getSn().length() >= 4) {
                ToastUtils.showToast(getString(R.string.connect_a1_please, mediaInfo.getSn().substring(mediaInfo.getSn().length() - 4)));
            }
            return;
        }

        String remarkName;
        // An empty remark name falls back to the note_default string.
        if (TextUtils.isEmpty(mediaInfo.getRemarkName())) {
            remarkName = ResourceUtil.getString(R.string.note_default);
        } else {
            remarkName = mediaInfo.getRemarkName();
        }

        // For origin 6 the creation time is parsed from the file name with the pattern below. If
        // that time is before StoragePaths.defaultCreateTime and the remark name is still the
        // generated "M/d" date plus remark_name form, the name is rebuilt with the default time's
        // month and day.
        if (mediaInfo.getOrigin() == 6) {
            // replace removes every ".sbc" in the name before parsing, not only a trailing one.
            String a1FileName = mediaInfo.getA1FileName().replace(".sbc", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            long createTime = DateUtil.getDateLine(a1FileName, sdf);
            long createTimeDefault = DateUtil.getDateLine(StoragePaths.defaultCreateTime, sdf);
            if (createTime < createTimeDefault && remarkName.equals(DateUtil.getDateFomat(createTime, "M/d") + " " + ResourceUtil.getString(R.string.remark_name))) {
                remarkName = DateUtil.getDateFomat(createTimeDefault, "M/d") + " " + ResourceUtil.getString(R.string.remark_name);
            }
        }
        // The resolved name is set on mediaInfo before it is put in the intent, so the detail page
        // receives it.
        mediaInfo.setRemarkName(remarkName);


        Intent intent = new Intent(this, AudioDetailActivity.class);
        // Passing MediaInfo as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("audio_info", mediaInfo);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers afterTextChanged with empty text, which hides the list, the
        // empty view and this clear button. The field then keeps its cursor and keyboard.
        if (v.getId() == R.id.clearLL) {
            binding.noteSearchET.getText().clear();
            binding.noteSearchET.setCursorVisible(true);
            binding.noteSearchET.setSelection(binding.noteSearchET.getText().length());  // 设置光标在最后
            KeyboardUtil.toggleKeyboard(this, binding.noteSearchET, true);

        } else if (v.getId() == R.id.cancelTxt) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            KeyboardUtil.toggleKeyboard(this, binding.noteSearchET, false);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the screen returns with a query present, the query runs again after 200 ms to
        // reload the results. The viewModel check skips this if no presenter exists yet.
        if (!TextUtils.isEmpty(binding.noteSearchET.getText().toString()) && viewModel != null) {
            binding.noteSearchET.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The text is read when the runnable runs, not when it was posted.
                    viewModel.search(binding.noteSearchET.getText().toString());
                }
            }, 200);
        }
    }

    @Override
    public void showEmpty() {
        // showEmpty and showSearchResults toggle emptyLL and notesRLV in opposite ways, so only one
        // shows.
        binding.emptyLL.setVisibility(View.VISIBLE);
        binding.notesRLV.setVisibility(View.GONE);
    }
}
