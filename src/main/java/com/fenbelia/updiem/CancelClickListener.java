/*
 * Cancel button handler for InputName: it still saves the typed name and e-mail, returns them to
 * the caller with RESULT_CANCELED and closes the activity.
 */
package com.fenbelia.updiem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

	class CancelClickListener implements View.OnClickListener{
		private final InputName activity;

		CancelClickListener(InputName activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.saveUserInfo();
			Intent returnIntent = new Intent();
			// saveUserInfo has just stored both keys, so the "Player" default never applies, and
			// an empty name field returns "".
			returnIntent.putExtra("username",
					activity.prefs.getString("username", "Player"));
			returnIntent.putExtra("useremail",
					activity.prefs.getString("useremail", ""));
			activity.setResult(Activity.RESULT_CANCELED, returnIntent);
			activity.finish();
		}
	}
