/*
 * Owns the screens, preferences and stage music, and switches between screens: create builds them,
 * resets the game and opens the menu; restartGame resets lives, stage and score before the round,
 * while restartRound does not. Game over and a win hand the score to the activity on its UI
 * thread.
 */
package mellatix.classic.kingbomber;

import android.widget.Toast;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Collections;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.gameover.GameOverScreen;
import mellatix.classic.kingbomber.gameover.GameScreen;
import mellatix.classic.kingbomber.gameover.MenuScreen;

/**
 * Holds the screens and the preferences, and moves between menu, round and game over.
 */
public class GameApp extends Game {
    public static Screen menuScreen;
    final MainActivity activity;
    GameScreen gameScreen;
    GameOverScreen gameOverScreen;
    private Preferences preferences;
    private Music music;

    public GameApp(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create() {
        // GameLogic walks the bomb list again inside its own walk of it, which libGDX's shared
        // iterators refuse.
        Collections.allocateIterators = true;
        // The "left", "stage" and "sound-on" keys in this store are read by the menu and the
        // round, so it must exist before any screen is built.
        preferences = Gdx.app.getPreferences("kingbomber");
        music = Gdx.audio.newMusic(Gdx.files.internal("audio/stage.mp3"));
        menuScreen = new MenuScreen(this);
        gameScreen = new GameScreen(this);
        gameScreen.createView();
        gameOverScreen = new GameOverScreen(this);
        newGame();
        setScreen(menuScreen);
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void playMusic() {
        // An unset key reads as 0, so music stays off until the menu turns sound on.
        if (preferences.getInteger("sound-on") == 1) {
            music.setLooping(true);
            music.play();
        }
    }

    public void stopMusic() {
        music.stop();
    }

    public void restartRound() {
        setScreen(gameScreen);
    }

    public void showGameOver() {
        setScreen(gameOverScreen);
        // Read now on the render thread; the Runnable gets this copy rather than reading
        // GameWorld.score later on the UI thread.
        final int score = GameWorld.score;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.openInputName(score);
            }
        });
    }

    public void showWin() {
        final String text = "Stage " + preferences.getInteger("stage") + " won! Score: " + GameWorld.score;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void restartGame() {
        newGame();
        setScreen(gameScreen);
    }

    private void newGame() {
        // A new game has 2 lives left; the menu sends the player to game over once this drops
        // below 0.
        preferences.putInteger("left", 2);
        preferences.putInteger("stage", 0);
        preferences.flush();
        GameWorld.score = 0;
    }
}
