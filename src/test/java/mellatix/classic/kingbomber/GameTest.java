/*
 * Plays rounds through MainActivity on a fixed landscape screen and checks movement, bombs, touch
 * controls, items, enemies, lives, winning, restarting and pausing. Most tests start a round with
 * Play.clearRound, which empties the stage of enemies, soft bricks and items. They then place just
 * what they test and drive the player with held keys or touches for a counted number of 16 ms
 * frames. Timed events such as fuses and the delay after a win use Play.wait, which runs frames
 * for real elapsed time.
 */
package mellatix.classic.kingbomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenbelia.updiem.InputName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import mellatix.classic.kingbomber.enemy.BalloomEnemy;
import mellatix.classic.kingbomber.enemy.DollEnemy;
import mellatix.classic.kingbomber.enemy.KondoriaEnemy;
import mellatix.classic.kingbomber.enemy.MinvoEnemy;
import mellatix.classic.kingbomber.enemy.NpcBase;
import mellatix.classic.kingbomber.enemy.OnealNpc;
import mellatix.classic.kingbomber.enemy.OvapiNpc;
import mellatix.classic.kingbomber.enemy.PassNpc;
import mellatix.classic.kingbomber.enemy.PontanNpc;
import mellatix.classic.kingbomber.enemy.State;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.Player;
import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.gameover.GameOverScreen;
import mellatix.classic.kingbomber.gameover.GameScreen;
import mellatix.classic.kingbomber.logic.GameLogic;
import mellatix.classic.kingbomber.powerup.DoorPickup;
import mellatix.classic.kingbomber.powerup.FlamePickup;

/** The game's jobs, played from MainActivity with keys and touches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameTest {

    /**
     * Movement lasts only while the key is down, so the frame count sets how far the player can
     * go; walls, bricks and bombs cut it short.
     */
    private static void hold(Play play, int code, int frames) {
        play.keyDown(code);
        play.frames(frames);
        play.keyUp(code);
    }

    @Test
    public void arrowKeysAndAliasesMoveUntilABrickOrBomb() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        Player player = world.getPlayer();
        // The player starts at (1, 11); this brick at column 5 is what stops the long push right
        // at column 4.
        Play.softBrick(world, 5, 11);

        // 120 frames is far more than three cells take, so ending at 4 shows the soft brick stops
        // the player.
        hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 120);
        assertEquals(4f, player.getPosition().x, 0.1f);
        // A, S, W and D act as left, down, up and right; 20 frames is enough for one cell here,
        // from 4 to 3.
        hold(play, KeyEvent.KEYCODE_A, 20);
        assertEquals(3f, player.getPosition().x, 0.1f);
        // Up from row 11 is blocked, so y stays at 11; S then goes down to row 10.
        hold(play, KeyEvent.KEYCODE_DPAD_UP, 20);
        assertEquals(11f, player.getPosition().y, 0.1f);
        hold(play, KeyEvent.KEYCODE_S, 20);
        assertEquals(10f, player.getPosition().y, 0.1f);
        // W returns the player to row 11 before the step left to column 2.
        hold(play, KeyEvent.KEYCODE_W, 20);
        hold(play, KeyEvent.KEYCODE_DPAD_LEFT, 20);
        assertEquals(2f, player.getPosition().x, 0.1f);
        // (2, 10) is a hard brick
        hold(play, KeyEvent.KEYCODE_DPAD_DOWN, 30);
        assertEquals(11f, player.getPosition().y, 0.1f);

        // A bomb on (1, 11), beside the player at column 2, blocks the way left just as a brick
        // does; D then runs right until the soft brick stops it at 4 again.
        world.addBomb(1, 11, false);
        hold(play, KeyEvent.KEYCODE_DPAD_LEFT, 30);
        assertEquals(2f, player.getPosition().x, 0.1f);
        hold(play, KeyEvent.KEYCODE_D, 100);
        assertEquals(4f, player.getPosition().x, 0.1f);
    }

    @Test
    public void slidesRoundACornerOntoTheGrid() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        Player player = world.getPlayer();
        // Standing 0.3 off the column while pressing down, the player is pulled onto column 3 and
        // then moves down past 10.5.
        player.getPosition().set(3.3f, 11f);
        hold(play, KeyEvent.KEYCODE_DPAD_DOWN, 30);
        assertEquals(3f, player.getPosition().x, 0.06f);
        assertTrue(player.getPosition().y < 10.5f);
    }

    @Test
    public void aBombExplodesOnItsFourthTickAndBreaksASoftBrick() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        Player player = world.getPlayer();
        // The brick sits next to the bomb's cell so that the blast reaches it.
        Play.softBrick(world, 2, 11);
        // Space drops the bomb on the player's own cell, (1, 11).
        play.key(KeyEvent.KEYCODE_SPACE);
        assertEquals(1, world.getBombs().size);
        assertEquals(new Vector2(1, 11), world.getBombs().first().getPosition());
        // walk out of reach: down two cells and right onto the next column
        hold(play, KeyEvent.KEYCODE_DPAD_DOWN, 40);
        assertEquals(9f, player.getPosition().y, 0.1f);
        // Counting the walk, about 2.6 s have passed and the bomb is still there; 1.5 s more and
        // it has gone, with the player two rows away left unharmed.
        play.wait(2000);
        assertEquals(1, world.getBombs().size);
        play.wait(1500);
        assertEquals(0, world.getBombs().size);
        assertFalse(player.isDying());
        // A second later the brick's tile is 0, with tiles indexed [y][x], and the blast has
        // cleared.
        play.wait(1000);
        assertEquals(0, world.tiles[11][2]);
        assertEquals(0, world.getExplosions().size);
    }

    @Test
    public void touchButtonsMoveBombAndRestart() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        Player player = world.getPlayer();
        // B, right, at (4, 2)..(6, 4)
        play.touchDown(play.screenX(5), play.screenY(3));
        play.frames(20);
        play.touchUp(play.screenX(5), play.screenY(3));
        assertTrue(player.getPosition().x > 1.5f);
        // The position is read 5 frames after release and must not change over 5 more, so letting
        // go of the button stops the move.
        play.frames(5);
        float x = player.getPosition().x;
        play.frames(5);
        assertEquals(x, player.getPosition().x, 0.001f);
        // E, bomb, at the bottom right
        play.touch(play.screenX(16), play.screenY(1));
        assertEquals(1, world.getBombs().size);
        // F, restart, above it
        play.touch(play.screenX(16), play.screenY(5));
        // Restart clears the bomb and puts the player back on the start cell, (1, 11).
        assertEquals(0, world.getBombs().size);
        assertEquals(new Vector2(1, 11), player.getPosition());
    }

    @Test
    public void joystickModeMovesBombsAndRestarts() {
        Play play = new Play();
        // The controller type is stored before clearRound starts the round, and the round is where
        // the setting takes effect.
        play.app.getPreferences().putInteger("controller-type", 1);
        GameWorld world = play.clearRound();
        Player player = world.getPlayer();
        // right of the joystick's centre at (2, 2)
        play.touchDown(play.screenX(3.5f), play.screenY(2));
        play.frames(20);
        play.touchUp(play.screenX(3.5f), play.screenY(2));
        assertTrue(player.getPosition().x > 1.5f);
        // the bomb button at the bottom right, the restart button above it
        play.touch(play.screenX(16), play.screenY(1));
        assertEquals(1, world.getBombs().size);
        play.touch(play.screenX(16), play.screenY(5));
        assertEquals(0, world.getBombs().size);
        assertEquals(new Vector2(1, 11), player.getPosition());
    }

    @Test
    public void walkingOntoARevealedPowerUpTakesIt() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        // The flame item is placed two cells right of the start and already revealed, so no brick
        // has to be broken first.
        world.getItems().add(new FlamePickup(new Vector2(3, 11)));
        hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 50);
        // The extra frame lets the pickup be handled after the walk; then the item is gone and
        // power reads 2.
        play.frames(1);
        assertEquals(0, world.getItems().size);
        assertEquals(2, world.power);
    }

    @Test
    public void everyKindOfEnemyWandersAndDiesOffTheStage() {
        // Index i in this array is the one enemy kind that stage i is expected to hold.
        Class<?>[] kinds = {BalloomEnemy.class, OnealNpc.class, DollEnemy.class, MinvoEnemy.class,
            KondoriaEnemy.class, OvapiNpc.class, PassNpc.class, PontanNpc.class};
        for (int stage = 0; stage < kinds.length; stage++) {
            Play play = new Play();
            // The stage is stored before the key starts the round; stage i brings 3 + i enemies,
            // so 3 for stage 0 up to 10 for stage 7.
            play.app.getPreferences().putInteger("stage", stage);
            play.key(KeyEvent.KEYCODE_DPAD_CENTER);
            GameWorld world = play.world();
            // Only bricks and items are cleared, so the stage's own enemies stay and have room to
            // move.
            Play.clearBricks(world);
            assertEquals(3 + stage, world.getEnemyCount());
            Array<Vector2> start = new Array<Vector2>();
            for (NpcBase enemy : world.getEnemies()) {
                assertSame(kinds[stage], enemy.getClass());
                start.add(new Vector2(enemy.getPosition()));
            }
            // watched each frame: one that walks to a wall and back can stand where it began
            boolean[] moved = new boolean[start.size];
            // 40 frames is about 0.64 s; moved[i] stays true once enemy i has left its start by
            // more than 0.01.
            for (int frame = 0; frame < 40; frame++) {
                play.frames(1);
                for (int i = 0; i < start.size; i++)
                    moved[i] |= !start.get(i).epsilonEquals(world.getEnemies().get(i).getPosition(), 0.01f);
            }
            for (int i = 0; i < start.size; i++)
                assertTrue(kinds[stage].getSimpleName(), moved[i]);
            // Each enemy is set dying and then given 100 frames, after which none may be counted.
            for (NpcBase enemy : world.getEnemies())
                enemy.setState(State.DYING);
            play.frames(100);
            assertEquals(0, world.getEnemyCount());
            // The activity is torn down before the next stage builds its own.
            play.controller.pause().stop().destroy();
        }
    }

    @Test
    public void dyingTakesALifeAndTheLastLeadsToGameOver() {
        Play play = new Play();
        Preferences preferences = play.app.getPreferences();
        GameWorld world = play.clearRound();
        // A Balloom on the player's start cell kills at once; five frames later the round has
        // ended back on the menu, with 1 recorded under left.
        world.getEnemies().add(new BalloomEnemy(world, new Vector2(1, 11)));
        play.frames(5);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        assertEquals(1, preferences.getInteger("left"));

        // With left at 0 and a score of 1200, the death ends on the menu again, but the next touch
        // goes to the game-over screen.
        preferences.putInteger("left", 0);
        world = play.clearRound();
        GameWorld.score = 1200;
        world.getEnemies().add(new BalloomEnemy(world, new Vector2(1, 11)));
        play.frames(5);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameOverScreen);
        // Game over starts InputName for a result and passes the score as text in the Diem extra.
        Intent intent = shadowOf(play.activity).getNextStartedActivityForResult().intent;
        assertEquals(InputName.class.getName(), intent.getComponent().getClassName());
        assertEquals("1200", intent.getStringExtra("Diem"));
        play.frames(2);

        // Back leaves game over for the menu; a touch there returns to game over, and a touch on
        // game over starts a new round with left at 2 and the score at 0.
        play.key(KeyEvent.KEYCODE_BACK);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameOverScreen);
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameScreen);
        assertEquals(2, preferences.getInteger("left"));
        assertEquals(0, GameWorld.score);
    }

    @Test
    public void aDirectionHeldWhenALifeIsLostIsLetGoInTheNextRound() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        world.getEnemies().add(new BalloomEnemy(world, new Vector2(1, 11)));
        // The right key is still down when the Balloom kills the player, and it is only let go on
        // the menu.
        play.keyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
        play.frames(5);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        play.keyUp(KeyEvent.KEYCODE_DPAD_RIGHT);
        world = play.clearRound();
        // Twenty frames into the next round the player has not moved from (1, 11), so the earlier
        // press did not carry over.
        play.frames(20);
        assertEquals(new Vector2(1, 11), world.getPlayer().getPosition());
    }

    @Test
    public void walkingOntoTheDoorOfAClearedStageWinsIt() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        // With the enemies cleared, the door at (3, 11) wins the stage as soon as the player
        // reaches it.
        world.getItems().add(new DoorPickup(new Vector2(3, 11)));
        GameWorld.score = 300;
        hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 50);
        assertEquals(PlayerState.WON, world.getPlayer().getState());
        // 4.3 s after the win the game is back on the menu and the stored stage has moved from 0
        // to 1; the toast counts from 1, so stored stage 0 shows as Stage 1.
        play.wait(4300);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        assertEquals(1, play.app.getPreferences().getInteger("stage"));
        assertEquals("Stage 1 won! Score: 300", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartKeysPutThePlayerBackAtTheStart() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        // Both raw key codes act as restart; each pass first moves the player and drops a bomb, so
        // there is something to undo.
        for (int code : new int[] {59, 99}) {
            // a rebuilt stage may have a soft brick at (3, 11)
            hold(play, KeyEvent.KEYCODE_DPAD_RIGHT, 15);
            play.key(KeyEvent.KEYCODE_SPACE);
            assertTrue(world.getPlayer().getPosition().x > 1.5f);
            play.key(code);
            assertEquals(new Vector2(1, 11), world.getPlayer().getPosition());
            assertEquals(0, world.getBombs().size);
        }
    }

    @Test
    public void backPausesTheRoundAndTheDialogResumesOrLeaves() {
        Play play = new Play();
        GameWorld world = play.clearRound();
        play.key(KeyEvent.KEYCODE_SPACE);
        play.key(KeyEvent.KEYCODE_BACK);
        // Back in a round pauses it rather than leaving: held keys do nothing and the fuse does
        // not run, so the bomb is still there after 3.5 s, longer than it lasted in the bomb test.
        assertTrue(GameLogic.paused);
        hold(play, KeyEvent.KEYCODE_DPAD_DOWN, 20);
        assertEquals(new Vector2(1, 11), world.getPlayer().getPosition());
        play.wait(3500);
        assertEquals(1, world.getBombs().size);

        // resume right of the centre
        play.touch(play.screenX(10.5f), 240);
        assertFalse(GameLogic.paused);
        // Back pauses the round again, so the second touch lands on the same pause screen.
        play.key(KeyEvent.KEYCODE_BACK);
        // menu left of it
        play.touch(play.screenX(6.5f), 240);
        assertSame(GameApp.menuScreen, play.app.getScreen());
    }

    @Test
    public void theViewStartsTheStageTimer() {
        Play play = new Play();
        play.clearRound();
        // ticks is read by reflection; 1.3 s of frames is enough for one tick, so the timer runs
        // once a round starts.
        play.wait(1300);
        assertEquals(1, Play.field(play.view(), "ticks"));
    }
}
