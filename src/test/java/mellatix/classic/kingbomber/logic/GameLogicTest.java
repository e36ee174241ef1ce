/*
 * Checks what GameLogic.update does with bombs already set to BOOM: which enemies, bombs, bricks,
 * items and the player the flames reach, how arms are cut or capped, and what finished flames
 * remove. Each test starts from newStage, which builds a world and a logic, calls releaseAll and
 * zeroes the static score, so no points carry over. Bombs are put straight into the world by boom,
 * which skips the placement rules that the placeBomb test checks on its own. The countdown test
 * calls CooldownTask directly with the static GameLogic.paused flag, and the test leaves that flag
 * false when it ends.
 */
package mellatix.classic.kingbomber.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mellatix.classic.kingbomber.Play;
import mellatix.classic.kingbomber.enemy.BalloomEnemy;
import mellatix.classic.kingbomber.enemy.NpcBase;
import mellatix.classic.kingbomber.enemy.State;
import mellatix.classic.kingbomber.entity.Anchor;
import mellatix.classic.kingbomber.entity.AnchoredSprite;
import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.BombState;
import mellatix.classic.kingbomber.entity.BrickState;
import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.Explosion;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.powerup.DoorPickup;
import mellatix.classic.kingbomber.powerup.HiddenObject;
import mellatix.classic.kingbomber.powerup.SpeedPickup;
import mellatix.classic.kingbomber.timer.Game;

/** Blast reach and shielding, chains, flame shapes and what flames destroy. */
@RunWith(RobolectricTestRunner.class)
public class GameLogicTest {
    private Play play;
    private GameWorld world;
    private GameLogic logic;

    @Before
    public void setUp() {
        play = new Play();
        newStage();
    }

    /**
     * newStage is also used halfway through tests, so each case of a test gets its own world and
     * logic.
     */
    private void newStage() {
        world = play.newWorld();
        logic = new GameLogic(world, new Game());
        logic.releaseAll();
        // GameWorld.score is static, so it would keep points from earlier tests or stages without
        // this reset.
        GameWorld.score = 0;
    }

    /**
     * The bomb is built already in BOOM, so the next logic.update explodes it without a fuse.
     */
    private Bomb boom(int x, int y, int power) {
        Bomb bomb = new Bomb(new Vector2(x, y), false, power);
        bomb.setState(BombState.BOOM);
        world.getBombs().add(bomb);
        return bomb;
    }

    private NpcBase enemy(int x, int y) {
        NpcBase enemy = new BalloomEnemy(world, new Vector2(x, y));
        world.getEnemies().add(enemy);
        return enemy;
    }

    @Test
    public void enemiesInReachDieOnceAndScoreTheirHealth() {
        // Bomb at (5, 9) with power 2: (7, 9) and (5, 11) are two cells away and die, (8, 9) is
        // three away, and (3, 9) is behind the soft brick at (4, 9).
        NpcBase right = enemy(7, 9);
        NpcBase beyond = enemy(8, 9);
        NpcBase up = enemy(5, 11);
        NpcBase shielded = enemy(3, 9);
        Play.softBrick(world, 4, 9);
        boom(5, 9, 2);
        logic.update(0.016f);
        assertEquals(State.DYING, right.getState());
        assertEquals(State.DYING, up.getState());
        assertEquals(State.NONE, beyond.getState());
        assertEquals(State.NONE, shielded.getState());
        // Two dying Ballooms give 200 points, so each is expected to score 100.
        assertEquals(200, GameWorld.score);
        // the flames stay, but a dying enemy scores once
        logic.update(0.016f);
        assertEquals(200, GameWorld.score);
    }

    @Test
    public void flamesKillThePlayerUnlessShieldedOrProtected() {
        // (5, 10) is one cell up from the bomb at (5, 9); each later case uses the same blast and
        // changes only one thing: a soft brick between, the countdown, or flame pass.
        world.getPlayer().getPosition().set(5, 10);
        boom(5, 9, 2);
        logic.update(0.016f);
        assertEquals(PlayerState.DYING, world.getPlayer().getState());

        newStage();
        world.getPlayer().getPosition().set(5, 11);
        Play.softBrick(world, 5, 10);
        boom(5, 9, 2);
        logic.update(0.016f);
        assertFalse(world.getPlayer().isDying());

        newStage();
        world.countdown = true;
        world.getPlayer().getPosition().set(5, 10);
        boom(5, 9, 2);
        logic.update(0.016f);
        assertFalse(world.getPlayer().isDying());

        newStage();
        world.getPlayer().setFlamePass(true);
        world.getPlayer().getPosition().set(5, 10);
        boom(5, 9, 2);
        logic.update(0.016f);
        assertFalse(world.getPlayer().isDying());
    }

    @Test
    public void aBlastSetsOffUnshieldedBombsInReach() {
        boom(5, 9, 2);
        // The power-1 bomb at (7, 9) lies within the power-2 reach and is set off; the one at (5,
        // 11) is shielded by the soft brick at (5, 10).
        Bomb chained = new Bomb(new Vector2(7, 9), false, 1);
        Bomb shielded = new Bomb(new Vector2(5, 11), false, 1);
        world.getBombs().add(chained);
        world.getBombs().add(shielded);
        Play.softBrick(world, 5, 10);
        logic.update(0.016f);
        assertEquals(BombState.BOOM, chained.state);
        assertEquals(BombState.NONE, shielded.state);
        // On the next update both exploded bombs have left the bomb list, each leaving one
        // explosion, so only the shielded bomb is left.
        logic.update(0.016f);
        assertEquals(1, world.getBombs().size);
        assertSame(shielded, world.getBombs().first());
        assertEquals(2, world.getExplosions().size);
    }

    @Test
    public void flamesStopAtBricksAndCapFullArms() {
        Play.softBrick(world, 6, 9);
        boom(5, 9, 2);
        logic.update(0.016f);
        Explosion explosion = world.getExplosions().first();
        // middle; left to (3, 9); up to (5, 11); down to (5, 7); right stopped by the soft brick
        assertEquals(7, explosion.getParts().size);
        // Arms that reach their full length of 2 end in a cap anchored LEFT, UP or DOWN, while the
        // arm that meets the brick at once makes no part at all, and that brick moves to
        // DESTROYING.
        assertEquals(Anchor.LEFT, anchorAt(explosion, 3, 9));
        assertEquals(Anchor.UP, anchorAt(explosion, 5, 11));
        assertEquals(Anchor.DOWN, anchorAt(explosion, 5, 7));
        assertEquals(null, anchorAt(explosion, 6, 9));
        for (Brick brick : world.getBricks())
            if (brick.getPosition().epsilonEquals(6, 9))
                assertEquals(BrickState.DESTROYING, brick.getState());

        // a hard brick at (4, 10) and (6, 10) and the wall above (5, 11) stop the arms
        boom(5, 10, 2);
        logic.update(0.016f);
        // Explosions are kept in the order they happen, so index 1 is the second blast.
        explosion = world.getExplosions().get(1);
        assertEquals(4, explosion.getParts().size);
        // Up from (5, 10) the arm stops after one cell, and (5, 11) gets VERTICAL instead of UP;
        // down it reaches (5, 9) and (5, 8), capped DOWN, giving 4 parts with the middle.
        assertEquals(Anchor.VERTICAL, anchorAt(explosion, 5, 11));
        assertEquals(Anchor.DOWN, anchorAt(explosion, 5, 8));
    }

    /**
     * Returns the anchor of the part at the cell, compared within epsilon, or null when no part of
     * the explosion is there.
     */
    private static Anchor anchorAt(Explosion explosion, int x, int y) {
        for (AnchoredSprite part : explosion.getParts())
            if (part.getPosition().epsilonEquals(x, y))
                return (Anchor) Play.field(part, "anchor");
        return null;
    }

    @Test
    public void finishedFlamesDestroyRevealedItemsButNotTheDoor() {
        HiddenObject item = new SpeedPickup(new Vector2(4, 9));
        HiddenObject door = new DoorPickup(new Vector2(6, 9));
        world.getItems().add(item);
        world.getItems().add(door);
        // A power-1 blast reaches (4, 9) and (6, 9) exactly, so both items lie in the flames.
        boom(5, 9, 1);
        logic.update(0.016f);
        // While the flames burn the items stay; only after 700 ms of waiting and two updates, once
        // the explosion is gone, is the speed pickup removed and the door kept.
        assertEquals(2, world.getItems().size);
        Play.sleep(700);
        logic.update(0.016f);
        logic.update(0.016f);
        assertEquals(0, world.getExplosions().size);
        assertEquals(1, world.getItems().size);
        assertSame(door, world.getItems().first());
    }

    @Test
    public void bombsNeedAFreeCellAFreeBombAndALivePlayer() {
        // The first bomb fills the limit of one, so the bomb at (3, 11) is refused.
        logic.placeBomb(1, 11);
        logic.placeBomb(3, 11);
        assertEquals(1, world.getBombs().size);
        world.collectPickup("bombs");
        // With the limit raised, (1, 11) is still refused because a bomb is already there, while
        // (3, 11) is taken and gets power 1.
        logic.placeBomb(1, 11);
        assertEquals(1, world.getBombs().size);
        logic.placeBomb(3, 11);
        assertEquals(2, world.getBombs().size);
        assertEquals(1, world.getBombs().get(1).power);

        newStage();
        world.getPlayer().setState(PlayerState.DYING);
        logic.placeBomb(1, 11);
        assertTrue(world.getBombs().isEmpty());
    }

    @Test
    public void theMysteryCountdownEndsAfterTwentyUnpausedTicks() {
        world.countdown = true;
        // At 19 ticks a paused run must not count, and the next unpaused run reaches 20 and ends
        // the countdown.
        logic.ticks = 19;
        GameLogic.paused = true;
        new CooldownTask(logic).run();
        assertTrue(world.countdown);
        GameLogic.paused = false;
        new CooldownTask(logic).run();
        assertFalse(world.countdown);
    }
}
