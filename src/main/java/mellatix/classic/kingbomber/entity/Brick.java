package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.math.h;
import com.badlogic.gdx.math.i;

/**
 * Base brick whose progress never moves on read. Subclasses overwrite name after this constructor
 * runs.
 */
public class Brick {

    public static float scale = 1.0f;
    public i position = new i();
    protected h spriteScale = new h();
    public float progress = 0.0f;
    protected BrickState state;
    protected String name;

    public Brick(i pos) {
        this.position = pos;
        this.spriteScale.e = scale;
        this.spriteScale.f = scale;
        this.state = BrickState.NONE;
        this.name = "BrickBase";
    }

    /**
     * Plain read with no side effect, unlike the DestructibleBrick override.
     */
    public float getProgress() {
        return progress;
    }

    public void setState(BrickState state) {
        this.state = state;
    }

    public i getPosition() {
        return position;
    }

    public BrickState getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public h getSpriteScale() {
        return spriteScale;
    }
}
