package app.review.filemanager;

import app.review.base.BasePresenter;

import b.q.m;

/**
 * Both fields are created in the constructor and are never null afterwards.
 */
public class FileManagerViewModel extends BasePresenter {

    public PlaceholderModel repository;

    public m<Object> resultLiveData;

    public FileManagerViewModel() {
        this.resultLiveData = new m<>();
        this.repository = new PlaceholderModel();
    }
}
