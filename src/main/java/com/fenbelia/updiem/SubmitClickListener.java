/*
 * OK button handler for InputName: it saves the form, returns the name and e-mail with RESULT_OK
 * and finishes the activity, then posts the score to ServerConfig.scoreUrl on a new thread. The
 * posted form carries the partner and game IDs, the score from the launching intent, the saved
 * name and e-mail, and the device's ANDROID_ID as "mark".
 */
package com.fenbelia.updiem;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class SubmitClickListener implements View.OnClickListener {
	private final InputName activity;

	SubmitClickListener(InputName activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveUserInfo();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("username",
				activity.prefs.getString("username", "Player"));
		returnIntent.putExtra("useremail",
				activity.prefs.getString("useremail", ""));
		activity.setResult(Activity.RESULT_OK, returnIntent);
		// finish only schedules the close, so the upload below still runs.
		activity.finish();

		// Get the installation ID for this device
		String androidId;
		androidId = Settings.Secure.getString(activity
				.getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ServerConfig.scoreUrl);

		// Add your data
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("partner_id",
				ServerConfig.partnerId));
		nameValuePairs.add(new BasicNameValuePair("game_id",
				ServerConfig.gameId));
		nameValuePairs.add(new BasicNameValuePair("score", activity.score));
		// saveUserInfo has just stored the field text, so an empty name is sent as "" and not as
		// "Player".
		nameValuePairs.add(new BasicNameValuePair("name", activity.prefs
				.getString("username", "Player")));
		nameValuePairs.add(new BasicNameValuePair("mark", androidId));
		nameValuePairs.add(new BasicNameValuePair("email", activity.prefs
				.getString("useremail", "")));
		// Send it off the main thread, which may not wait on the network
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Execute HTTP Post Request
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpclient.execute(httppost);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
