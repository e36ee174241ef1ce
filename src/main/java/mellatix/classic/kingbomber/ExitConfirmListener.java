/*
 * Handles the exit dialog's Yes button. It first calls ExitDialog.openLink when a.g() returns 1,
 * then always clears AppState.running, finishes the activity and dismisses the dialog.
 */
package mellatix.classic.kingbomber;

import android.app.Activity;
import android.content.DialogInterface;

import com.ppwdplib.atools.a;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ExitDialog dialog;
    final Activity activity;
    
    ExitConfirmListener(ExitDialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        if (a.g() == 1)
            ExitDialog.openLink(activity);
        
        AppState.running = false;
        activity.finish();
        di.dismiss();
    }
}
