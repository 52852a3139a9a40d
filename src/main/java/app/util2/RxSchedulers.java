package app.util2;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Applied with compose, it subscribes to upstream work on the IO scheduler and delivers
     * emissions on the Android main thread.
     */
    public static < T > ObservableTransformer<T, T> ioToMainTransformer() {
        return (observable) -> {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        };
    }
}
