/*
 * Hidden item at the given position, type name "Door", which starts in state NONE.
 */
package mellatix.classic.kingbomber.powerup;

import com.badlogic.gdx.math.Vector2;

public class DoorPickup extends HiddenObject {
    public static String TYPE_NAME = "Door";
    public DoorPickup(Vector2 position) {
        super(position);
        this.state = ItemState.NONE;
        this.typeName = "Door";
    }
}
