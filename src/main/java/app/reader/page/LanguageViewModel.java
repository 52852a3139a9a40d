/*
 * Fetches the language info once per loadLanguages call and publishes it through a LiveData for
 * the screen to observe. The response passes a success check, is unwrapped to its data and runs on
 * the shared API schedulers. Only a successful response posts a value; an error leaves the
 * LiveData unchanged. onCleared disposes the stored subscription when the ViewModel is torn down.
 */
package app.reader.page;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.net.api.AccountApi;

import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class LanguageViewModel extends ViewModel {
    public Disposable disposable;
    public MutableLiveData<LanguageInfo> languages;


    public LanguageViewModel(){
        languages = new MutableLiveData<>();
    }
    @Override
    public void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }



    public void loadLanguages(){
        // doOnSubscribe stores the subscription so onCleared can cancel a request still in flight.
        AccountApi.getInstance().getLanguageInfo().map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(d -> disposable = d)
                .subscribe(new DefaultObserver<LanguageInfo>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(UseCaseException e) {

                    }

                    @Override
                    public void onSuccess(LanguageInfo jsonObject) {
                        // postValue is used so the result can be delivered from whichever thread
                        // the observer runs on.
                        languages.postValue(jsonObject);
                    }
                });
    }

    public MutableLiveData<LanguageInfo> getLanguages() {
        return languages;
    }
}
