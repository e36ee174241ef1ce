/*
 * Defines the Pontan enemy, which moves at 3.5 units per second and, with passWalls true, treats
 * grid value 2 as open. update runs think in the NONE state only, then advances position by
 * velocity times delta and updates bounds. think kills the player on contact, chases along a clear
 * line, or re-picks a random heading after more than 50 non-chasing think calls near a cell
 * corner, and then applies bomb and tile avoidance. getAnimTime plays a single short walk loop
 * regardless of heading and a short death sequence that ends in DEAD.
 */
package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class PontanNpc extends NpcBase{
    public static String TYPE_NAME = "Pontan";
    /**
     * Advances only on think calls with no clear path to the player; chooseDirection(false) resets
     * it.
     */
    private int wanderTimer = 0;

    public PontanNpc(GameWorld world, Vector2 position) {
        super(position);
        this.world = world;
        this.health = 8000;
        this.name = "Pontan";
        this.animTime = 0.0f;
    }

    /**
     * The bomb check runs before grid avoidance, as for the other kinds, so a turn that a bomb
     * causes is still checked against the grid.
     */
    private void moveStep(float deltatime) {
        checkEntityCollisions();
        avoidSafely(true,deltatime,3.5f);
    }

    /**
     * Mutates animTime per call: walking loops 0 to 0.6 for every heading; dying starts at 0.8,
     * adds 0.0025 per call and sets DEAD after about 80 calls once past 1.0.
     */
    public float getAnimTime() {
        switch (state) {
            case NONE:
                animTime += Gdx.graphics.getDeltaTime();
                if (animTime > 0.6f) {
                    animTime = 0;
                }
                break;
            case DYING:
                animTime += .0025;
                if (animTime < 0.8f) {
                    animTime = 0.8f;
                }
                if (animTime > 1.0f) {
                    setState(State.DEAD);
                }
                break;
        }
        return animTime;
    }

    public void think(float delta) {
        if (this.isNearPlayer()) {
            world.player.setState(PlayerState.DYING);
            stopMoving();
        } else {
            if (this.isPathClear()) {
                stopMoving();
                turnAtIntersection(delta, 3.5f);
            } else {
                wanderTimer++;
                // x = 6.05 gives 0.05 / 6 ≈ 0.008 and passes; in row or column 0 the quotient is
                // Infinity or NaN and fails.
                if (Math.abs(position.x - (int)position.x) / (int)position.x < 0.01 && Math.abs(position.y - (int)position.y) / (int)position.y < 0.01 && wanderTimer > 50) {
                    chooseDirection(false);
                }
            }

            moveStep(delta);
        }
    }

    @Override
    public void chooseDirection(boolean blocked) {
        if(!blocked)
            wanderTimer = 0;
        Random rand = new Random();
        int value = rand.nextInt(4) + 1;

        stopMoving();

        // Because later ifs need direction unchanged, only one heading can be chosen; a blocked
        // repeat of the current heading leaves velocity at zero.
        Direction lastDirection = direction;


        if (value == 1 && (direction != Direction.UP || !blocked)) {
            getVelocity().y = 3.5f;
            direction = Direction.UP;
        } if (lastDirection == direction && value == 2 && (direction != Direction.DOWN || !blocked)) {
            getVelocity().y = -3.5f;
            direction = Direction.DOWN;
        } if (lastDirection == direction && value == 3 && (direction != Direction.RIGHT || !blocked)) {
            getVelocity().x = 3.5f;
            direction = Direction.RIGHT;
        }if (lastDirection == direction && value == 4 && (direction != Direction.LEFT || !blocked)) {
            getVelocity().x = -3.5f;
            direction = Direction.LEFT;
        }
    }

    @Override
    public void update(float delta) {
        if (state == State.NONE) {
            think(delta);
        } else {
            stopMoving();
        }
        // A step of 0.056 units at delta 0.016.
        position.add(this.velocity.cpy().scl( delta));
        bounds.setX(position.x);
        bounds.setY(position.y);
    }
}
