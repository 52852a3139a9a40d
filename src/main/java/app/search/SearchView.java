/*
 * View callbacks receiving the matched media list or signalling no matches.
 */
package app.search;

import app.review.base.BaseView;

import com.ralvafen.dao.bean.MediaInfo;

import java.util.List;

public interface SearchView extends BaseView {
    void showSearchResults(List<MediaInfo> results);
    void showEmpty();
}
