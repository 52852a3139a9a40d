/*
 * Filters locally stored media by a keyword and hands the matches, newest first, to the view.
 * loadMediaList must run before search, because search emits the mediaList field exactly as
 * stored. filterMedia keeps items owned by the current user whose formatted start time or remark
 * name contains the lowercased keyword, then sortByStartDate orders them. search wraps this in an
 * Rx chain whose single result list goes to showSearchResults, or to showEmpty when nothing
 * matched.
 */
package app.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.review.base.BasePresenter;
import app.util2.CollectionUtil;
import app.util2.MediaInfoFactory;

import com.ralvafen.base.utils.log.DebugLog;
import com.ralvafen.dao.bean.MediaInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchView> {

    /**
     * Filled by loadMediaList; after that call it is never null, because a null result from the
     * manager is replaced with an empty list.
     */
    public List<MediaInfo> mediaList;
    public CompositeDisposable disposables = new CompositeDisposable();
    public Disposable searchDisposable = null;

    /**
     * 发送 mediaList 后结束
     */
    private void emitMediaList(ObservableEmitter<List<MediaInfo>> emitter) throws Exception {
        emitter.onNext(mediaList);
        emitter.onComplete();
    }

    /**
     * 搜索的关键词在指定的MediaInfo中是否存在
     * 关键词匹配的方式是全文匹配或模糊匹配
     */
    public final boolean matchesMedia(String keyword, MediaInfo mediaInfo) {
        try {
            // Null and empty user ids both become "" before the comparison, so media with no owner
            // id match only when the session user id is also null or empty.
            String userId1 = UserSessionManager.getInstance().getUserId();
            String userId2 = mediaInfo.getUserId();
            if (!(TextUtils.isEmpty(userId1) ? "" : userId1).equals((TextUtils.isEmpty(userId2) ? "" : userId2))) {
                return false;
            }
            // Substring match on the lowercased start-time text; the keyword is not lowercased
            // here, so callers must lowercase it themselves, as search does.
            String startTime = MediaInfoFactory.formatStartTimeWithYear(mediaInfo).toLowerCase();
            DebugLog.d("search", "---------------------" + startTime);
            if (keyword.equals(startTime) || startTime.contains(keyword)) {
                return true;
            }
            // A missing remark name becomes an empty string; since any string contains an empty
            // keyword, an empty keyword matches every media owned by the current user.
            String remarkName = "";
            if (!TextUtils.isEmpty(mediaInfo.getRemarkName())) {
                remarkName = mediaInfo.getRemarkName().toLowerCase();
            }
            if (keyword.equals(remarkName) || remarkName.contains(keyword)) {
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a null keyword failing at keyword.equals, counts as no match
            // instead of stopping the whole filter.
            return false;
        }
        return false;
    }

    /**
     * 返回匹配的MediaInfo列表
     */
    public final List<MediaInfo> filterMedia(List<MediaInfo> mediaList, String keyword) {
        // A null or empty input yields a new empty list, never null, and the input list itself is
        // not modified.
        List<MediaInfo> matchedList = new ArrayList<>();
        if (mediaList != null && mediaList.size() > 0) {
            for (MediaInfo mediaInfo : mediaList) {
                if (matchesMedia(keyword, mediaInfo)) {
                    matchedList.add(mediaInfo);
                }
            }
        }
        // Sorting happens after filtering, so only the matches are reordered, in place.
        sortByStartDate(matchedList);
        return matchedList;
    }

    public void loadMediaList() {
        List<MediaInfo> allMediaInfo = MediaInfoManager.getInstance().getAllMediaInfo();
        if (allMediaInfo != null) {
            mediaList = allMediaInfo;
        } else {
            mediaList = new ArrayList<>();
        }
    }

    /**
     * 搜索事件流框架
     */
    @SuppressLint("CheckResult")
    public void search(String keyword) {
        // The source emits the current mediaList once per subscription, so each search sees
        // whatever loadMediaList last stored.
        Observable.<List<MediaInfo>>create(e -> {
                emitMediaList(e);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<MediaInfo>, ObservableSource<MediaInfo>>() {
                    @Override
                    public ObservableSource<MediaInfo> apply(List<MediaInfo> mediaInfos) throws Exception {
                        // Lowercased once here because matchesMedia compares against lowercased
                        // text and leaves the keyword as given.
                        String lowerKeyword = keyword.toLowerCase();
                        return Observable.fromIterable(filterMedia(mediaInfos, lowerKeyword));
                    }
                })
                .toList()
                .subscribe(new Consumer<List<MediaInfo>>() {
                    @Override
                    public void accept(List<MediaInfo> mediaInfos) throws Exception {
                        // toList always emits exactly one list, possibly empty, and its emptiness
                        // decides between the results and the empty state.
                        if (!CollectionUtil.isListEmpty(mediaInfos)) {
                            view.showSearchResults(mediaInfos);
                        } else {
                            view.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 按文件的startDate从大到小排列
     */
    public final void sortByStartDate(List<MediaInfo> medias) {
        if (!CollectionUtil.isListEmpty(medias)) {
            medias.sort(new Comparator<MediaInfo>() {
                @Override
                public int compare(MediaInfo o1, MediaInfo o2) {
                    // Descending order: a positive difference means o1 is later and returns -1, so
                    // o1 comes first; start dates 200 and 100 give diff 100, so the 200 item sorts
                    // ahead.
                    int diff = Math.round(o1.getStartDate() - o2.getStartDate());
                    if (diff > 0) {
                        return -1;
                    }
                    if (diff < 0) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }
}
