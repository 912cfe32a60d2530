// Stand-in for the loading-more-view library cn.finalteam.loadingviewfinal (not served by any
// registry): the load-more footer and its four states.
package cn.finalteam.loadingviewfinal;

import android.view.View;

public interface ILoadMoreView {

    void showNormal();

    void showNoMore();

    void showLoading();

    void showFail();

    View getFooterView();
}
