/*
 * View callback that receives the loaded list of record files.
 */
package app.device.files;

import app.review.base.BaseView;

import com.ble.sdk.data.model.RecordFile;

import java.util.List;

public interface FileListListener extends BaseView {
    void onFileListLoaded(List<RecordFile> fileList);
}
