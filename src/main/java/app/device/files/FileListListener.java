package app.device.files;

import app.client.main.device.review.BaseView;
import app.client.main.model.record.RecordFile;

import java.util.List;

public interface FileListListener extends BaseView {
    /**
     * From FileListPresenter the list is never null. It may be empty when the response carries no
     * files.
     */
    void onFileListLoaded(List<RecordFile> fileList);
}
