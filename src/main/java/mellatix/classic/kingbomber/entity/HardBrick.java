/*
 * Brick subtype with its own sprite path and name, keeping the base progress behaviour.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.math.Vector2;

public class HardBrick extends Brick {

    public static String spritePath = "images/HardBrick.png";
    public static String brickName = "HardBrick";

    public HardBrick(Vector2 pos) {
        super(pos);
        name = "HardBrick";

    }
}
