/*
 * A ListView that shows a small spinner in a footer row while more rows load. init builds that
 * footer and installs EndlessScrollListener, which reads and sets the package-private isLoading,
 * loadingBar and loadMoreListener fields when the user reaches the end. The owner must call
 * finishLoading when a load ends, or no further load is requested.
 */
package com.fenbelia.updiem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class EndlessListView extends ListView {

    boolean isLoading;
    ProgressBar loadingBar;
    LoadMoreCallback loadMoreListener;
    
    public EndlessListView(Context context) {
        super(context);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so the footer is added before any setAdapter call, the order
     * that addFooterView requires on older platform versions.
     */
    private void init() {
        isLoading = false;
        loadingBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingBar.setLayoutParams(lp);
        loadingBar.setPadding(6, 6, 6, 6);
        // While GONE, the footer row takes no height until a load starts.
        loadingBar.setVisibility(View.GONE);
        
        LinearLayout layout = new LinearLayout(getContext());
        AbsListView.LayoutParams al = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT); 
        
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(al);
        
        layout.addView(loadingBar);
        addFooterView(layout);

        super.setOnScrollListener(new EndlessScrollListener(this));
    }
    
    public void finishLoading() {
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
    }
    
    /**
     * Passing null turns load-more off, because the scroll listener checks for it.
     */
    public void setOnLoadMoreListener(LoadMoreCallback listener) {
        loadMoreListener = listener;
    }

}
