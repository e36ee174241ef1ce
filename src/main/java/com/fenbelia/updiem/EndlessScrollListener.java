/*
 * Scroll listener for EndlessListView: once the last row is on screen and no load is running, it
 * asks the load-more callback to start one and, if that returns true, marks the list as loading
 * and shows its spinner.
 */
package com.fenbelia.updiem;

import android.view.View;
import android.widget.AbsListView;

class EndlessScrollListener implements AbsListView.OnScrollListener {
    private final EndlessListView listView;

    EndlessScrollListener(EndlessListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row. For example, 25 first plus 6 visible reaches a
        // total of 31, so the end is visible. A total of zero never counts as the end.
        boolean isLast = (totalItemCount != 0)
                && (firstVisibleItem + visibleItemCount >= totalItemCount);
        if (false == listView.isLoading) {
            if (true == isLast && null != listView.loadMoreListener) {
                if (listView.loadMoreListener.canLoadMore()) {
                    listView.isLoading = true;
                    listView.loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
