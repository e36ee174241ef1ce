/*
 * Form where the player enters a name and e-mail for the score passed in by the launching intent.
 * onCreate fills the name from the "username_dautruong" preferences. It fills the e-mail from the
 * device's Google account or, failing that, the saved value, and it attaches the OK and Cancel
 * listeners. Both listeners call saveUserInfo and then read prefs back to build the result intent.
 */
package com.fenbelia.updiem;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import king.kingbombers.a2z.R;

public class InputName extends Activity {
	private EditText nameEdit;
	private EditText emailEdit;
	private Button okButton;
	private Button cancelButton;
	String score="0";

	SharedPreferences prefs;

	final void saveUserInfo() {
		SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("username_dautruong",
				MODE_PRIVATE).edit();

		editor.putString("username", nameEdit.getText().toString());
		editor.putString("useremail", emailEdit.getText().toString());
		// commit writes before it returns, and getSharedPreferences gives one shared instance per
		// file name, so the listeners' later prefs reads see these values.
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e("1", "1");
		setContentView(R.layout.input_name);
		Log.e("2", "2");
		prefs = getSharedPreferences("username_dautruong", MODE_PRIVATE);
		nameEdit = (EditText) findViewById(R.id.txtEdittext);
		nameEdit.setText(prefs.getString("username", ""));
		Bundle bundle = getIntent().getExtras();
		emailEdit = (EditText) findViewById(R.id.txtEdittextemail);
		// The launching intent must carry extras, since getExtras returns null otherwise.
		score = bundle.getString("Diem");
		if (AccountUtils.getGoogleAccountName(getApplicationContext()) == null) {
			emailEdit.setText(prefs.getString("useremail", ""));
		} else {
			emailEdit.setText(AccountUtils
					.getGoogleAccountName(getApplicationContext()));
		}
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new SubmitClickListener(this));

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
}
