/*
 * Close button handler that finishes the leaderboard activity it was given.
 */
package com.fenbelia.updiem;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	private final KyLuc activity;
		
	CloseClickListener(KyLuc activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {			
		activity.finish();
	}
}
