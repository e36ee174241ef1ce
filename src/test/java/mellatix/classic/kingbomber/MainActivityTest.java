/*
 * Checks the menu that MainActivity opens on: a key or a touch starts a round, and touches on the
 * menu's setting lines change sound, control type and control size before the next round uses
 * them. The screen is fixed at 800 by 480 in landscape, so pixel touches such as (400, 240) land
 * on its middle.
 */
package mellatix.classic.kingbomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.gameover.GameScreen;
import mellatix.classic.kingbomber.logic.Entity;
import mellatix.classic.kingbomber.logic.GameLogic;
import mellatix.classic.kingbomber.timer.Game;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {

    @Test
    public void startsOnTheMenuAndAKeyStartsARound() {
        Play play = new Play();
        assertSame(GameApp.menuScreen, play.app.getScreen());
        // screenId follows the screen shown: 0 for the menu, 1 once a round runs.
        assertEquals(0, MainActivity.screenId);
        play.frames(3);

        play.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(play.app.getScreen() instanceof GameScreen);
        assertEquals(1, MainActivity.screenId);
        GameWorld world = play.world();
        assertNotNull(world.getPlayer());
        // Stage 0 starts with three enemies.
        assertEquals(3, world.getEnemyCount());
        play.frames(5);
    }

    @Test
    public void aTouchOnTheMenuStartsARound() {
        Play play = new Play();
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameScreen);
    }

    @Test
    public void theMenusLinesSwitchTheSettingsThatTheNextRoundUses() {
        Play play = new Play();
        // Starting at 5 makes the size line wrap round on the first of its two touches.
        play.app.getPreferences().putInteger("controller-size", 5);
        // sound, controls, size: 40 pixels a line from 60 under the middle
        play.touch(400, 320);
        play.touch(400, 360);
        play.touch(400, 400);
        play.touch(400, 400);
        assertSame(GameApp.menuScreen, play.app.getScreen());
        play.frames(1);
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameScreen);
        assertTrue(GameLogic.soundOn);
        assertTrue(GameLogic.joystickMode);
        // the size went past 5 to 0, then to 1
        assertEquals(1.3f, Entity.unitSize, 0.001f);
        assertEquals(Game.worldWidth - 2.6f, play.world().getGamepad().bombButton.x, 0.001f);
    }
}
