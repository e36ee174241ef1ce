/*
 * Checks how a Player reacts to pickups, blocking cells and damage, driving it with single 0.016 s
 * updates on a world that Play.newWorld builds fresh before each test. Pickups are dropped on the
 * player's cell and taken within one update. Walking is done frame by frame, with the held
 * direction and the move delta set by hand each time. The death test waits real time through
 * Play.sleep between the states it checks.
 */
package mellatix.classic.kingbomber.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mellatix.classic.kingbomber.Play;
import mellatix.classic.kingbomber.enemy.BalloomEnemy;
import mellatix.classic.kingbomber.logic.GameLogic;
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
import mellatix.classic.kingbomber.timer.Game;

/** Pickups, walking through bricks and bombs, and the death sequence. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private GameWorld world;
    private Player player;

    @Before
    public void setUp() {
        // The player comes from the world it acts on, so the pickups and bricks each test adds to
        // that world are what the player's update sees.
        world = new Play().newWorld();
        player = world.getPlayer();
    }

    /**
     * Adds the item, runs one player update so the player can take it, then removes it by identity
     * so later updates and later takes never meet it again; the item is returned so its state can
     * be checked.
     */
    private HiddenObject take(HiddenObject item) {
        world.getItems().add(item);
        player.update(0.016f);
        world.getItems().removeValue(item, true);
        return item;
    }

    @Test
    public void eachPowerUpTakesEffectWhenWalkedOnto() {
        // Every pickup goes on (1, 11), the cell the player is on after setUp; the blocked walk in
        // the wall test also stays at x 1.
        Vector2 here = new Vector2(1, 11);
        assertEquals(ItemState.TAKEN, take(new FlamePickup(here)).state);
        // A single flame pickup is expected to leave power at 2, and a single bomb pickup to leave
        // the bomb limit at 2.
        assertEquals(2, world.power);
        take(new BombPickup(here));
        assertEquals(2, world.bombLimit);
        take(new SpeedPickup(here));
        assertEquals(3.6f, player.getSpeed(), 0.001f);
        take(new DetonatorPickup(here));
        assertTrue(world.detonator);
        take(new FlamePassPickup(here));
        assertTrue(player.flamePass);

        // The mystery pickup goes through GameLogic rather than take: after two logic updates the
        // test expects it gone from the items and world.countdown switched on.
        GameLogic logic = new GameLogic(world, new Game());
        world.getItems().add(new MysteryPickup(here));
        logic.update(0.016f);
        logic.update(0.016f);
        assertTrue(world.countdown);
        assertTrue(world.getItems().isEmpty());
        logic.stopTimer();
    }

    @Test
    public void wallPassWalksThroughSoftBricksAndBombPassThroughBombs() {
        Play.softBrick(world, 2, 11);
        // With a soft brick on the next cell, 40 frames, which is 0.64 s of game time, leave x
        // within 0.1 of 1.
        walkRight(40);
        assertEquals(1f, player.getPosition().x, 0.1f);
        take(new WallPassPickup(new Vector2(1, 11)));
        // After wall pass, 10 frames (0.16 s) are enough to carry the player past x 1.3.
        walkRight(10);
        assertTrue(player.getPosition().x > 1.3f);

        // getPosition gives the vector the player moves by, so setting it puts the player back on
        // (1, 11) for the bomb case.
        player.getPosition().set(1, 11);
        world.addBomb(2, 11, false);
        walkRight(40);
        assertEquals(1f, player.getPosition().x, 0.1f);
        take(new BombPassPickup(new Vector2(1, 11)));
        walkRight(10);
        assertTrue(player.getPosition().x > 1.3f);
    }

    private void walkRight(int frames) {
        for (int i = 0; i < frames; i++) {
            // Both the held direction and a full-speed delta are set before every update, so each
            // of the frames moves at the player's current speed.
            player.setDirectionHeld(Direction.RIGHT, true);
            player.getMoveDelta().set(player.getSpeed(), 0);
            player.update(0.016f);
        }
    }

    @Test
    public void pickupsWaitForTheirBrickAndTheDoorForTheLastEnemy() {
        // tiles is indexed row first, so [11][1] is the pickup's cell; with value 2 there, the
        // test expects the flame pickup to stay NONE, and the tile is set back to 0 before the
        // door check on the same cell.
        world.tiles[11][1] = 2;
        HiddenObject flame = take(new FlamePickup(new Vector2(1, 11)));
        assertEquals(ItemState.NONE, flame.state);
        world.tiles[11][1] = 0;

        // One live enemy keeps the player from winning while standing on the door; once the enemy
        // list is empty, the next update gives WON.
        world.getEnemies().add(new BalloomEnemy(world, new Vector2(9, 5)));
        world.getItems().add(new DoorPickup(new Vector2(1, 11)));
        player.update(0.016f);
        assertFalse(player.getState() == PlayerState.WON);
        world.getEnemies().clear();
        player.update(0.016f);
        assertEquals(PlayerState.WON, player.getState());
    }

    @Test
    public void deathRunsDyingThenDying2ThenDead() {
        // While invincible is set, setState(DYING) leaves the player IDLE.
        world.invincible = true;
        player.setState(PlayerState.DYING);
        assertEquals(PlayerState.IDLE, player.getState());
        world.invincible = false;
        player.setState(PlayerState.DYING);
        assertEquals(PlayerState.DYING, player.getState());
        // A copy is needed because getPosition returns the live vector, which would change along
        // with the player.
        Vector2 at = new Vector2(player.getPosition());
        // A move delta of 3 while DYING must leave the position as it was.
        player.getMoveDelta().set(3, 0);
        player.update(0.016f);
        assertEquals(at, player.getPosition());
        // DYING2 is expected 1300 ms after the hit, and DEAD after a further 3300 ms, so the whole
        // sequence is checked over about 4.6 s of waiting.
        Play.sleep(1300);
        assertEquals(PlayerState.DYING2, player.getState());
        // a second hit does not start the sequence again
        player.setState(PlayerState.DYING);
        assertEquals(PlayerState.DYING2, player.getState());
        Play.sleep(3300);
        assertEquals(PlayerState.DEAD, player.getState());
    }
}
