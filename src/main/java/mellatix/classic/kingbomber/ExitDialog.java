/*
 * Builds a cancelable exit dialog whose title depends on a.g() and whose message depends on a.f().
 * Yes is wired to ExitConfirmListener and No to ExitCancelListener; openLink starts a VIEW intent
 * for the address a.e() returns.
 */
package mellatix.classic.kingbomber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ppwdplib.atools.a;

public class ExitDialog extends AlertDialog.Builder {

    public ExitDialog(Context context) {
        super(context);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        final Activity activity = (Activity) context;

        if (a.g() == 1)
            setTitle("Download game");
        else
            setTitle("Exit game");

        if (a.f() != null) {
            if (a.f().trim().isEmpty())
                setMessage("Do you really want to exit game?");
            else
                setMessage(a.f());
        } else
            setMessage("Do you want game exit?");

        setCancelable(true);
        setPositiveButton("Yes", new ExitConfirmListener(this, activity));
        setNegativeButton("No", new ExitCancelListener(this, activity));
    }

    public static void openLink(Activity context) {
        // The empty catch swallows any failure, such as a bad address or no matching activity, so
        // callers never see it.
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(a.e()));
            context.startActivity(viewIntent);
        } catch (Exception e) {
        }
    }
}
