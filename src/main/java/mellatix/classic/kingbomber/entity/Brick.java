/*
 * Base grid brick holding a position, a scale rectangle, a state and a display name; subclasses
 * set the name and may animate progress.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Brick {

    public static float scale = 1.0f;
    public Vector2 position = new Vector2();
    protected Rectangle spriteScale = new Rectangle();
    /**
     * The base getProgress only returns it; DestructibleBrick overrides that method to advance it
     * while DESTROYING.
     */
    public float progress = 0.0f;
    protected BrickState state;
    protected String name;

    public Brick(Vector2 pos) {
        this.position = pos;
        this.spriteScale.width = scale;
        this.spriteScale.height = scale;
        this.state = BrickState.NONE;
        // Subclass constructors overwrite this after super returns.
        this.name = "BrickBase";
    }

    public float getProgress() {
        return progress;
    }

    public void setState(BrickState state) {
        this.state = state;
    }

    public Vector2 getPosition() {
        return position;
    }

    public BrickState getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public Rectangle getSpriteScale() {
        return spriteScale;
    }
}
