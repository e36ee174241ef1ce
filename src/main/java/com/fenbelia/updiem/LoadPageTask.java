/*
 * Runs one page load. onPreExecute shows a non-cancelable progress dialog and moves to the next
 * page URL, doInBackground fetches and parses that page, and onPostExecute adds the rows and ends
 * the list's loading state.
 */
package com.fenbelia.updiem;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

class LoadPageTask extends AsyncTask<Void, Void, ArrayList> {

	final KyLuc activity;

	LoadPageTask(KyLuc activity) {
		this.activity = activity;
	}

	protected ArrayList fetchPage(Void... params) {

		activity.items = new ArrayList();
		new FetchPageRunnable(this).run();
		return activity.items;
	}

	protected void showResults(ArrayList result) {
		activity.progressDialog.dismiss();
		activity.adapter.addItems(result);
		activity.listView.finishLoading();
		// The page count is totalCount/30 rounded up. For example, 65 gives 3 pages, so hasMore
		// turns false once currentPage reaches 3, while 60 gives 2 pages.
		activity.hasMore = activity.currentPage < ((activity.totalCount % 30 == 0) ? (activity.totalCount / 30)
				: (activity.totalCount / 30 + 1));
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return fetchPage(params);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		showResults(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Bạn vui lòng chờ giây lát...");
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		activity.currentPage++;
		Log.e("current page:", activity.currentPage + "");
		activity.pageUrl = ServerConfig.pageUrl
				+ String.valueOf(activity.currentPage);

	}
}
