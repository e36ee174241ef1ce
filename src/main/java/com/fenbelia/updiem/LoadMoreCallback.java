/*
 * Lets the list ask its owner to start a load; returning true shows the spinner.
 */
package com.fenbelia.updiem;

public interface LoadMoreCallback {
    boolean canLoadMore();
}
