/*
 * Defines the Pass enemy, the fastest walker at 3.5 units per second, which treats grid value 2 as
 * blocking. update lets think run only while the state is NONE, then integrates velocity over
 * delta and moves bounds to the new position. think kills the player on contact, chases when
 * isPathClear reports a straight line, and otherwise counts toward a random re-pick made once the
 * wander timer passes 50 near a cell corner; the bomb check and tile avoidance run after either
 * branch. getAnimTime cycles the walk frames by heading and turns a dying Pass DEAD.
 */
package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class PassNpc extends NpcBase{
    public static String TYPE_NAME = "Pass";
    /**
     * Unlike Oneal and Ovapi, it counts only think calls where no clear path to the player exists,
     * so chasing does not advance it.
     */
    private int wanderTimer = 0;

    public PassNpc(GameWorld world, Vector2 position) {
        super(position);
        this.world = world;
        this.health = 4000;
        this.name = "Pass";
        this.animTime = 0.0f;
    }

    private void moveStep(float deltatime) {
        checkEntityCollisions();
        // Grid value 2 blocks here; 3.5 is the same speed chooseDirection assigns.
        avoidSafely(false,deltatime,3.5f);
    }

    /**
     * Changes animTime on each call: LEFT frames in 0 to 1, RIGHT in 1 to 2, others in 0 to 2;
     * when dying it snaps to 2, adds 0.0025 per call and sets DEAD after about 80 calls past 2.2.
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
            if (this.isPathClear()) {
                stopMoving();
                turnAtIntersection(delta, 3.5f);
            } else {
                wanderTimer++;
                // Relative test: x = 4.03 gives 0.03 / 4 = 0.0075 and passes; an integer part of 0
                // makes the quotient Infinity or NaN, which fails.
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

        // Guards on lastDirection make at most one heading stick; a blocked draw of the current
        // heading leaves the NPC stopped with the same direction.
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
        // At 3.5 units per second and delta 0.016 this step is 0.056 units.
        position.add(this.velocity.cpy().scl(delta));
        bounds.setX(position.x);
        bounds.setY(position.y);
    }
}
