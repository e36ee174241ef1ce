/*
 * Runnable that calls a.a with the activity and four fixed strings, printing the stack trace of
 * any exception instead of letting it escape run.
 */
package mellatix.classic.kingbomber;

import com.ppwdplib.atools.a;

class PaymentRunnable implements Runnable {
    final MainActivity activity;

    PaymentRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            a.a(activity, "YOUR_APP_ID", "YOUR_APP_KEY", "GooglePlay", "pp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
