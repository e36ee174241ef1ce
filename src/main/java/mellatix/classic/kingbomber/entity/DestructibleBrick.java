/*
 * Breakable brick whose progress counter drives its destruction and ends in DESTROYED.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.math.Vector2;

public class DestructibleBrick extends Brick {

    public static String spritePath = "images/BrickSprite.png";
    public static String brickName = "Brick";

    public DestructibleBrick(Vector2 pos) {

        super(pos);
        name = "Brick";
        progress = 0.0f;
    }

    /**
     * Each call while DESTROYING adds 0.5 and returns the new value, so the 33rd call reaches 16.5
     * and sets DESTROYED; later calls return 16.5 unchanged.
     */
    @Override
    public float getProgress() {
        switch (state) {
            case DESTROYING:
                progress += 0.5;
                if (progress > 16) state = BrickState.DESTROYED;
                break;
            case DESTROYED:
                break;
            case NONE:
                break;
            default:
                break;
        }

        return progress;

    }
}
