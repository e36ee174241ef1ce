/*
 * Starts the next page load when the activity has more pages, otherwise shows a short toast, and
 * returns hasMore to the list.
 */
package com.fenbelia.updiem;

import android.widget.Toast;

class LoadMoreHandler implements LoadMoreCallback {

	private final KyLuc activity;

	LoadMoreHandler(KyLuc activity) {
		this.activity = activity;
	}

	@Override
	public boolean canLoadMore() {
		if (true == activity.hasMore)
			activity.loadPage();
		else
			Toast.makeText(activity, "Đã tải xong dữ liệu", Toast.LENGTH_SHORT)
					.show();

		return activity.hasMore;
	}
}
