/*
 * Hidden item at the given position whose type name is "speed"; it starts in state NONE.
 */
package mellatix.classic.kingbomber.powerup;

import com.badlogic.gdx.math.Vector2;

public class SpeedPickup  extends HiddenObject{
    public static String TYPE_NAME = "speed";
    public SpeedPickup(Vector2 position) {
        super(position);
        this.state = ItemState.NONE;
        this.typeName = "speed";
    }
}
