/*
 * Defines the Oneal enemy, which moves at 2.5 units per second and treats grid value 2 as
 * blocking. Each update runs think while the state is NONE and otherwise stops, then moves by
 * velocity times delta and copies the position into bounds. think kills the player on contact,
 * chases when isPathClear sees a straight line, and otherwise picks a random heading once the
 * wander timer passes 50 while roughly aligned with a cell, then applies bomb and tile avoidance.
 * getAnimTime advances the animation clock and moves a dying Oneal to DEAD.
 */
package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class OnealNpc extends NpcBase{
    public static String TYPE_NAME = "Oneal";
    /**
     * Counts think calls without contact, chasing ones included; chooseDirection(false) resets it.
     */
    private int wanderTimer = 0;

    public OnealNpc(GameWorld world, Vector2 position) {
        super(position);
        this.world = world;
        this.health = 200;
        this.name = "Oneal";
        this.animTime = 0.0f;
    }

    private void moveStep(float deltatime) {
        checkEntityCollisions();
        // passWalls false makes grid value 2 block, and 2.5 matches the speed set in
        // chooseDirection.
        avoidSafely(false,deltatime, 2.5f);
    }

    /**
     * Called for drawing, yet it changes state: LEFT loops animTime in 0 to 1, RIGHT in 1 to 2,
     * other headings in 0 to 2; dying jumps to 2 and adds 0.0025 per call, turning DEAD after
     * about 80 calls once past 2.2.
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
                turnAtIntersection(delta, 2.5f);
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

        // Each later if requires direction to be unchanged, so at most one heading is set; if the
        // drawn heading equals the current one while blocked, velocity stays zero and direction
        // keeps its old value.
        Direction lastDirection = direction;


        if (value == 1 && (direction != Direction.UP || !blocked)) {
            getVelocity().y = 2.5f;
            direction = Direction.UP;
        } if (lastDirection == direction && value == 2 && (direction != Direction.DOWN || !blocked)) {
            getVelocity().y = -2.5f;
            direction = Direction.DOWN;
        } if (lastDirection == direction && value == 3 && (direction != Direction.RIGHT || !blocked)) {
            getVelocity().x = 2.5f;
            direction = Direction.RIGHT;
        }if (lastDirection == direction && value == 4 && (direction != Direction.LEFT || !blocked)) {
            getVelocity().x = -2.5f;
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
        // cpy keeps velocity unscaled; at speed 2.5 and delta 0.016 the step is 0.04 units.
        position.add(this.velocity.cpy().scl(delta));
        bounds.setX(position.x);
        bounds.setY(position.y);
    }
}
