/*
 * Moves the player over the level's tile grid and tracks its life and win states. On each update,
 * while not dying and not won, steerAlongGrid reads the held directions and a 3x3 neighbourhood of
 * tiles and bombs to zero or replace parts of moveDelta. checkPickups then applies any item under
 * the rounded position, and the position advances by moveDelta scaled by frame time. Callers can
 * write moveDelta directly through getMoveDelta. setState starts a timed death sequence that timer
 * tasks finish on their own threads, and advanceAnimation picks sprite frames from the state and
 * the held direction.
 */
package mellatix.classic.kingbomber.entity;

import android.util.Log;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mellatix.classic.kingbomber.powerup.BombPassPickup;
import mellatix.classic.kingbomber.powerup.BombPickup;
import mellatix.classic.kingbomber.powerup.DetonatorPickup;
import mellatix.classic.kingbomber.powerup.DoorPickup;
import mellatix.classic.kingbomber.powerup.FlamePassPickup;
import mellatix.classic.kingbomber.powerup.FlamePickup;
import mellatix.classic.kingbomber.powerup.HiddenObject;
import mellatix.classic.kingbomber.powerup.ItemState;
import mellatix.classic.kingbomber.powerup.MysteryPickup;
import mellatix.classic.kingbomber.powerup.SpeedPickup;
import mellatix.classic.kingbomber.powerup.WallPassPickup;

public class Player {

    /**
     * Size of each slide component that steerAlongGrid writes; setSpeedLevel rebuilds it from a
     * base of 3.
     */
    private float speed = 3f;
    /**
     * resetDirections stores false for LEFT, RIGHT, UP and DOWN, giving the steering and animation
     * code a value to unbox for each of those keys.
     */
    Map<Direction, Boolean> directionHeld = new HashMap<Direction, Boolean>();
    private boolean wallPass = false;
    GameWorld level;
    TimerTask dyingTask;
    /**
     * Replaced by PlayerDyingTask and cleared by PlayerDeathTask; both tasks write state directly
     * from the timer thread.
     */
    Timer deathTimer;
    TimerTask removeTask;
    private boolean bombPass = false;
    public boolean flamePass = false;

    /**
     * Replaced by the constructor's argument, so the caller's vector is the one that moves.
     */
    Vector2 position = new Vector2();
    Vector2 nextMove = new Vector2();
    Vector2 moveDelta = new Vector2();
    /**
     * Unit-size rectangle that update moves to the position after each step.
     */
    Rectangle drawPosition = new Rectangle();
    Vector3 tint = new Vector3(1f, 1f, 1f);
    PlayerState state = PlayerState.IDLE;
    public float animFrame = 0;
    public boolean collided = false;

    /**
     * resetDirections has to run here, before any update, because steering reads all four
     * direction entries.
     */
    public Player(GameWorld level, Vector2 pos) {
        this.level = level;
        resetDirections();
        this.animFrame = 0;
        this.position = pos;
        this.drawPosition.height = 1;
        this.drawPosition.width = 1;


    }

    /**
     * Rounds the position to the nearest cell, for example (3.4, 5.6) to (3, 6), and compares it
     * with each hidden item's position. A door ends the level only when no enemies remain and
     * stops the scan either way. Other pickups are reported to the level by type name and marked
     * TAKEN; the mystery item is only marked.
     */
    private void checkPickups() {

        float x = Math.round(this.getPosition().x);
        float y = Math.round(this.getPosition().y);
        boolean ok = true;
        for (HiddenObject i : level.getItems()) {
            // The tile test does not depend on the item, so a non-zero tile under the player skips
            // every item in the list.
            if (level.tiles[(int) y][(int) x] != 0) ok = false;
            if (!ok) continue;

            if (i instanceof DoorPickup && i.getPosition().x == x && i.getPosition().y == y) {
                // Standing on the door with enemies left changes nothing, but the break still ends
                // the loop, so items later in the list are not checked this frame.
                if (level.getEnemyCount() == 0) {
                    // WON together with cleared directions and a zero moveDelta freezes the
                    // player, and update ignores the WON state afterwards.
                    setState(PlayerState.WON);
                    resetDirections();
                    stopMoving();
                }
                break;
            }

            if (i instanceof FlamePickup && i.getPosition().x == x && i.getPosition().y == y) {

                level.collectPickup(FlamePickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }

            if (i instanceof BombPickup && i.getPosition().x == x && i.getPosition().y == y) {

                level.collectPickup(BombPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }

            if (i instanceof SpeedPickup && i.getPosition().x == x && i.getPosition().y == y) {

                level.collectPickup(SpeedPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }

            if (i instanceof WallPassPickup && i.getPosition().x == x && i.getPosition().y == y) {
                level.collectPickup(WallPassPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }

            if (i instanceof BombPassPickup && i.getPosition().x == x && i.getPosition().y == y) {
                level.collectPickup(BombPassPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }
            if (i instanceof DetonatorPickup && i.getPosition().x == x && i.getPosition().y == y) {
                level.collectPickup(DetonatorPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }
            if (i instanceof FlamePassPickup && i.getPosition().x == x && i.getPosition().y == y) {
                level.collectPickup(FlamePassPickup.TYPE_NAME);
                i.state = ItemState.TAKEN;
            }
            // Mystery items are marked TAKEN without notifying the level.
            if (i instanceof MysteryPickup && i.getPosition().x == x && i.getPosition().y == y) {
                i.state = ItemState.TAKEN;
            }

        }

    }

    /**
     * Builds a 3x3 view around the nearest cell. Row 0 is tile row cellY + 1, row 2 is cellY -
     * 1, and column c is cellX + c - 1. UP checks row 0 and DOWN checks row 2.
     */
    private void steerAlongGrid() {
        int[][] inArea = new int[3][3];
        // Adding 0.5 before the cast rounds to the nearest cell for non-negative coordinates, for
        // example x 3.6 gives cellX 4.
        int cellX = (int) (this.getPosition().x + 0.5f);
        int cellY = (int) (this.getPosition().y + 0.5f);
        int i;
        int j;

        //Lấy ma trận
        for (i = -1; i <= 1; i++) {
            // Tile rows are indexed by y and columns by x.
            for (j = -1; j <= 1; j++) {
                // Tile value 2 reads as open (0) when wallPass is set and as blocked (1)
                // otherwise. Other values are copied as they are.
                inArea[i + 1][j + 1] = (level.tiles[cellY - i][cellX + j] == 2 ? (wallPass ? 0 : 1) : level.tiles[cellY - i][cellX + j]);
            }
        }
        // Treat neighbouring bombs as blocked cells
        for (Bomb b : level.getBombs()) {
            // With bombPass set no bomb blocks. Bomb coordinates are truncated rather than
            // rounded, so a bomb at x 3.9 counts as column 3.
            if (!bombPass) {
                if ((int) b.getPosition().x == cellX) {
                    if ((int) b.getPosition().y == cellY + 1) inArea[0][1] = 1;
                    if ((int) b.getPosition().y == cellY) inArea[1][1] = 1;
                    if ((int) b.getPosition().y == cellY - 1) inArea[2][1] = 1;
                }
                if ((int) b.getPosition().x == cellX + 1) {
                    if ((int) b.getPosition().y == cellY) inArea[1][2] = 1;
                    if ((int) b.getPosition().y == cellY - 1) inArea[2][2] = 1;
                    if ((int) b.getPosition().y == cellY + 1) inArea[0][2] = 1;
                }
                if ((int) b.getPosition().x == cellX - 1) {
                    if ((int) b.getPosition().y == cellY) inArea[1][0] = 1;
                    if ((int) b.getPosition().y == cellY - 1) inArea[2][0] = 1;
                    if ((int) b.getPosition().y == cellY + 1) inArea[0][0] = 1;
                }
            }
        }

        // Stop at blocked cells, or slide around corners onto the grid line
        if (directionHeld.get(Direction.LEFT)) {

            // A blocked side zeroes x only within 0.1 of the cell centre, so the player keeps
            // moving until reaching it: with cellX 4, x 4.15 still moves and x 4.08 stops.
            if (inArea[1][0] == 1) {
                if (Math.abs(this.getPosition().x - cellX) <= 0.1f) {
                    this.getMoveDelta().x = 0;

                }
            }
            if (inArea[1][0] == 0) {

                // When off the grid line by more than 0.05 and less than 0.5, a perpendicular
                // component pulls the player back onto it. Example: y at 4.3 gives cellY 4 and an
                // offset of 0.3, so the y delta becomes -speed.
                if (Math.abs(this.getPosition().y - cellY) < 0.5f && Math.abs(this.getPosition().y - cellY) > 0.05) {

                    // A negative offset means below the row, so y becomes +speed while x stays
                    // -speed to keep moving left; this is skipped while DOWN is held.
                    if ((this.getPosition().y - cellY) < 0.0f && !directionHeld.get(Direction.DOWN)) {

                        this.getMoveDelta().x = -speed;
                        this.getMoveDelta().y = speed;

                    }
                    // Above the row the slide pushes down instead, and it is skipped while UP is
                    // held.
                    if ((this.getPosition().y - cellY) > 0 && !directionHeld.get(Direction.UP)) {
                        this.getMoveDelta().x = -speed;
                        this.getMoveDelta().y = -speed;

                    }

                }

            }

        }
        // Mirrors the LEFT case with the x slide set to +speed.
        if (directionHeld.get(Direction.RIGHT)) {

            if (inArea[1][2] == 1) {
                if (Math.abs(this.getPosition().x - cellX) <= 0.1f) {
                    this.getMoveDelta().x = 0;
                }
            }
            if (inArea[1][2] == 0) {

                if (Math.abs(this.getPosition().y - cellY) < 0.5f && Math.abs(this.getPosition().y - cellY) > 0.05) {

                    if ((this.getPosition().y - cellY) < 0 && !directionHeld.get(Direction.DOWN)) {
                        this.getMoveDelta().x = speed;
                        this.getMoveDelta().y = speed;
                    }
                    if ((this.getPosition().y - cellY) > 0 && !directionHeld.get(Direction.UP)) {
                        this.getMoveDelta().x = speed;
                        this.getMoveDelta().y = -speed;
                    }
                }

            }


        }
        // Branches run in the order LEFT, RIGHT, UP, DOWN and each may overwrite moveDelta, so
        // with two keys held the later branch's writes win. Unlike LEFT and RIGHT, the column
        // correction here does not look at other held keys.
        if (directionHeld.get(Direction.UP)) {

            if (inArea[0][1] == 1) {
                if (Math.abs(this.getPosition().y - cellY) <= 0.1f) {
                    this.getMoveDelta().y = 0;
                }
            }
            if (inArea[0][1] == 0) {

                if (Math.abs(this.getPosition().x - cellX) < 0.5f && Math.abs(this.getPosition().x - cellX) > 0.05) {

                    // Left of the column, for example x 3.8 with cellX 4, sets x to +speed so the
                    // player moves right onto it while still going up.
                    if ((this.getPosition().x - cellX) < 0) {
                        this.getMoveDelta().x = speed;
                        this.getMoveDelta().y = speed;
                    }
                    if ((this.getPosition().x - cellX) > 0) {

                        this.getMoveDelta().x = -speed;
                        this.getMoveDelta().y = speed;
                    }
                }

            }


        }
        // Same as UP but checking row 2, tile row cellY - 1, and sliding with y at -speed.
        if (directionHeld.get(Direction.DOWN)) {

            if (inArea[2][1] == 1) {
                if (Math.abs(this.getPosition().y - cellY) <= 0.1f) {
                    this.getMoveDelta().y = 0;
                }
            }
            if (inArea[2][1] == 0) {

                if (Math.abs(this.getPosition().x - cellX) < 0.5f && Math.abs(this.getPosition().x - cellX) > 0.05) {

                    if ((this.getPosition().x - cellX) < 0) {
                        this.getMoveDelta().x = speed;
                        this.getMoveDelta().y = -speed;

                    }
                    if ((this.getPosition().x - cellX) > 0) {
                        this.getMoveDelta().x = -speed;
                        this.getMoveDelta().y = -speed;
                    }
                }

            }


        }


    }

    private void updateSteering() {
        steerAlongGrid();
    }

    /**
     * An exception thrown while steering, for example an out-of-range tile index, is logged, and
     * update goes on to pickups and movement with moveDelta as far as steering had changed it.
     */
    private void steerSafely() {
        try {

            updateSteering();
        } catch (Exception e) {
            Log.e("err", e.getMessage());
        }
    }

    public float getSpeed() {
        return speed;

    }


    /**
     * Steering runs first, then pickups, which may set WON and zero moveDelta before the move, so
     * a winning frame does not move. Scaling a copy leaves moveDelta itself unscaled for the next
     * frame.
     */
    public void update(float deltaTime) {
        if (!isDying() && state != PlayerState.WON) {

            steerSafely();
            checkPickups();


            position.add(moveDelta.cpy().scl(deltaTime));


            // drawPosition follows the position only while the player is alive and has not won, so
            // it freezes once dying starts.
            drawPosition.setX(position.x);
            drawPosition.setY(position.y);

        }

    }

    /**
     * Compounds 1.2 per level from a base of 3: level 2 gives 3 × 1.2 × 1.2 = 4.32, and level 0 or
     * below keeps 3. The parameter hides the GameWorld field inside this method.
     */
    public void setSpeedLevel(int level) {
        this.speed = 3f;
        for (int i = 0; i < level; i++) {
            this.speed *= 1.2;
        }
    }

    public void setDirectionHeld(Direction direction, boolean state) {
        this.directionHeld.put(direction, state);
    }

    public boolean isDirectionHeld(Direction direction) {
        return this.directionHeld.get(direction);
    }


    /**
     * A DYING request is ignored while the player is already DYING, DYING2 or DEAD, and while the
     * level is invincible. Any other state is applied as given, even during the death sequence.
     * The first accepted DYING creates the death timer and both tasks and schedules
     * PlayerDyingTask for 1000 ms.
     */
    public void setState(PlayerState s) {
        if (s != PlayerState.DYING || (state != PlayerState.DYING && state != PlayerState.DYING2 && state != PlayerState.DEAD)) {
            if (!level.invincible || s != PlayerState.DYING) {


                // removeTask is built now but is scheduled only later, by PlayerDyingTask.
                if (s == PlayerState.DYING && state != PlayerState.DYING && state != PlayerState.DYING2 && state != PlayerState.DEAD) {

                    this.deathTimer = new Timer();
                    this.dyingTask = new PlayerDyingTask(this);
                    this.removeTask = new PlayerDeathTask(this);

                    this.deathTimer.schedule(dyingTask, 1000);
                }
                state = s;
            }
        }


    }

    public void setWallPass(boolean wallPass) {
        this.wallPass = wallPass;
    }

    /**
     * Each call adds 0.5 and, if the frame falls outside a range set by the state and the first
     * held direction in UP, DOWN, LEFT, RIGHT order, resets it. DYING keeps frames from 36 up to a
     * cap of 66. For walking, UP resets to 27 outside 26–34, DOWN to 18 outside 17–25, LEFT to 0
     * above 7, and RIGHT to 9 outside 8–16. For example, walking up from frame 10 gives 27, and
     * 34.5 later wraps back to 27. Other states leave the frame unchanged.
     */
    public float advanceAnimation() {
        if (state == PlayerState.DYING) {
            animFrame += 0.5;
            if (animFrame < 35) animFrame = 36f;
            if (animFrame >= 66) animFrame = 66f;
        } else if (state == PlayerState.WALKING) {
            animFrame += 0.5;
            if (directionHeld.get(Direction.UP)) {
                if (animFrame < 26 || animFrame > 34) animFrame = 27f;
            } else if (directionHeld.get(Direction.DOWN)) {
                if (animFrame < 17 || animFrame > 25) animFrame = 18f;
            } else if (directionHeld.get(Direction.LEFT)) {
                if (animFrame > 7) animFrame = 0f;
            } else if (directionHeld.get(Direction.RIGHT)) {
                if (animFrame < 8 || animFrame > 16) animFrame = 9f;
            }
        }

        return animFrame;
    }

    public void setBombPass(boolean bombPass) {
        this.bombPass = bombPass;
    }

    public Vector2 getPosition() {
        return position;
    }


    public void setFlamePass(boolean flamePass) {
        this.flamePass = flamePass;
    }

    public Vector2 getNextMove() {
        return nextMove;
    }

    public Vector2 getMoveDelta() {
        return moveDelta;
    }

    public Rectangle getDrawPosition() {
        return drawPosition;
    }


    public PlayerState getState() {
        return state;
    }

    /**
     * Leaves NONE untouched; it runs at construction and on winning so that no direction stays
     * held.
     */
    public void resetDirections() {
        directionHeld.put(Direction.LEFT, false);
        directionHeld.put(Direction.RIGHT, false);
        directionHeld.put(Direction.UP, false);
        directionHeld.put(Direction.DOWN, false);
    }

    /**
     * Covers all three death phases, so update stops moving the player from the first DYING
     * onward.
     */
    public boolean isDying() {
        if (state == PlayerState.DYING || state == PlayerState.DYING2 || state == PlayerState.DEAD)
            return true;

        else
            return false;
    }

    /**
     * Zeroes the vector in place, so callers holding it through getMoveDelta see the stop.
     */
    protected void stopMoving() {
        getMoveDelta().x = 0;
        getMoveDelta().y = 0;
    }
}
