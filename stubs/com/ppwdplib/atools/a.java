// Stand-in for the payment and promotion SDK com.ppwdplib.atools.a, which no registry serves.
// It answers unpaid with no promotion and makes no network call; only a test's own call sets
// the promotion mode, the exit message and the link.
package com.ppwdplib.atools;

import android.app.Activity;

public class a {
    public static Activity activity;
    public static String[] ids;
    public static int promotionMode;
    public static String exitMessage;
    public static String promotionLink;

    /** Records that the SDK was initialised, with the activity and the ids. */
    public static void a(Activity activity, String appId, String appKey, String store, String tag) {
        a.activity = activity;
        a.ids = new String[] {appId, appKey, store, tag};
    }

    /** Promotion mode: 0 exits plainly, 1 offers the promotion link. */
    public static int g() {
        return promotionMode;
    }

    /** Exit message, null unless set. */
    public static String f() {
        return exitMessage;
    }

    /** Promotion link, null unless set. */
    public static String e() {
        return promotionLink;
    }
}
