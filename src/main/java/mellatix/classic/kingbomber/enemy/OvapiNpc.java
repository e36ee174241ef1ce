/*
 * Defines the Ovapi enemy, which moves at 2 units per second and, with passWalls true, treats grid
 * value 2 as open. update runs think only in the NONE state and stops otherwise, then moves by
 * velocity times delta and syncs bounds to the new position. think kills the player on contact,
 * chases along a clear line via turnAtIntersection, or draws a random heading once the wander
 * timer passes 50 near a cell corner, and then runs the bomb check and tile avoidance. getAnimTime
 * loops the walk frames and carries a dying Ovapi to DEAD.
 */
package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class OvapiNpc extends NpcBase{
    public static String TYPE_NAME = "Ovapi";
    /**
     * Incremented on every think call without contact, including while chasing, and reset by
     * chooseDirection(false).
     */
    private int wanderTimer = 0;

    public OvapiNpc(GameWorld world, Vector2 position) {
        super(position);
        this.world = world;
        this.health = 2000;
        this.name = "Ovapi";
        this.animTime = 0.0f;
    }

    private void moveStep(float deltatime) {
        checkEntityCollisions();
        // passWalls true lets it path through grid value 2; speed 2 equals the velocity magnitude
        // used in chooseDirection.
        avoidSafely(true,deltatime,2f);
    }

    /**
     * Has side effects on every call: LEFT keeps animTime in 0 to 1, RIGHT in 1 to 2, other
     * headings in 0 to 2; DYING snaps to 2 and adds 0.0025 per call, so DEAD follows after about
     * 80 calls once past 2.2.
     */
    public float getAnimTime() {
        switch (state) {
            case NONE:
                animTime += Gdx.graphics.getDeltaTime();
                if (direction == Direction.LEFT) {
                    if (animTime > 1)
                        animTime = 0;
                } else if (direction == Direction.RIGHT) {
                    if (animTime < 1 || animTime > 2) {
                        animTime = 1;
                    }
                } else {
                    if (animTime > 2)
                        animTime = 0;
                }
                break;
            case DYING:
                animTime += .0025;

                if (animTime < 2) {
                    animTime = 2;
                }

                if (animTime > 2.2)
                    setState(State.DEAD);
                break;

        }
        return animTime;
    }

    public void think(float delta) {
        if (this.isNearPlayer()) {

            world.player.setState(PlayerState.DYING);
            stopMoving();
        } else {
            wanderTimer++;
            if (this.isPathClear()) {
                stopMoving();
                turnAtIntersection(delta, 2.0f);
            } else if (Math.abs(position.x - (int)position.x) / (int)position.x < 0.01 && Math.abs(position.y - (int)position.y) / (int)position.y < 0.01 && wanderTimer > 50) {
                chooseDirection(false);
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

        // Later ifs only fire while direction is unchanged, so at most one heading is taken; a
        // blocked draw of the current heading leaves velocity at zero.
        Direction lastDirection = direction;


        if (value == 1 && (direction != Direction.UP || !blocked)) {
            getVelocity().y = 2.0f;
            direction = Direction.UP;
        } if (lastDirection == direction && value == 2 && (direction != Direction.DOWN || !blocked)) {
            getVelocity().y = -2.0f;
            direction = Direction.DOWN;
        } if (lastDirection == direction && value == 3 && (direction != Direction.RIGHT || !blocked)) {
            getVelocity().x = 2.0f;
            direction = Direction.RIGHT;
        }if (lastDirection == direction && value == 4 && (direction != Direction.LEFT || !blocked)) {
            getVelocity().x = -2.0f;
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
        // At speed 2 and delta 0.016 this moves 0.032 units; cpy avoids scaling velocity itself.
        position.add(this.velocity.cpy().scl(delta));
        bounds.setX(position.x);
        bounds.setY(position.y);
    }
}
