package app.review.filemanager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.review.base.BasePresenter;

/**
 * Both fields are created in the constructor and are never null afterwards.
 */
public class FileManagerViewModel extends BasePresenter {

    public PlaceholderModel repository;

    public MutableLiveData<Object> resultLiveData;

    public FileManagerViewModel() {
        this.resultLiveData = new MutableLiveData<>();
        this.repository = new PlaceholderModel();
    }

    /**
     * Attaches the owner as the view and keeps resultLiveData observed while the owner lives; a
     * posted result is handed to the attached view's repository slot.
     */
    @SuppressWarnings("unchecked")
    public void observe(LifecycleOwner owner) {
        attachView(owner);
        resultLiveData.observe(owner, result -> {
            if (result instanceof PlaceholderModel) {
                repository = (PlaceholderModel) result;
            }
        });
    }
}
