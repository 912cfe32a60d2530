// Stand-in for the loading-more-view library cn.finalteam.loadingviewfinal (not served by any
// registry): called when a ListViewFinal or ScrollViewFinal reaches its end.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
