package mellatix.classic.kingbomber.enemy;

import com.badlogic.gdx.math.h;
import com.badlogic.gdx.math.i;

import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.GameWorld;

/**
 * Shared grid movement, chasing and collision logic for enemies. Subclasses supply the speed, the
 * direction choice and the per-frame update.
 */
public abstract class NpcBase {
    /**
     * Static, so one edge length applies to every NPC's bounds and collision probes.
     */
    public static float unitSize = .9f;
    protected GameWorld world;
    protected int health = 0;
    public i position = new i();
    protected h bounds = new h();
    i scratchVector = new i();
    i velocity = new i();
    public float animTime = 0f;
    protected String name = "NpcBase";
    protected State state;
    public Direction direction;


    /**
     * State and direction both start as NONE, so the first avoidance pass picks a direction before
     * any blocking test.
     */
    public NpcBase(i position) {
        this.position = position;
        this.bounds.e = unitSize;
        this.bounds.f = unitSize;
        this.state = State.NONE;
        this.direction = Direction.NONE;
    }

    /**
     * Reads the 3x3 grid block around the current cell. When the cell ahead is blocked and the NPC
     * has moved past buffer inside its cell, it picks a new direction. Rows are read as row - i,
     * so obsticles[0] is grid row row + 1 (the UP side) and obsticles[2] is row - 1.
     */
    private void avoidObstacles(boolean isAvoid, float b, float speed) {
        int[][] obsticles = new int[3][3];

        int col = (int) getPosition().g;
        int row = (int) getPosition().h;

        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                // With isAvoid true, grid value 2 counts as open; otherwise it counts as 1. Other
                // values are copied unchanged, and only 1 blocks below.
                obsticles[i + 1][j + 1] = world.grid[row - i][col + j] == 2 ? isAvoid ? 0 : 1 : world.grid[row - i][col + j];
            }
        }

        boolean flag = true;
        // With direction NONE none of the four checks can match, so a direction is chosen first.
        if (direction == Direction.NONE) {
            chooseDirection(true);
        }
        // Scales with frame time and speed. For example, b = 0.016 and speed = 2.5 give 0.5 *
        // 0.016 * 2.5 * 4 = 0.08 of a cell.
        float buffer = .5f * b * speed * 4;


        // && binds tighter than ||, so the corner cell only counts once the NPC is also past
        // buffer on the other axis.
        if (direction == Direction.UP && getPosition().h - row > buffer && (obsticles[0][1] == 1 || obsticles[0][2] == 1 && getPosition().g - col > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        if (direction == Direction.DOWN && getPosition().h - row < buffer && (obsticles[2][1] == 1 || obsticles[2][2] == 1 && getPosition().g - col > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        if (
            direction == Direction.RIGHT && getPosition().g - col > buffer && (obsticles[1][2] == 1 || obsticles[0][2] == 1 && getPosition().h - row > buffer)) {
            chooseDirection(true);
            flag = false;
        }
        if (
            direction == Direction.LEFT && getPosition().g - col < buffer && (obsticles[1][0] == 1 || obsticles[0][0] == 1 && getPosition().h - row > buffer)) {
            chooseDirection(true);
            flag = false;
        }

        // Re-tests the newly chosen direction with the same rules. If it is still blocked, the NPC
        // stops and direction is cleared, so the next call chooses again.
        if (!flag) {
            flag = (!(direction == Direction.UP && getPosition().h - row > buffer && (obsticles[0][1] == 1 || obsticles[0][2] == 1 && getPosition().g - col > buffer))) ? true : false;
            flag = (!(direction == Direction.DOWN && getPosition().h - row < buffer && (obsticles[2][1] == 1 || obsticles[2][2] == 1 && getPosition().g - col > buffer))) ? flag : false;
            flag = (!(direction == Direction.RIGHT && getPosition().g - col > buffer && (obsticles[1][2] == 1 || obsticles[0][2] == 1 && getPosition().h - row > buffer))) ? flag : false;
            flag = (!(direction == Direction.LEFT && getPosition().g - col < buffer && (obsticles[1][0] == 1 || obsticles[0][0] == 1 && getPosition().h - row > buffer))) ? flag : false;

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
     * Steers toward the player when both share a rounded column or row. Only the velocity
     * component of the new axis is set; callers stop the NPC first.
     */
    public void turnAtIntersection(float b, float speed) {
        int placeX = Math.round(world.getPlayer().getPosition().g);
        int placeY = Math.round(world.getPlayer().getPosition().h);

        int x = Math.round(getPosition().g);
        int y = Math.round(getPosition().h);

        float buffer = .5f * b * speed * 4;

        // In the same column, the NPC moves vertically only when close to the lower edge of its
        // tile. Otherwise it first steps horizontally toward the rounded column.
        if (placeX == x) {
            if (isNearTileX(buffer)) {
                if (placeY > y) {
                    direction = Direction.UP;
                    getVelocity().h = speed;
                } else {
                    direction = Direction.DOWN;
                    getVelocity().h = -speed;
                }
            } else {
                // At an exact whole position neither branch runs and velocity is left as it was.
                if ((getPosition().g - x) > 0) {
                    direction = Direction.LEFT;
                    getVelocity().g = -speed;
                }
                if (getPosition().g - x < 0) {
                    direction = Direction.RIGHT;
                    getVelocity().g = speed;
                }


            }
        }
        // Runs after the column block, so on the player's own tile this overwrites direction while
        // any vertical velocity set above stays.
        if (placeY == y) {
            if (isNearTileY(buffer)) {
                if (placeX > x) {
                    direction = Direction.RIGHT;
                    getVelocity().g = speed;
                } else {
                    direction = Direction.LEFT;
                    getVelocity().g = -speed;
                }
            } else {
                if ((getPosition().h - y) > 0) {
                    direction = Direction.DOWN;
                    getVelocity().h = -speed;
                }
                if (getPosition().h - y < 0) {
                    direction = Direction.UP;
                    getVelocity().h = speed;
                }
            }
        }

    }


    public void setState(State s) {
        state = s;
    }

    /**
     * Base code always passes true (movement blocked); subclasses pass false for a voluntary
     * wander turn.
     */
    public abstract void chooseDirection(boolean b);


    /**
     * The grid is read before any direction change, so a lookup that throws leaves movement as it
     * was.
     */
    protected void avoidSafely(boolean isAvoid, float b, float speed) {
        try {
            avoidObstacles(isAvoid, b, speed);
        } catch (Exception e) {
            // failed grid lookups are ignored
        }
    }


    public i getPosition() {
        return position;
    }


    public int getHealth() {
        return health;
    }


    public String getName() {
        return name;
    }

    public h getBounds() {
        return bounds;
    }


    public i getVelocity() {
        return velocity;
    }

    public State getState() {
        return state;
    }


    /**
     * Compares the fractional part of position.g with b. Casting truncates toward zero, so
     * negative positions always give true.
     */
    public boolean isNearTileX(float b) {
        return getPosition().g - (int) getPosition().g < b;
    }

    public boolean isNearTileY(float b) {
        return getPosition().h - (int) getPosition().h < b;
    }


    /**
     * Direction is left unchanged.
     */
    protected void stopMoving() {

        getVelocity().g = 0f;
        getVelocity().h = 0f;
    }

    /**
     * For each bomb, tests a probe point ahead of the NPC in its direction against the bomb's
     * square of side Bomb.scale. Probes sit 1.1 units ahead for UP and RIGHT, 0.2 below for DOWN
     * and 0.1 left for LEFT, offset 0.4 across. Several bombs can trigger several turns in one
     * frame.
     */
    protected void checkEntityCollisions() {
        for (Bomb entity : world.getBombs()) {
            if (direction == Direction.UP && position.h + 1.1 * unitSize > entity.position.h && position.h + 1.1 * unitSize < entity.position.h + Bomb.scale && position.g + 0.4 * unitSize > entity.position.g && position.g + 0.4f * unitSize < entity.position.g + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.DOWN && position.h - 0.2 * unitSize > entity.position.h && position.h - 0.2 * unitSize < entity.position.h + Bomb.scale && position.g + 0.4 * unitSize > entity.position.g && position.g + 0.4f * unitSize < entity.position.g + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.RIGHT && position.h + 0.4 * unitSize > entity.position.h && position.h + 0.4 * unitSize < entity.position.h + Bomb.scale && position.g + 1.1 * unitSize > entity.position.g && position.g + 1.1 * unitSize < entity.position.g + Bomb.scale) {
                chooseDirection(true);
            }
            if (direction == Direction.LEFT && position.h + 0.4 * unitSize > entity.position.h && position.h + 0.4 * unitSize < entity.position.h + Bomb.scale && position.g - 0.1 * unitSize > entity.position.g && position.g - 0.1 * unitSize < entity.position.g + Bomb.scale) {
                chooseDirection(true);
            }
        }
    }

    /**
     * True only when the NPC shares the player's rounded column or row and no brick or bomb lies
     * strictly between them on that line. Objects at either end do not block.
     */
    protected boolean isPathClear() {
        boolean takeToGo = false;
        int placeX = Math.round(world.getPlayer().getPosition().g);
        int placeY = Math.round(world.getPlayer().getPosition().h);

        int x = Math.round(getPosition().g);
        int y = Math.round(getPosition().h);

        if (placeX == x || placeY == y) {
            takeToGo = true;

            for (Brick wall : world.getBricks()) {
                if (Math.round(wall.getPosition().g) == x && (wall.getPosition().h > y && wall.getPosition().h < placeY || wall.getPosition().h < y && wall.getPosition().h > placeY)) {
                    takeToGo = false;
                    break;
                }
                if (Math.round(wall.getPosition().h) == y && (wall.getPosition().g > x && wall.getPosition().g < placeX || wall.getPosition().g < x && wall.getPosition().g > placeX)) {
                    takeToGo = false;
                    break;
                }
            }

            for (Bomb bomb : world.getBombs()) {
                if (Math.round(bomb.getPosition().g) == x && (bomb.getPosition().h > y && bomb.getPosition().h < placeY || bomb.getPosition().h < y && bomb.getPosition().h > placeY) || Math.round(bomb.getPosition().h) == y && (bomb.getPosition().g > x && bomb.getPosition().g < placeX || bomb.getPosition().g < x && bomb.getPosition().g > placeX)) {
                    takeToGo = false;
                    break;
                }
            }
        }
        return takeToGo;

    }

    /**
     * Needs overlapping bounds, a player that is not immune, and centres closer than half a unit
     * (0.45 with unitSize 0.9).
     */
    protected boolean isNearPlayer() {
        return bounds.a(world.getPlayer().getBounds()) && !world.playerImmune && (Math.sqrt(((world.getPlayer().getPosition().g - position.g) * (world.getPlayer().getPosition().g - position.g)) + ((world.getPlayer().getPosition().h - position.h) * (world.getPlayer().getPosition().h - position.h))) < unitSize / 2f);
    }

    public abstract void update(float delta);
}
