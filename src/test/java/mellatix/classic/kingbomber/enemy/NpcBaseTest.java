/*
 * Tests enemy behaviour in a separate, cleared GameWorld from Play.newWorld, with no round
 * running. Each test adds enemies directly and then calls update with 0.016 s steps, or calls
 * single steps such as checkEntityCollisions. The world's player stands on its start cell, (1,
 * 11), and the placements below are measured from there.
 */
package mellatix.classic.kingbomber.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mellatix.classic.kingbomber.Play;
import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

/** Chasing, contact, bombs and walls in the enemies' way, and dying. */
@RunWith(RobolectricTestRunner.class)
public class NpcBaseTest {
    /**
     * Replaced before each test, so enemies, bricks and bombs added in one test do not reach the
     * next.
     */
    private GameWorld world;

    @Before
    public void setUp() {
        world = new Play().newWorld();
    }

    /**
     * Puts the enemy in the world's list as well, so the world sees it, and returns the same
     * object.
     */
    private NpcBase add(NpcBase enemy) {
        world.getEnemies().add(enemy);
        return enemy;
    }

    @Test
    public void chasesThePlayerAlongAClearLineOnly() {
        // An Oneal on the player's row, six cells to the right with nothing between, turns left
        // toward the player within 30 steps.
        NpcBase oneal = add(new OnealNpc(world, new Vector2(7, 11)));
        assertTrue(oneal.isPathClear());
        for (int i = 0; i < 30; i++) oneal.update(0.016f);
        assertEquals(Direction.LEFT, oneal.direction);
        assertTrue(oneal.getPosition().x < 6.5f);

        NpcBase blocked = add(new PassNpc(world, new Vector2(9, 11)));
        // A soft brick between enemy and player blocks the line: at column 8 for the enemy at 9,
        // and at column 3 for the Oneal, now left of 6.5 but still right of the player at 1.
        Play.softBrick(world, 8, 11);
        assertFalse(blocked.isPathClear());
        Play.softBrick(world, 3, 11);
        assertFalse(oneal.isPathClear());
    }

    @Test
    public void touchingThePlayerKillsUnlessImmune() {
        NpcBase doll = add(new DollEnemy(world, new Vector2(1, 11)));
        // The doll is placed on the player's cell; while playerImmune holds, two steps of contact
        // do nothing, and the first step after it is cleared kills.
        world.playerImmune = true;
        doll.update(0.016f);
        doll.update(0.016f);
        assertFalse(world.getPlayer().isDying());
        world.playerImmune = false;
        doll.update(0.016f);
        assertEquals(PlayerState.DYING, world.getPlayer().getState());
    }

    @Test
    public void turnsAtBombsAndWalls() {
        // The Minvo starts 0.8 left of a bomb at (7, 9), moving right at 3.5; after the check it
        // no longer moves right.
        NpcBase minvo = add(new MinvoEnemy(world, new Vector2(6.2f, 9f)));
        minvo.direction = Direction.RIGHT;
        minvo.getVelocity().set(3.5f, 0);
        world.addBomb(7, 9, false);
        minvo.checkEntityCollisions();
        // a new direction, or stopped when the draw named the blocked one
        assertTrue(minvo.getVelocity().x <= 0);

        // the wall at y 0 is below (5, 1)
        NpcBase kondoria = add(new KondoriaEnemy(world, new Vector2(5f, 1.02f)));
        kondoria.direction = Direction.DOWN;
        kondoria.getVelocity().set(0, -1.2f);
        // Called with this step and speed, avoidSafely must leave a direction other than down.
        kondoria.avoidSafely(true, 0.016f, 1.2f);
        assertNotEquals(Direction.DOWN, kondoria.direction);
    }

    @Test
    public void aPontanShutInByBombsStaysOnTheMap() {
        // the player out of its row and column, so that it does not chase
        world.getPlayer().getPosition().set(11, 5);
        // Bombs directly above and below the Pontan at (1, 10) close its column; 300 steps of
        // 0.016, about 4.8 s, must never take it more than 0.5 off column 1.
        world.getBombs().add(new Bomb(new Vector2(1, 11), false, 1));
        world.getBombs().add(new Bomb(new Vector2(1, 9), false, 1));
        NpcBase pontan = add(new PontanNpc(world, new Vector2(1, 10)));
        for (int i = 0; i < 300; i++) {
            pontan.update(0.016f);
            assertEquals(1f, pontan.getPosition().x, 0.5f);
        }
    }

    @Test
    public void wanderersPickANewWayOnlyCloseToACell() {
        // Each enemy is held at x 11.5, halfway between cells, for 55 steps, so its frameCount is
        // not reset there.
        for (NpcBase enemy : new NpcBase[] {add(new KondoriaEnemy(world, new Vector2())), add(new MinvoEnemy(world, new Vector2()))}) {
            for (int i = 0; i < 55; i++) {
                enemy.getPosition().set(11.5f, 5);
                enemy.update(0.016f);
            }
            // 0.08 above row 5 is too far from it, on any column
            enemy.getPosition().set(11, 5.08f);
            enemy.update(0.016f);
            // At 0.08 from the row frameCount stays non-zero, and at 0.02 it is reset to 0, which
            // marks a new way picked; the limit lies between the two.
            assertNotEquals(enemy.getName(), 0, (int) (Integer) Play.field(enemy, "frameCount"));
            enemy.getPosition().set(11, 5.02f);
            enemy.update(0.016f);
            assertEquals(enemy.getName(), 0, (int) (Integer) Play.field(enemy, "frameCount"));
        }
    }

    @Test
    public void dyingEnemiesReachDead() {
        NpcBase[] all = {new BalloomEnemy(world, new Vector2(3, 9)), new OnealNpc(world, new Vector2(3, 9)),
            new DollEnemy(world, new Vector2(3, 9)), new MinvoEnemy(world, new Vector2(3, 9)),
            new KondoriaEnemy(world, new Vector2(3, 9)), new OvapiNpc(world, new Vector2(3, 9)),
            new PassNpc(world, new Vector2(3, 9)), new PontanNpc(world, new Vector2(3, 9))};
        for (NpcBase enemy : all) {
            enemy.setState(State.DYING);
            // Calls to getAnimTime are what move a dying enemy on, so the loop makes up to 100 of
            // them and stops as soon as the state changes; every kind must be DEAD by then.
            for (int i = 0; i < 100 && enemy.getState() == State.DYING; i++) enemy.getAnimTime();
            assertEquals(enemy.getName(), State.DEAD, enemy.getState());
        }
    }
}
