/*
 * Holds the movement and sensing logic shared by the enemy kinds. Each subclass's update calls
 * think, which uses isNearPlayer, isPathClear and turnAtIntersection to chase or wander, then runs
 * a move step made of checkEntityCollisions and avoidSafely to turn away from bombs and blocked
 * tiles. Whenever a turn is needed these helpers call back into the subclass's chooseDirection,
 * which sets direction and velocity together. The position, velocity, direction and world fields
 * are state that the helpers all read or write, and world must be assigned before they run because
 * the sensing methods dereference it.
 */
package mellatix.classic.kingbomber.enemy;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.GameWorld;

/**
 * Positions are in tile units: casting or rounding a coordinate gives the grid column or row used
 * to index world.tiles and to compare with the player.
 */
public abstract class NpcBase {
    /**
     * Side length of the bounds built in the constructor, and the scale for the probe offsets in
     * checkEntityCollisions and the contact radius in isNearPlayer; since it is a static that can
     * be reassigned, a change affects all NPCs, though existing bounds keep their size.
     */
    public static float unitSize = .9f;
    /**
     * Not set by this class; the subclass constructors assign it, and the sensing methods
     * dereference it.
     */
    protected GameWorld world;
    protected int health = 0;
    /**
     * Lower-left corner of the NPC in tile units; replaced in the constructor by the caller's
     * vector.
     */
    public Vector2 position = new Vector2();
    protected Rectangle bounds = new Rectangle();
    Vector2 scratchVector = new Vector2();
    /**
     * Units per second; the subclasses add velocity times delta to position on each update.
     */
    Vector2 velocity = new Vector2();
    public float animTime = 0f;
    protected String name = "NpcBase";
    /**
     * The subclasses run think only while this is NONE.
     */
    protected State state;
    public Direction direction;


    public NpcBase(Vector2 position) {
        // The caller's vector becomes the position itself, so later movement mutates that same
        // object.
        this.position = position;
        this.bounds.width = unitSize;
        this.bounds.height = unitSize;
        this.state = State.NONE;
        this.direction = Direction.NONE;
    }

    /**
     * Reads the 3x3 grid block around the current cell. When the cell ahead is blocked and the NPC
     * has moved past buffer inside its cell, it picks a new direction. Rows are read as row - i,
     * so obstacles[0] is grid row row + 1 (the UP side) and obstacles[2] is row - 1.
     */
    private void avoidObstacles(boolean passWalls, float delta, float speed) {
        // Snapshot of the neighbourhood: index [i + 1][j + 1] holds the tile at row - i, column
        // col + j.
        int[][] obstacles = new int[3][3];

        // Truncation gives the cell that holds the lower-left corner; the fractional parts,
        // measured against buffer below, tell how far into that cell the NPC is.
        int col = (int) getPosition().x;
        int row = (int) getPosition().y;

        // At the grid edge, row - i or col + j falls outside world.tiles and the read throws,
        // which avoidSafely swallows, so no avoidance happens that frame.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                // With passWalls true, grid value 2 counts as open; otherwise it counts as 1. Other
                // values are copied unchanged, and only 1 blocks below.
                obstacles[i + 1][j + 1] = world.tiles[row - i][col + j] == 2 ? passWalls ? 0 : 1 : world.tiles[row - i][col + j];
            }
        }

        // Stays true unless a turn is made in this call.
        boolean flag = true;
        // With no heading, a pick is forced first so the tests below have a direction to check.
        if (direction == Direction.NONE) {
            chooseDirection(true);
        }
        // Scales with frame time and speed. For example, delta = 0.016 and speed = 2.5 give 0.5 *
        // 0.016 * 2.5 * 4 = 0.08 of a cell.
        float buffer = .5f * delta * speed * 4;


        // Going up, it tests once the NPC is more than buffer into its cell: the tile above, or,
        // when x also sticks past buffer into the next column, the tile above-right. Example: at
        // (3.3, 5.2) with buffer 0.08 it reads tiles[6][3] and tiles[6][4].
        if (direction == Direction.UP && getPosition().y - row > buffer && (obstacles[0][1] == 1 || obstacles[0][2] == 1 && getPosition().x - col > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        // Going down, the test applies only while the NPC is within buffer of its cell's bottom
        // edge, and looks at the tile below and, when straddling columns, the tile below-right.
        if (direction == Direction.DOWN && getPosition().y - row < buffer && (obstacles[2][1] == 1 || obstacles[2][2] == 1 && getPosition().x - col > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        // Going right: the tile to the right, or the tile up-right when y sticks past buffer into
        // the row above.
        if (
            direction == Direction.RIGHT && getPosition().x - col > buffer && (obstacles[1][2] == 1 || obstacles[0][2] == 1 && getPosition().y - row > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        // Going left applies only within buffer of the cell's left edge; it checks the tile to the
        // left, or the tile up-left when straddling rows.
        if (
            direction == Direction.LEFT && getPosition().x - col < buffer && (obstacles[1][0] == 1 || obstacles[0][0] == 1 && getPosition().y - row > buffer)) {
            chooseDirection(true);
            flag = false;
        }

        // After any turn, the four tests are rerun on the same snapshot against the new heading;
        // because the ifs above run in sequence, one call may already have re-picked more than
        // once.
        if (!flag) {
            // flag ends false if the new heading still fails any of the four tests.
            flag = !(direction == Direction.UP && getPosition().y - row > buffer && (obstacles[0][1] == 1 || obstacles[0][2] == 1 && getPosition().x - col > buffer));
            flag = (!(direction == Direction.DOWN && getPosition().y - row < buffer && (obstacles[2][1] == 1 || obstacles[2][2] == 1 && getPosition().x - col > buffer))) ? flag : false;
            flag = (!(direction == Direction.RIGHT && getPosition().x - col > buffer && (obstacles[1][2] == 1 || obstacles[0][2] == 1 && getPosition().y - row > buffer))) ? flag : false;
            flag = (!(direction == Direction.LEFT && getPosition().x - col < buffer && (obstacles[1][0] == 1 || obstacles[0][0] == 1 && getPosition().y - row > buffer))) ? flag : false;

            // A heading that is still blocked is dropped: velocity is zeroed and direction set to
            // NONE, so the next call starts with a forced pick at the top.
            if (!flag) {
                stopMoving();
                direction = Direction.NONE;
            }
        }
    }


    public float getAnimTime() {
        return animTime;
    }


    /**
     * Steers toward the player when they share a rounded column or row: if the NPC is already
     * aligned with the grid on the cross axis it heads straight at the player, otherwise it first
     * slides along the cross axis toward the rounded cell. Each branch sets only one velocity
     * component, so the caller zeroes velocity first, as think does with stopMoving.
     */
    public void turnAtIntersection(float delta, float speed) {
        // Rounding, unlike the truncation in avoidObstacles, picks the nearest cell.
        int playerX = Math.round(world.getPlayer().getPosition().x);
        int playerY = Math.round(world.getPlayer().getPosition().y);

        int x = Math.round(getPosition().x);
        int y = Math.round(getPosition().y);

        float buffer = .5f * delta * speed * 4;

        if (playerX == x) {
            // Example with buffer 0.08: x = 5.03 has fraction 0.03 and counts as aligned, so it
            // turns vertically; playerY equal to y lands in the DOWN branch.
            if (isNearTileX(buffer)) {
                if (playerY > y) {
                    direction = Direction.UP;
                    getVelocity().y = speed;
                } else {
                    direction = Direction.DOWN;
                    getVelocity().y = -speed;
                }
            } else {
                // Not aligned: x = 5.3 rounds to 5 and moves LEFT back toward it, while x = 4.7
                // rounds to 5 and moves RIGHT.
                if ((getPosition().x - x) > 0) {
                    direction = Direction.LEFT;
                    getVelocity().x = -speed;
                }
                if (getPosition().x - x < 0) {
                    direction = Direction.RIGHT;
                    getVelocity().x = speed;
                }


            }
        }
        // When both the column and the row match, this block runs second, so its direction is the
        // one kept.
        if (playerY == y) {
            if (isNearTileY(buffer)) {
                if (playerX > x) {
                    direction = Direction.RIGHT;
                    getVelocity().x = speed;
                } else {
                    direction = Direction.LEFT;
                    getVelocity().x = -speed;
                }
            } else {
                // Same sliding step on y: above the rounded row moves DOWN, below it moves UP.
                if ((getPosition().y - y) > 0) {
                    direction = Direction.DOWN;
                    getVelocity().y = -speed;
                }
                if (getPosition().y - y < 0) {
                    direction = Direction.UP;
                    getVelocity().y = speed;
                }
            }
        }

    }


    public void setState(State s) {
        state = s;
    }

    /**
     * Callers pass true when the current heading is blocked or unset, and false when think picks a
     * new heading on its wander timer.
     */
    public abstract void chooseDirection(boolean blocked);


    /**
     * Runs avoidObstacles and discards any exception, so a failed tile lookup skips avoidance for
     * that frame instead of propagating into update.
     */
    protected void avoidSafely(boolean passWalls, float delta, float speed) {
        try {
            avoidObstacles(passWalls, delta, speed);
        } catch (Exception e) {
            // failed grid lookups are ignored
        }
    }


    /**
     * Returns the live vector, not a copy; changes to it move the NPC.
     */
    public Vector2 getPosition() {
        return position;
    }


    public int getHealth() {
        return health;
    }


    public String getName() {
        return name;
    }

    /**
     * Its x and y are copied from position by the subclasses' update after each move.
     */
    public Rectangle getBounds() {
        return bounds;
    }


    public Vector2 getVelocity() {
        return velocity;
    }

    public State getState() {
        return state;
    }


    /**
     * Compares the fractional part of position.x with buffer. Casting truncates toward zero, so
     * negative positions always give true.
     */
    public boolean isNearTileX(float buffer) {
        return getPosition().x - (int) getPosition().x < buffer;
    }

    /**
     * Same test on y, used for sliding along rows in turnAtIntersection.
     */
    public boolean isNearTileY(float buffer) {
        return getPosition().y - (int) getPosition().y < buffer;
    }


    /**
     * Leaves direction as it is, so a stopped NPC can still report a heading.
     */
    protected void stopMoving() {

        getVelocity().x = 0f;
        getVelocity().y = 0f;
    }

    /**
     * For each bomb, probes one point just ahead of the NPC in its heading and re-picks if that
     * point lies inside the bomb's square from position to position + Bomb.scale. With unitSize
     * 0.9 the UP probe sits at (x + 0.36, y + 0.99). Since direction can change inside the loop,
     * one call may re-pick more than once.
     */
    protected void checkEntityCollisions() {
        for (Bomb bomb : world.getBombs()) {
            if (direction == Direction.UP && position.y + 1.1 * unitSize > bomb.position.y && position.y + 1.1 * unitSize < bomb.position.y + Bomb.scale && position.x + 0.4 * unitSize > bomb.position.x && position.x + 0.4f * unitSize < bomb.position.x + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.DOWN && position.y - 0.2 * unitSize > bomb.position.y && position.y - 0.2 * unitSize < bomb.position.y + Bomb.scale && position.x + 0.4 * unitSize > bomb.position.x && position.x + 0.4f * unitSize < bomb.position.x + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.RIGHT && position.y + 0.4 * unitSize > bomb.position.y && position.y + 0.4 * unitSize < bomb.position.y + Bomb.scale && position.x + 1.1 * unitSize > bomb.position.x && position.x + 1.1 * unitSize < bomb.position.x + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.LEFT && position.y + 0.4 * unitSize > bomb.position.y && position.y + 0.4 * unitSize < bomb.position.y + Bomb.scale && position.x - 0.1 * unitSize > bomb.position.x && position.x - 0.1 * unitSize < bomb.position.x + Bomb.scale) {
                chooseDirection(true);
            }
        }
    }

    /**
     * True only when the NPC shares a rounded column or row with the player and no brick or bomb
     * lies strictly between them on that line; a blocker matches by its rounded coordinate on the
     * shared axis and its raw coordinate on the other. Example: NPC cell (3, 2), player (3, 7) and
     * a brick at (3, 5) give false.
     */
    protected boolean isPathClear() {
        boolean pathClear = false;
        int playerX = Math.round(world.getPlayer().getPosition().x);
        int playerY = Math.round(world.getPlayer().getPosition().y);

        int x = Math.round(getPosition().x);
        int y = Math.round(getPosition().y);

        if (playerX == x || playerY == y) {
            pathClear = true;

            for (Brick wall : world.getBricks()) {
                if (Math.round(wall.getPosition().x) == x && (wall.getPosition().y > y && wall.getPosition().y < playerY || wall.getPosition().y < y && wall.getPosition().y > playerY)) {
                    pathClear = false;
                    break;
                }
                if (Math.round(wall.getPosition().y) == y && (wall.getPosition().x > x && wall.getPosition().x < playerX || wall.getPosition().x < x && wall.getPosition().x > playerX)) {
                    pathClear = false;
                    break;
                }
            }

            for (Bomb bomb : world.getBombs()) {
                // Same two line tests as for bricks, joined into one condition.
                if (Math.round(bomb.getPosition().x) == x && (bomb.getPosition().y > y && bomb.getPosition().y < playerY || bomb.getPosition().y < y && bomb.getPosition().y > playerY) || Math.round(bomb.getPosition().y) == y && (bomb.getPosition().x > x && bomb.getPosition().x < playerX || bomb.getPosition().x < x && bomb.getPosition().x > playerX)) {
                    pathClear = false;
                    break;
                }
            }
        }
        return pathClear;

    }

    /**
     * All three must hold: bounds overlap the rectangle from getDrawPosition, the world's
     * playerImmune flag is off, and the distance between positions is under unitSize / 2, which is
     * 0.45 by default; an offset of (0.3, 0.3) gives about 0.42 and counts.
     */
    protected boolean isNearPlayer() {
        return bounds.overlaps(world.getPlayer().getDrawPosition()) && !world.playerImmune && (Math.sqrt(((world.getPlayer().getPosition().x - position.x) * (world.getPlayer().getPosition().x - position.x)) + ((world.getPlayer().getPosition().y - position.y) * (world.getPlayer().getPosition().y - position.y))) < unitSize / 2f);
    }

    /**
     * Called once per frame with the elapsed seconds; the subclasses here also advance position by
     * velocity times delta.
     */
    public abstract void update(float delta);
}
