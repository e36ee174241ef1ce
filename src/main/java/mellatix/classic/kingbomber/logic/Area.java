package mellatix.classic.kingbomber.logic;

import com.badlogic.gdx.math.Vector2;

public class Area 
{
    public static float outerRadius = 2f;
    public static float innerRadius = 1f;
    public static int gridStep = 1;

    public Vector2 pointE = new Vector2();
    public Vector2 pointF = new Vector2();
    public Vector2 pointA = new Vector2();
    public Vector2 pointB = new Vector2();
    public Vector2 pointC = new Vector2();
    public Vector2 pointD = new Vector2();

    /**
     * All six points are kept by reference and replace the field defaults, so a null argument
     * leaves that point null.
     */
    public Area(Vector2 pointA, Vector2 pointB, Vector2 pointC, Vector2 pointD, Vector2 pointE, Vector2 pointF)
    {
        this.pointA = pointA;
        this.pointB = pointB;
        this.pointC = pointC;
        this.pointD = pointD;
        this.pointE = pointE;
        this.pointF = pointF;
    }
}
