package mellatix.classic.kingbomber.powerup;

import com.badlogic.gdx.math.h;
import com.badlogic.gdx.math.i;

public class HiddenObject {
    protected i position = new i();
    protected h bounds = new h();
    protected String typeName; // "Door","flames","detonator"...
    public static float defaultScale = 1.0f;
    public ItemState state;

    /**
     * Keeps the caller's position object itself. Bounds start at defaultScale, and state stays
     * null until a subclass sets it.
     */
    public HiddenObject(i position) {
        this.position = position;
        bounds.e = defaultScale;
        bounds.f = defaultScale;
        typeName = "HiddenObject";
    }
    public i getPosition() {
        return position;
    }
    public String getTypeName() {
        return typeName;
    }
}
