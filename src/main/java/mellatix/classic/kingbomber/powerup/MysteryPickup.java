/*
 * Hidden item at the given position whose type name is "mystery"; it starts in state NONE.
 */
package mellatix.classic.kingbomber.powerup;

import com.badlogic.gdx.math.Vector2;

public class MysteryPickup extends HiddenObject {
    public static String TYPE_NAME = "mystery";

    public MysteryPickup(Vector2 position) {
        super(position);
        this.state = ItemState.NONE;
        this.typeName = "mystery";
    }
}
