/*
 * Shows the recording files stored on a connected recording device, with a storage summary and a
 * management mode for selecting and deleting files. initViews gets the FileListPresenter and
 * observes its device info, and initListeners takes a DeviceInfo from the intent or asks the
 * presenter to fetch one. The first non-null DeviceInfo builds the list and starts loadFileList,
 * whose result arrives in onFileListLoaded. The files list is the shared state: the adapter is
 * built from it, and selection is stored as the checked flag on each RecordFile. Deleting either
 * resets the device, when every file is selected, or removes ids in batches of five, each batch
 * sent only after the previous one succeeds.
 */
package com.ralvafen.android.app.devicestorage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.DeviceManager;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.databinding.RecordPenFileBinding;
import app.device.HardWareRecordManager;
import app.device.files.FileListListener;
import app.device.files.FileListPresenter;
import app.device.files.RecordFileAdapter;
import app.util2.AnalyticsHelper;
import app.util2.FileDeleteText;
import app.util2.ResourceUtil;

import com.ble.sdk.AppSession;
import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.core.callback.ResponseCallback;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.FileDetail;
import com.ble.sdk.data.model.RecordFile;
import com.ble.sdk.data.model.SuccessResponse;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.dialog.CustomDialog;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceFileDeleteEvent;
import com.ralvafen.android.entity.event.DeviceResetEvent;
import com.ralvafen.base.dialog.TjDialog;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 录音笔已录制文件列表的界面
 */
public class RecordPenFileActivity extends BaseVMActivity<FileListPresenter, RecordPenFileBinding>
        implements View.OnClickListener, FileListListener {

    /**
     * Created in setupRecyclerView and null until then, which is why onFileListLoaded and the
     * pause callback check it.
     */
    public RecordFileAdapter fileAdapter;

    /**
     * Passed to the adapter in setupRecyclerView; each change made here is followed by a notify
     * call on the adapter so the list redraws.
     */
    public List<RecordFile> files = new ArrayList<>();

    /**
     * Decimal strings of the device's byte counts, rebuilt on every updateStorageInfo call and
     * used for both the label and the BigDecimal ratio.
     */
    public String freeSpace;
    public String totalSpace;

    /**
     * Assigned in initViews and used by initListeners, so initViews has to run first; it supplies
     * device info through fileData and the file list through onFileListLoaded.
     */
    public FileListPresenter viewModel2;

    /**
     * Key of the Serializable DeviceInfo extra; when it is present the list is built at once
     * instead of waiting for a fetch.
     */
    private static final String EXTRA_A1_DEVICE_INFO = "extra_a1_device_info";

    /**
     * 进度对话框
     */
    public CustomDialog deleteDialog;

    /**
     * Latest device info, from the intent or from applyDeviceInfo; read for the storage figures
     * and for the analytics device name.
     */
    public DeviceInfo deviceInfo;

    public final String TAG = RecordPenFileActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_storage;
    }

    /**
     * Registered in initListeners and removed in onDestroy; only a pause changes this screen, the
     * other events are ignored.
     */
    public HardWareRecordManager.RecordListener fileOperationListener = new HardWareRecordManager.RecordListener() {
        @Override
        public void onNewFile(MediaInfo mediaInfo) {
        }

        @Override
        public void onRecordStart(MediaInfo mediaInfo) {
        }

        @Override
        public void onRecordPause(MediaInfo mediaInfo, boolean isManualAction) {
            // A pause refreshes the storage figures and asks the device for the paused file's id,
            // so the file can appear without reloading the whole list.
            viewModel2.fetchDeviceInfo();
            DefaultRecordEngine defaultRecordEngine = new DefaultRecordEngine();
            defaultRecordEngine.queryFileDetail(mediaInfo.getA1FileName(), new EngineCallback<FileDetail>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onSuccess(FileDetail fileDetail) {
                    // The reply can come after the screen is destroyed or before the list has been
                    // built, and in both cases there is nothing to update.
                    if (isDestroyed() || fileAdapter == null) {
                        return;
                    }

                    RecordFile a1RecordFile = new RecordFile();
                    a1RecordFile.setFileName(mediaInfo.getA1FileName());
                    a1RecordFile.setFileId(fileDetail.getFileId());
                    // contains uses RecordFile's equals, so whether an already listed file is
                    // skipped depends on that method.
                    if (!files.contains(a1RecordFile)) {
                        // Inserted at index 0 so the newest recording is listed first, and the
                        // total count is refreshed to match.
                        files.add(0, a1RecordFile);
                        fileAdapter.notifyDataSetChanged();
                        updateTotalCount();
                    }
                }
            });
        }

        @Override
        public void onRecordStop(MediaInfo record, boolean isManualAction) {
        }

        @Override
        public void onRecordSave(MediaInfo mediaInfo) {
        }
    };

    @Override
    public void initListeners() {
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent == null) {
            viewModel2.fetchDeviceInfo();
        } else {
            // With a DeviceInfo in the intent the list is built now; otherwise the fetch result
            // arrives through the fileData observer.
            deviceInfo = (DeviceInfo) intent.getSerializableExtra(EXTRA_A1_DEVICE_INFO);
            if (deviceInfo == null) {
                viewModel2.fetchDeviceInfo();
            } else {
                setupRecyclerView();
            }
        }
        HardWareRecordManager.getInstance().addListener(fileOperationListener);
    }

    @Override
    public void initViews() {
        binding.tvManagement.setOnClickListener(this);
        binding.ivBackImg.setOnClickListener(this);
        binding.setTitle(" " + getResources().getString(R.string.files));
        viewModel2 = getViewModel(FileListPresenter.class);
        viewModel2.attachView(this);
        viewModel2.setListener(this);
        // Every value emitted here passes through applyDeviceInfo, which ignores null and builds
        // the list on the first real value.
        viewModel2.fileData.observe(this, new Observer<DeviceInfo>() {
            @Override
            public void onChanged(DeviceInfo deviceInfo) {
                applyDeviceInfo(deviceInfo);
            }
        });
    }

    /**
     * 更新删除按钮的状态和文本
     *
     * @param selectedCount 已选择的文件数量
     */
    public final void updateDeleteButton(int selectedCount) {
        // Zero or fewer selected files shows the plain label in the faded color, which
        // exitManagementMode relies on by passing 0.
        if (selectedCount <= 0) {
            // 当没有选中任何条目时，显示"删除"且颜色为#28FA5151
            binding.tvDelete.setText(getString(R.string.delete));
            binding.tvDelete.setTextColor(ResourceUtil
                    .getColor(R.color.color_28FA5151));
        } else {
            // 当有选中条目时，显示"删除(数字)"且颜色为FA5151
            binding.tvDelete.setText(getString(R.string.recordpen_file_delete_count,
                    "" + selectedCount));
            binding.tvDelete.setTextColor(ResourceUtil
                    .getColor(R.color.color_FA5151));
        }
    }

    /**
     * 设置所有条目的选中状态
     * @param isChecked 是否选中
     */
    public final void setAllItemsChecked(boolean isChecked) {
        // Changes only the flags; the caller must notify the adapter to redraw.
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setChecked(isChecked);
        }
    }

    /**
     * 更新全选按钮状态
     */
    public final void updateSelectAllState() {
        // With an empty list no item fails the check, so allChecked stays true and the select-all
        // box ends up checked.
        boolean allChecked = true;
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).isChecked()) {
                allChecked = false;
                break;
            }
        }
        binding.cbSelectAll.setChecked(allChecked);
    }

    /**
     * 切换条目选中状态
     * @param position 条目位置
     */
    public final void toggleItemSelection(int position) {
        // Positions outside the list are ignored, so a stale click position cannot throw.
        if (position >= 0 && position < files.size()) {
            files.get(position)
                    .setChecked(!files.get(position).isChecked());
            fileAdapter.notifyItemChanged(position);
            updateSelectAllState();
            // The count comes from the adapter rather than from files, so the adapter decides what
            // counts as selected.
            updateDeleteButton(fileAdapter.getSelectedCount());
        }
    }

    /**
     * 删除选中的文件
     * @param needDelFiles 需要进行删除操作的文件
     * @param nextNeedDelFiles 下一个需要进行删除操作的文件
     */
    public final void deleteFiles(LinkedList<RecordFile> needDelFiles,
            LinkedList<RecordFile> nextNeedDelFiles) {
        // Collects the ids to send in one request, logging one analytics event per file.
        final List<String> deleteFiles = new ArrayList<>();
        for (RecordFile file : needDelFiles) {
            deleteFiles.add(file.getFileId());

            Bundle bundle =
                    AnalyticsHelper
                        .getInstance()
                        .createBundle("remove_all_hardware_files");
            // The device name is added only when device info is known, so the event may carry just
            // the file id.
            if (deviceInfo != null) {
                bundle.putString("hardwareName", deviceInfo.getName());
            }
            bundle.putString("hardwareFileId", file.getFileId());
            AnalyticsHelper.getInstance().logHardware(bundle);
        }

        // A single request removes the whole batch; the list is changed only after the device
        // confirms.
        AppSession
        .getInstance()
        .deleteFiles(deleteFiles, new ResponseCallback<SuccessResponse>(SuccessResponse.class){
            @Override
            public void onError(String code,String desc) {
                // On failure the progress dialog closes and any files in nextNeedDelFiles are not
                // sent, so the list still shows them.
                deleteDialog.dismiss();
                DebugLog.d(TAG, "onError, code: " + code);
                ToastUtils.showToast(
                        RecordPenFileActivity.this.getString(R.string.hardwarespace_filecannotdeletetip));
            }

            @Override
            public void onResult(SuccessResponse response) {
                // For each deleted file that has a local MediaInfo, a DeviceFileDeleteEvent is
                // posted so subscribers can update their own records.
                if (needDelFiles != null) {
                    for (int i = 0; i < needDelFiles.size(); i++) {
                        MediaInfo mediaInfo =
                                MediaInfoManager
                                        .getInstance()
                                        .findMediaInfo(
                                        DeviceManager.getInstance().getDeviceInfo()
                                                .getDeviceId(),
                                        needDelFiles.get(i).getFileId(),
                                        UserSessionManager.getInstance()
                                                .getUserId(), 6);
                        if (mediaInfo != null) {
                            EventBus.getDefault().post(new DeviceFileDeleteEvent(
                                    needDelFiles.get(i), mediaInfo));
                        }
                    }
                }
                // Removal uses RecordFile's equals, matching the objects that were taken from
                // files when the selection was made.
                for (RecordFile file : needDelFiles) {
                    files.remove(file);
                }

                DebugLog.d(TAG, "onResult suc " + response);

                updateTotalCount();

                // Refetches device info so the free space shown reflects the deletion, through the
                // fileData observer and updateStorageInfo.
                RecordPenFileActivity.this.viewModel2.fetchDeviceInfo();

                // When the last file goes, management mode is left, since it cannot be entered
                // with an empty list.
                if (files.isEmpty()) {
                    exitManagementMode();
                }
                fileAdapter.notifyDataSetChanged();

                if (fileAdapter != null) {
                    updateDeleteButton(fileAdapter.getSelectedCount());
                }

                // The next batch starts only from this success callback, so batches run one after
                // another and a failed batch stops the rest.
                if (nextNeedDelFiles != null && !nextNeedDelFiles.isEmpty()) {
                    preDeleteFiles(nextNeedDelFiles);
                } else {
                    deleteDialog.dismiss();
                    DebugLog.d(TAG, "del files finished");
                }
            }
        });
    }

    /**
     * 切换底部布局的显示/隐藏状态
     */
    public final void toggleManagementMode() {
        // Mode 0 is the plain list and mode 1 is management mode, where the back button is hidden
        // and the delete bar is shown.
        if (fileAdapter.getMode() == 0) {
            if (files.isEmpty()) {
                return;
            }

            binding.ivBackImg.setVisibility(View.GONE);
            binding.llBottom.setVisibility(View.VISIBLE);
            fileAdapter.setMode(1);
            fileAdapter.notifyDataSetChanged();
            binding.tvManagement.setText(getString(R.string.cancel));
        } else {
            exitManagementMode();
        }
    }

    /**
     * 显示进度对话框
     */
    public final void showProgressDialog() {
        // Builds the dialog without showing it; showDeleteConfirmDialog creates it once and shows
        // it before each delete.
        deleteDialog = new CustomDialog(mWeakReference.get());
        deleteDialog.setOptions(new CustomDialog.Options(CustomDialog.Style.PROGRESS));
        deleteDialog.setMessage(ResourceUtil
                .getString(R.string.recordpen_file_deleting));
        deleteDialog.initView();
    }

    /**
     * Ensures setupRecyclerView runs once; later device info updates only the storage figures.
     */
    public boolean viewsInitialized = false;

    /**
     * 设置RecyclerView及相关监听器
     */
    public final void setupRecyclerView() {
        // Set first, so a device info update that arrives while loading is handled as a storage
        // refresh and does not build a second adapter.
        viewsInitialized = true;
        // Needs deviceInfo to be non-null, which both callers make sure of before calling.
        updateStorageInfo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                RecordPenFileActivity.this);
        binding.rvFiles.setLayoutManager(layoutManager);
        binding.rvFiles.setItemAnimator(new DefaultItemAnimator());
        fileAdapter = new RecordFileAdapter(files);
        binding.rvFiles.setAdapter(fileAdapter);
        // Loading starts only once the adapter exists, because onFileListLoaded drops results
        // while fileAdapter is null.
        viewModel2.loadFileList();

        fileAdapter.setClickListener(this::onItemClicked);
        fileAdapter.setLongClickListener(new RecordFileAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // From the plain list this enters management mode and selects the pressed item; in
                // management mode it exits, and the early return leaves the selection cleared.
                toggleManagementMode();
                if (fileAdapter.getMode() != 1) {
                    return;
                }
                toggleItemSelection(position);
            }
        });
        binding.llSelectAll.setOnClickListener(this::onSelectAllClick);
        binding.tvDelete.setOnClickListener(this::onDeleteClick);
    }

    private void onItemClicked(int position) {
        // Taps do nothing outside management mode.
        if (fileAdapter.getMode() != 1) return;
        toggleItemSelection(position);
    }

    private void onSelectAllClick(View view) {
        // The box is flipped first and its new state is copied to every item, so select-all
        // toggles between all and none.
        binding.cbSelectAll.setChecked(!binding.cbSelectAll.isChecked());
        setAllItemsChecked(binding.cbSelectAll.isChecked());
        fileAdapter.notifyDataSetChanged();
        updateDeleteButton(fileAdapter.getSelectedCount());
    }

    private void onDeleteClick(View view) {
        // Collects the checked files in list order; with none checked no dialog is shown.
        LinkedList<RecordFile> selectedFiles = new LinkedList<>();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isChecked()) {
                selectedFiles.add(files.get(i));
            }
        }
        if (selectedFiles.isEmpty()) return;
        showDeleteConfirmDialog(selectedFiles);
    }

    @Override
    public void onFileListLoaded(List<RecordFile> background) {
        // A null result, or one that arrives before the adapter exists, is ignored and the current
        // list is kept.
        if (background == null ||fileAdapter == null) {
            return;
        }
        files.clear();
        files.addAll(background);
        // Sorted by RecordFile's natural ordering, so the loaded list does not keep the device's
        // order.
        Collections.sort(files);
        updateTotalCount();
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Splits the selection into batches of five; for 12 files this sends 5 with 7 left, then 5
     * with 2 left, then the last 2 with no next batch, which closes the dialog.
     */
    public final void preDeleteFiles(LinkedList<RecordFile> needDelFiles) {
        DebugLog.d(TAG, "preDeleteFiles, siez: " + needDelFiles.size());

        // 每次最多删除5个文件，其余的在本批删除成功后继续
        if (needDelFiles.size() <= 5) {
            DebugLog.d(TAG, "preDeleteFiles direct");
            deleteFiles(needDelFiles, null);

            // Runs right after the request is sent, before the files are removed, so the count
            // still includes them.
            updateDeleteButton(fileAdapter.getSelectedCount());
        } else {
            // poll takes files from the head, so needDelFiles is left holding exactly the files
            // still to delete.
            LinkedList<RecordFile> nowNeedDelFiles = new LinkedList<RecordFile>();
            for (int i = 0; i < 5; i++) {
                nowNeedDelFiles.add(needDelFiles.poll());
            }

            DebugLog.d(TAG,
                    "preDeleteFiles delete 5, last " + nowNeedDelFiles.size());
            deleteFiles(nowNeedDelFiles, needDelFiles);
        }
    }

    /**
     * Null is ignored; the first call builds the list, later calls only redraw the storage label
     * and bar.
     */
    public final void applyDeviceInfo(DeviceInfo a1Info) {
        if (a1Info == null) {
            return;
        }
        deviceInfo = a1Info;

        if (!viewsInitialized) {
            setupRecyclerView();
            return;
        }
        updateStorageInfo();
    }

    /**
     * 更新"剩余xxMB/xxxMB"文本与进度条
     */
    public final void updateStorageInfo() {
        freeSpace = "" + deviceInfo.getFreeSpace();
        totalSpace = "" + deviceInfo.getTotalSpace();
        binding.tvStorage
                .setText(getResources().getString(R.string.surplus)
                        + " " + FileDeleteText
                        .formatFileSize(freeSpace) + "/ "
                        + FileDeleteText.formatFileSize(totalSpace));

        // The ratio is rounded to two places before scaling: free 1 and total 3 give 0.33, percent
        // 33 and progress 67.
        BigDecimal free = new BigDecimal(freeSpace);
        BigDecimal total = new BigDecimal(totalSpace);
        int percent = 0;
        // A total of zero leaves percent at 0, so the bar shows 100 instead of dividing by zero.
        if (total.signum() != 0) {
            percent = free.divide(total, 2, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal("100")).intValue();
        }
        // The bar shows the used share, for example free 300 of total 1000 gives 30 and progress
        // 70.
        binding.pbStorage.setProgress(100 - percent);
    }

    /**
     * 更新"共xxxx条记录"文本
     */
    public final void updateTotalCount() {
        // Counts every file in the list, not just the selected ones.
        String totalString = getString(R.string.hardwarespace_filetotal,
                "" + files.size());
        binding.tvFileTotal.setText(totalString);
    }

    /**
     * 重置选中状态
     */
    public final void resetSelection() {
        setAllItemsChecked(false);
        // Clears the box only when it is checked, so unchecking it does not trigger any listener
        // on the box for nothing.
        if (binding.cbSelectAll.isChecked()) {
            binding.cbSelectAll.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the header clicks registered in initViews; list clicks use their own
        // listeners.
        if (v.getId() == R.id.tv_management) {
            toggleManagementMode();
        } else if (v.getId() == R.id.iv_back_img) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations from initListeners are undone here.
        EventBus.getDefault().unregister(this);
        HardWareRecordManager.getInstance().removeListener(fileOperationListener);
    }

    @Subscribe
    public void onEvent(DeviceConnectedEvent deviceConnectedEvent) {
        // A disconnect closes the screen, because the listed files live on the device.
        if (!deviceConnectedEvent.isConnected()) {
            finish();
        }
    }

    /**
     * Used when every file is selected: one device reset replaces the per-id batches, and on
     * success the whole list is dropped.
     */
    public final ResponseCallback<SuccessResponse> resetCallback = new ResponseCallback<SuccessResponse>(
            SuccessResponse.class) {
        @Override
        public void onError( String code,String message) {
            DebugLog.d(TAG, "reset error: " + code + ", info: " + message);
            deleteDialog.dismiss();
            ToastUtils.showToast(
                    RecordPenFileActivity.this.getString(R.string.hardwarespace_filecannotdeletetip));
        }

        @Override
        public void onResult(SuccessResponse response) {
            DebugLog.d(TAG, "reset suc");

            // Events are posted for each listed file before clearing, since the list is the only
            // record of what was removed.
            for (int i = 0; RecordPenFileActivity.this.files != null
                    && i < RecordPenFileActivity.this.files.size(); i++) {
                MediaInfo mediaInfo =
                        MediaInfoManager
                                .getInstance()
                                .findMediaInfo(
                                DeviceManager.getInstance().getDeviceInfo()
                                        .getDeviceId(),
                                files.get(i).getFileId(),
                                UserSessionManager.getInstance().getUserId(),
                                6);
                if (mediaInfo != null) {
                    EventBus.getDefault().post(new DeviceFileDeleteEvent(
                            files.get(i), mediaInfo));
                }
            }
            files.clear();
            updateTotalCount();

            // Refetches device info so the storage figures show the space freed by the reset.
            RecordPenFileActivity.this.viewModel2.fetchDeviceInfo();

            exitManagementMode();
            deleteDialog.dismiss();
            fileAdapter.notifyDataSetChanged();
            updateDeleteButton(fileAdapter.getSelectedCount());
            // Tells other subscribers the device was reset, after this screen has updated its own
            // list.
            EventBus.getDefault().post(new DeviceResetEvent());
        }

    };

    /**
     * 退出管理模式
     */
    public final void exitManagementMode() {
        binding.ivBackImg.setVisibility(View.VISIBLE);
        binding.llBottom.setVisibility(View.GONE);
        // Back to mode 0, so row taps stop toggling selection.
        fileAdapter.setMode(0);
        fileAdapter.notifyDataSetChanged();
        binding.tvManagement.setText(getString(R.string.management));
        // Clears every checked flag and the select-all box, so the next management session starts
        // with nothing selected.
        resetSelection();
        updateDeleteButton(0);
    }

    /**
     * 显示删除确认对话框
     */
    public final void showDeleteConfirmDialog(LinkedList<RecordFile> selectedFiles) {
        // Both the total and the selected count go to FileDeleteText for the title and message.
        new TjDialog.Builder(RecordPenFileActivity.this)
                .setTitle(FileDeleteText
                        .getDeleteTitle(files.size(),
                                selectedFiles.size()))
                .setMessage(FileDeleteText
                        .getDeleteTip(files.size(), selectedFiles.size()))
                .setRightButton(getString(R.string.delete),
                        R.color.color_v3_FA5151,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                                try {
                                    // If any selected file's first matching MediaInfo has sync
                                    // status 1, a toast is shown and nothing is deleted, not even
                                    // the other files.
                                    for (int i = 0; selectedFiles != null && i < selectedFiles.size(); i++) {
                                        MediaInfo firstMediaInfo = null;
                                        List<MediaInfo> firstMediaInfoList =
                                                MediaInfoManager.getInstance()
                                                        .findMediaInfoList(
                                                                DeviceManager.getInstance().getDeviceInfo()
                                                                        .getDeviceId(),
                                                                selectedFiles.get(i).getFileId(),
                                                                UserSessionManager.getInstance()
                                                                        .getUserId(),
                                                                6);
                                        if (firstMediaInfoList != null && firstMediaInfoList.size() > 0) {
                                            firstMediaInfo = firstMediaInfoList.get(0);
                                        }
                                        // 正在同步的文件不能删除
                                        if (firstMediaInfo != null
                                                && firstMediaInfo.getSynchronizeStatus() == 1){
                                             ToastUtils.showToast(RecordPenFileActivity.this.getString(R.string.file_syncing_cant_delete));
                                             return;
                                         }
                                    }
                                    
                                    // The progress dialog is created once and reused for later
                                    // deletions.
                                    if (deleteDialog == null) {
                                        showProgressDialog();
                                    }
                                    deleteDialog.show();

                                    // Selecting every file resets the device instead; for example,
                                    // with 8 files listed, 8 selected uses the reset and 7
                                    // selected goes through batches of 5 and 2.
                                    if (selectedFiles.size() == files
                                            .size()) {

                                        Bundle bundle =
                                                AnalyticsHelper
                                                    .getInstance()
                                                    .createBundle("remove_all_hardware_files");
                                        if (deviceInfo != null) {
                                            bundle.putString("hardwareName",
                                                    deviceInfo.getName());
                                        }
                                        AnalyticsHelper.getInstance().logHardware(bundle);

                                        AppSession.getInstance()
                                                .reset(resetCallback);
                                    } else {
                                        preDeleteFiles(selectedFiles);
                                    }
                                } catch (Exception e) {
                                    // Any exception while starting the delete closes the dialog
                                    // and shows the same failure toast as a failed request.
                                    DebugLog.d(TAG, "delete start error: " + e);
                                    if (deleteDialog != null) {
                                        deleteDialog.dismiss();
                                    }
                                    ToastUtils.showToast(
                                            RecordPenFileActivity.this.getString(R.string.hardwarespace_filecannotdeletetip));
                                }
                            }
                        })
                .setLeftButton(getString(R.string.cancel),
                        R.color.color_1e64ff,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Cancel only closes the dialog; the selection and management mode
                                // stay as they were.
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

}
