/*
 * Groups the anchored sprites of one blast and arms it after half a second. The constructor
 * schedules an ExplosionTask on a fresh java.util.Timer; that task sets state to BOOM and then
 * ends the timer.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.utils.Array;

import java.util.Timer;
import java.util.TimerTask;

public class Explosion {

    public static String spritePath = "images/BoomSprite.png";
    public static String name = "Boom";
    public ExplosionState state;
    Array<AnchoredSprite> parts = new Array<AnchoredSprite>();
    protected String label;
    Timer timer;
    TimerTask armTask;

    public Explosion(Array<AnchoredSprite> parts) {

        this.parts = parts;
        this.label = "Boom";
        this.state = ExplosionState.NONE;
        scheduleArm();
    }

    private void scheduleArm() {
        this.armTask = new ExplosionTask(this);
        this.timer = new Timer();
        // One-shot 500 ms delay: the state reads NONE during it and BOOM after.
        this.timer.schedule(this.armTask, 500);
    }

    public ExplosionState getState() {
        return state;
    }

    public Array<AnchoredSprite> getParts() {
        return parts;
    }
}
