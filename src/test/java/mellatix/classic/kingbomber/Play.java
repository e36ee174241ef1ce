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

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.DestructibleBrick;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.timer.Game;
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

    /** Starts a round from the menu and clears its stage of enemies, soft bricks and items. */
    public GameWorld clearRound() {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        GameWorld world = world();
        clear(world);
        // the first frames after setup take long steps
        frames(2);
        return world;
    }

    public static void clear(GameWorld world) {
        world.getEnemies().clear();
        clearBricks(world);
    }

    /** Takes the soft bricks and the items off the stage. */
    public static void clearBricks(GameWorld world) {
        world.getItems().clear();
        for (Brick brick : new Array<Brick>(world.getBricks()))
            if (brick instanceof DestructibleBrick) world.removeBrick(brick);
    }

    /** A cleared stage of its own, beside the app's. */
    public GameWorld newWorld() {
        GameWorld world = new GameWorld(app.getPreferences());
        clear(world);
        return world;
    }

    public static void softBrick(GameWorld world, int x, int y) {
        world.getBricks().add(new DestructibleBrick(new Vector2(x, y)));
        world.tiles[y][x] = 2;
    }

    /** Screen pixels of a point in world units, y upward. */
    public float screenX(float x) {
        return x * view().scaleX;
    }

    public float screenY(float y) {
        return Gdx.graphics.getHeight() - y * view().scaleY;
    }

    /** The round's world, which GameScreen keeps to itself. */
    public GameWorld world() {
        return (GameWorld) field(app.gameScreen, "world");
    }

    public Game view() {
        return (Game) field(app.gameScreen, "view");
    }

    public GameLogic logic() {
        return (GameLogic) field(app.gameScreen, "input");
    }

    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
