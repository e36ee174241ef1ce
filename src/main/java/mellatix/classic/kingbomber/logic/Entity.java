/*
 * Holds an on-screen control layout: a joystick position with a square hitbox sized from the
 * static joystickSize, a knob offset starting at zero, and bomb and restart button positions. The
 * constructor keeps the callers' vectors by reference, and the getters return the live vectors, so
 * changes made through them change this entity.
 */
package mellatix.classic.kingbomber.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

public class Entity 
{
    public static float joystickSize = 4f;
    public static float maxRange = 3f;
    public static float minRange = 1.5f;
    public static float joystickRadius = 3f;
    public static float unitSize = 1f;
    public static int opacity = 1;
    public static float baseSpeed = 2f;
    public static float buttonSize = 2f;

    public Vector2 bombButton = new Vector2();

    public Vector2 restartButton = new Vector2();

    protected Vector2 knobOffset = new Vector2();
    protected Vector2 joystickPosition = new Vector2();
    /**
     * Only width and height are set in the constructor; x and y stay at zero unless changed
     * elsewhere.
     */
    protected Rectangle hitbox = new Rectangle();

    public Entity(Vector2 joystickPosition, Vector2 bombButton, Vector2 restartButton)
    {
        this.joystickPosition = joystickPosition;
        // Both hitbox fields copy joystickSize's current value; changing joystickSize later leaves
        // existing entities unchanged.
        hitbox.width = joystickSize;
        hitbox.height = joystickSize;
        this.bombButton = bombButton;
        this.restartButton = restartButton;
    }
    
    public Vector2 getJoystickPosition()
    {
        return joystickPosition;
    }
    
    public Vector2 getKnobOffset()
    {
        return knobOffset;
    }
}
