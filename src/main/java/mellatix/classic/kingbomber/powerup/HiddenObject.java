/*
 * Base for hidden items: it holds a position, a square bounds sized from defaultScale, a type name
 * that subclasses overwrite, and a state.
 */
package mellatix.classic.kingbomber.powerup;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class HiddenObject {
    protected Vector2 position = new Vector2();
    protected Rectangle bounds = new Rectangle();
    protected String typeName; // "Door","flames","detonator"...
    public static float defaultScale = 1.0f;
    public ItemState state;

    public HiddenObject(Vector2 position) {
        // Keeps the caller's vector itself, so changes to it move this item.
        this.position = position;
        // Size is read once here; changing defaultScale later affects only newly built items.
        bounds.width = defaultScale;
        bounds.height = defaultScale;
        typeName = "HiddenObject";
    }
    public Vector2 getPosition() {
        return position;
    }
    public String getTypeName() {
        return typeName;
    }
}
