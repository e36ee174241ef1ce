/*
 * Models a placed bomb with a position, blast power and a state that a background fuse flips from
 * NONE to BOOM. A ticking bomb starts its java.util.Timer in the constructor. BombFuseTask then
 * counts ticks on that timer's thread and, once the count passes three, sets BOOM and calls
 * stopFuse.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.Timer;
import java.util.TimerTask;

public class Bomb {

    public static String spritePath = "images/BombSprite.png";
    public static float scale = 1.0f;
    public static String name = "Bomb";
    TimerTask fuseTask;
    Timer fuseTimer;
    public Vector2 position = new Vector2();
    protected Rectangle spriteScale = new Rectangle();
    public boolean ticking = true;
    private float elapsed;
    /**
     * Set to BOOM on the fuse timer's thread; volatile makes that write visible to other threads
     * reading the field.
     */
    public volatile BombState state;
    int ticks;
    public int power;

    public Bomb(Vector2 pos, boolean ticking, int power) {
        this.power = power;
        this.state = BombState.NONE;
        this.ticking = ticking;
        this.position = pos;
        this.spriteScale.width = scale;
        this.spriteScale.height = scale;
        this.elapsed = 0.0f;
        if (ticking) {
            startFuse();
        }
    }

    // Counts fuse ticks once per second until the bomb goes off
    private void startFuse() {
        ticks = 0;
        fuseTask = new BombFuseTask(this);
        fuseTimer = new Timer();
        // The first run comes after 1 ms, then one every 1000 ms; unpaused, ticks reaches 4 on the
        // run at about 3 s, which triggers BOOM.
        fuseTimer.schedule(fuseTask, 1, 1000);
    }

    /**
     * Called from BombFuseTask right after it sets BOOM, ending the fuse thread and releasing the
     * timer.
     */
    final void stopFuse() {
        fuseTimer.cancel();
        fuseTimer.purge();
        fuseTimer = null;
    }

    public Vector2 getPosition() {
        return position;
    }


    public void setState(BombState state) {
        this.state = state;
    }

    public float advance() {
        // Steps by a fixed 0.5 per call regardless of frame time, so three calls return 1.5.
        this.elapsed += 0.5;
        return this.elapsed;
    }
}
