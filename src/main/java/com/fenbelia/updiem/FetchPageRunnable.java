/*
 * Downloads the page at activity.pageUrl, parses it as XML and turns each "items" element into a
 * map with id, name, score and email, which it appends to activity.items. It writes intermediate
 * results and the server's total count straight into KyLuc fields, so fetchPage must create items
 * before calling it. Any exception, such as a failed download or a missing "results" element, ends
 * in a toast and closes the activity.
 */
package com.fenbelia.updiem;

import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.w3c.dom.Element;

class FetchPageRunnable implements Runnable {

	private final LoadPageTask task;

	FetchPageRunnable(LoadPageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Log.e("url", task.activity.pageUrl);
			task.activity.responseText = task.activity.xmlFetcher
					.download(task.activity.pageUrl);
			task.activity.document = task.activity.xmlFetcher
					.parse(task.activity.responseText);
			task.activity.itemNodes = task.activity.document
					.getElementsByTagName("items");
			// set count
			Element resultsElement = (Element) task.activity.document
					.getElementsByTagName("results").item(0);
			// totalCount comes from the count attribute of the first "results" element.
			// LoadPageTask.showResults uses it to decide whether more pages remain.
			task.activity.totalCount = Integer.parseInt(resultsElement
					.getAttribute("count"));

			Log.e("nl", String.valueOf(task.activity.itemNodes.getLength()));
			for (int i = 0; i < task.activity.itemNodes.getLength(); i++) {
				// Each element needs its own new map, because every map stays in the list.
				task.activity.item = new HashMap();
				task.activity.itemElement = (Element) task.activity.itemNodes
						.item(i);
				task.activity.item.put("id", task.activity.xmlFetcher.getValue(
						task.activity.itemElement, "id"));
				task.activity.item.put("name", task.activity.xmlFetcher
						.getValue(task.activity.itemElement, "name"));
				task.activity.item.put("score", task.activity.xmlFetcher
						.getValue(task.activity.itemElement, "score"));
				task.activity.item.put("email", task.activity.xmlFetcher
						.getValue(task.activity.itemElement, "email"));

				task.activity.items.add(task.activity.item);
			}
		} catch (Exception ex) {
			// run() fetches on the task's background thread; the toast needs the main one
			task.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							task.activity.getApplicationContext(),
							"Kết nối thất bại.Bạn vui lòng kiểm tra lại kết nối mạng.",
							Toast.LENGTH_LONG).show();
					task.activity.finish();
				}
			});
		}
	}
}
