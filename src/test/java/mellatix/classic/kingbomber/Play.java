package mellatix.classic.kingbomber;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.logic.GameLogic;

/** Drives MainActivity as a player would: keys, touches and frames. */
public class Play {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameApp app;

    public Play() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = (GameApp) activity.getApplicationListener();
    }

    /** Runs n frames of 16 ms on the main looper. */
    public void frames(int n) {
        for (int i = 0; i < n; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames for about the given real time, so that the game's timers fire. */
    public void wait(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frames(1);
            sleep(16);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void keyDown(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    public void keyUp(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    public void key(int code) {
        keyDown(code);
        keyUp(code);
    }

    public void touchDown(float x, float y) {
        motion(MotionEvent.ACTION_DOWN, x, y);
    }

    public void touchUp(float x, float y) {
        motion(MotionEvent.ACTION_UP, x, y);
    }

    public void touch(float x, float y) {
        touchDown(x, y);
        touchUp(x, y);
    }

    private void motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The round's world, which GameScreen keeps to itself. */
    public GameWorld world() {
        return (GameWorld) field(app.gameScreen, "world");
    }

    public GameLogic logic() {
        return (GameLogic) field(app.gameScreen, "input");
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
