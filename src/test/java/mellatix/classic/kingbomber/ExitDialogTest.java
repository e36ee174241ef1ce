/*
 * Checks, through Robolectric, what starting MainActivity leaves in the static fields of a and in
 * AppState. It also checks how the dialog that back opens on the menu reads those fields for its
 * title, text and buttons. Each test builds its own Play, and tearDown puts back the fields the
 * tests write, so one test's settings do not carry into the next.
 */
package mellatix.classic.kingbomber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.ppwdplib.atools.a;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK's start and the exit dialog that back on the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @After
    public void tearDown() {
        // These static fields stay set after a test ends, so each one is reset here; promotionMode
        // 0 is the value the exit-only tests run with.
        a.promotionMode = 0;
        a.exitMessage = null;
        a.promotionLink = null;
    }

    /**
     * A new Play starts on the menu, so this back is the menu's; the latest dialog Robolectric
     * recorded is taken as the one that key opened.
     */
    private static AlertDialog backOnTheMenu(Play play) {
        play.key(KeyEvent.KEYCODE_BACK);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button; the dialog hands the click on through the main looper. */
    private static void answer(Play play, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Without this frame, the asserts after a click would see the dialog and the activity
        // before the click is handled.
        play.frames(1);
    }

    @Test
    public void theSdkStartsWithTheActivityAndItsIds() {
        Play play = new Play();
        // Setting up the activity alone hands it and four ids to a, and marks the app as running.
        assertSame(play.activity, a.activity);
        assertArrayEquals(new String[] {"YOUR_APP_ID", "YOUR_APP_KEY", "GooglePlay", "pp"}, a.ids);
        assertTrue(AppState.running);
    }

    @Test
    public void exitAsksWithTheSdkMessageAndYesEndsTheApp() {
        Play play = new Play();
        AlertDialog dialog = backOnTheMenu(play);
        assertTrue(dialog.isShowing());
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        // With no exitMessage set, the dialog shows this default text; the negative button only
        // closes it, and the activity keeps running.
        assertEquals("Do you want game exit?", shadowOf(dialog).getMessage().toString());
        answer(play, dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(play.activity.isFinishing());

        // A blank message is not shown as it is but gives a second, different fallback text, while
        // any other text is shown as written.
        a.exitMessage = " ";
        assertEquals("Do you really want to exit game?", shadowOf(backOnTheMenu(play)).getMessage().toString());
        a.exitMessage = "See you soon";
        dialog = backOnTheMenu(play);
        assertEquals("See you soon", shadowOf(dialog).getMessage().toString());
        // Yes clears AppState.running and finishes the activity without starting another one.
        answer(play, dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppState.running);
        assertTrue(play.activity.isFinishing());
        assertNull(shadowOf(play.activity).getNextStartedActivity());
    }

    @Test
    public void promotionOffersTheLinkAndBothAnswersEndTheApp() {
        // With promotionMode 1 the dialog offers the link instead: yes opens it with ACTION_VIEW
        // and finishes, and the second Play shows that no also finishes but opens nothing.
        a.promotionMode = 1;
        a.promotionLink = "market://details?id=king.kingbombers.a2z";
        Play play = new Play();
        AlertDialog dialog = backOnTheMenu(play);
        assertEquals("Download game", shadowOf(dialog).getTitle().toString());
        answer(play, dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(play.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(a.promotionLink, intent.getDataString());
        assertTrue(play.activity.isFinishing());

        // A fresh activity, so the started-activity check below cannot see the intent from the
        // first answer.
        play = new Play();
        answer(play, backOnTheMenu(play), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(play.activity.isFinishing());
        assertNull(shadowOf(play.activity).getNextStartedActivity());
    }
}
