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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {

    @Test
    public void startsOnTheMenuAndAKeyStartsARound() {
        Play play = new Play();
        assertSame(GameApp.menuScreen, play.app.getScreen());
        assertEquals(0, MainActivity.screenId);
        play.frames(3);

        play.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(play.app.getScreen() instanceof GameScreen);
        assertEquals(1, MainActivity.screenId);
        GameWorld world = play.world();
        assertNotNull(world.getPlayer());
        assertEquals(3, world.getEnemyCount());
        play.frames(5);
    }

    @Test
    public void aTouchOnTheMenuStartsARound() {
        Play play = new Play();
        play.touch(400, 240);
        assertTrue(play.app.getScreen() instanceof GameScreen);
    }
}
