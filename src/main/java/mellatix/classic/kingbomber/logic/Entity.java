package mellatix.classic.kingbomber.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

public class Entity 
{
    public static float maxSpeed = 4f;
    public static float maxRange = 3f;
    public static float minRange = 1.5f;
    public static float maxDistance = 3f;
    public static float unitSize = 1f;
    public static int stepCount = 1;
    public static float baseSpeed = 2f;
    public static float buttonSize = 2f;

    public Vector2 velocity = new Vector2();

    public Vector2 acceleration = new Vector2();

    protected Vector2 targetPosition = new Vector2();
    protected Vector2 spawnPosition = new Vector2();
    protected Rectangle hitbox = new Rectangle();

    public Entity(Vector2 spawnPosition, Vector2 velocity, Vector2 acceleration)
    {
        // The given vectors are kept by reference, so a caller changing them later moves this
        // entity too.
        this.spawnPosition = spawnPosition;
        // Both hitbox fields copy maxSpeed's current value; changing maxSpeed later leaves
        // existing entities unchanged.
        hitbox.width = maxSpeed;
        hitbox.height = maxSpeed;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }
    
    public Vector2 getSpawnPosition()
    {
        return spawnPosition;
    }
    
    public Vector2 getTargetPosition()
    {
        return targetPosition;
    }
}
