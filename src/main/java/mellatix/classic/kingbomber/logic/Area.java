/*
 * Groups the positions of six on-screen controls, four directions plus bomb and restart, with
 * static sizing and opacity values shared by every instance. The constructor replaces each default
 * vector with the caller's reference.
 */
package mellatix.classic.kingbomber.logic;

import com.badlogic.gdx.math.Vector2;

public class Area 
{
    public static float buttonSize = 2f;
    public static float unitSize = 1f;
    public static int opacity = 1;

    public Vector2 bomb = new Vector2();
    public Vector2 restart = new Vector2();
    public Vector2 left = new Vector2();
    public Vector2 right = new Vector2();
    public Vector2 up = new Vector2();
    public Vector2 down = new Vector2();

    public Area(Vector2 left, Vector2 right, Vector2 up, Vector2 down, Vector2 bomb, Vector2 restart)
    {
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
        this.bomb = bomb;
        this.restart = restart;
    }
}
