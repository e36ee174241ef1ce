/*
 * Handles the exit dialog's No button: when a.g() returns 1 it clears AppState.running and
 * finishes the activity, and in every case it dismisses the dialog.
 */
package mellatix.classic.kingbomber;

import android.app.Activity;
import android.content.DialogInterface;

import com.ppwdplib.atools.a;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final ExitDialog dialog;
    final Activity activity;

    ExitCancelListener(ExitDialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        if (a.g() == 1) {
            AppState.running = false;
            activity.finish();
        }
        
        di.dismiss();
    }
}
