/*
 * Runs TickTask by hand on a Game whose level is a fresh world and checks the tick count and what
 * happens at set counts. While GameLogic.paused is set, a run neither counts nor acts; each test
 * clears the flag again. On a normal stage the player is expected to start dying at tick 200, and
 * on a cleared stage with a door, Ballooms come out at the door and the player wins at tick 30.
 */
package mellatix.classic.kingbomber.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mellatix.classic.kingbomber.Play;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.logic.GameLogic;
import mellatix.classic.kingbomber.powerup.DoorPickup;

/** The stage timer: 200 seconds for a stage, 30 once it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class TickTaskTest {
    private GameWorld world;
    private Game game;

    @Before
    public void setUp() {
        world = new Play().newWorld();
        game = new Game();
        // TickTask reaches the world through game.level, so it is set before any run.
        game.level = world;
    }

    @Test
    public void timeUpKillsThePlayerOnItsCell() {
        new TickTask(game).run();
        assertEquals(1, game.ticks);
        world.getPlayer().getPosition().set(6, 8);
        // From 199, a paused run stays at 199 and the player lives; the unpaused run reaches 200
        // and the player is DYING.
        game.ticks = 199;
        GameLogic.paused = true;
        new TickTask(game).run();
        assertEquals(199, game.ticks);
        assertFalse(world.getPlayer().isDying());
        GameLogic.paused = false;
        new TickTask(game).run();
        assertEquals(200, game.ticks);
        assertEquals(PlayerState.DYING, world.getPlayer().getState());
    }

    @Test
    public void aClearedStageLetsBalloomsOutAndEndsWon() {
        world.getItems().add(new DoorPickup(new Vector2(3, 9)));
        world.cleared = true;
        // From 2, one run brings two enemies out at the door cell (3, 9), and the next run adds
        // none.
        game.ticks = 2;
        new TickTask(game).run();
        assertEquals(2, world.getEnemyCount());
        assertEquals(new Vector2(3, 9), world.getEnemies().first().getPosition());
        new TickTask(game).run();
        assertEquals(2, world.getEnemyCount());
        // paused on a multiple of 3, the door stays shut
        game.ticks = 6;
        GameLogic.paused = true;
        new TickTask(game).run();
        GameLogic.paused = false;
        assertEquals(2, world.getEnemyCount());
        // From 29, the next run reaches 30 and is expected to win the stage and set game.ended.
        game.ticks = 29;
        new TickTask(game).run();
        assertEquals(PlayerState.WON, world.getPlayer().getState());
        assertTrue(game.ended);
    }
}
