/*
 * Shows a game-over picture on a black screen and, when the sound preference is on, loops
 * game-over music. show() loads the texture and music, builds the batch and camera, and makes this
 * screen the input receiver that holds the back key. resize() fixes the pixels-per-unit scales
 * that render() uses to place the picture each frame. A touch restarts the game and a released
 * back key returns to the menu screen. Both first call dispose(), which nulls the texture so
 * render() stops drawing.
 */
package mellatix.classic.kingbomber.gameover;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputProcessor;

import java.util.HashMap;
import java.util.Map;

import mellatix.classic.kingbomber.MainActivity;
import mellatix.classic.kingbomber.GameApp;

public class GameOverScreen implements Screen, InputProcessor {
   Texture gameOverImage;
   public OrthographicCamera camera;

   Music gameOverMusic;
   public Map cache;
   public boolean soundOn;
   GameApp game;
   private int screenWidth, screenHeight;
   private SpriteBatch batch;
   /**
    * World units used for layout; show() replaces worldWidth so it matches the screen's aspect
    * ratio.
    */
   float worldWidth = 10, worldHeight = 4;
   public float scaleX, scaleY;

   public GameOverScreen(GameApp game) {
      this.game = game;
   }

   private void loadGameOverImage() {
      gameOverImage = new Texture(Gdx.files.internal("images/gameover.png"));
   }
   private void loadMusic() {
      gameOverMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/game-over.mp3"));
   }
   private void startMusic() {
      // isPlaying() is checked because render() calls this every frame, and play() must not
      // restart the track each time.
      if (soundOn) {
         if (!gameOverMusic.isPlaying()) {
            gameOverMusic.setLooping(true);
            gameOverMusic.play();
         }
      }
   }

   @Override
   public void show() {
      soundOn = game.getPreferences().getInteger("sound-on") == 1;
      // The width and height fields stay zero until resize() runs, and resize() then recomputes
      // both scales from the new worldWidth.
      scaleX =  screenWidth/ worldWidth;
      scaleY = screenHeight/worldHeight;
      cache = new HashMap();
      // The height stays at 4 units, so a 1920x1080 screen gives a worldWidth of about 7.11.
      worldWidth = worldHeight * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
      batch = new SpriteBatch();
      camera = new OrthographicCamera(worldWidth, worldHeight);
      camera.position.set(worldWidth / 2, worldHeight / 2, 0);
      loadMusic();
      loadGameOverImage();
      Gdx.input.setInputProcessor(this);
      // keep the back key from closing the app
      Gdx.input.setCatchBackKey(true);
      MainActivity.screenState=1;
   }

   @Override
   public void render(float delta) {
      // After dispose() nulls the texture, frames draw nothing and music is not restarted.
      if (gameOverImage!= null) {
         Gdx.gl.glClearColor(0, 0, 0, 1);
         Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         batch.begin();
         drawGameOverImage();
         batch.end();
         if (soundOn) startMusic();
      }
   }

   @Override public void resize(int width, int height) {
      updateSize(width, height);
      this.screenWidth = width;
      this.screenHeight = height;
   }
   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   @Override
   public boolean keyDown(int keycode) {
      // Every key press is consumed. Back is handled on release in keyUp().
      return true;
   }
   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      // dispose() runs before the screen switch so the music, batch and texture are released.
      dispose();
      game.restartGame();
      return true;
   }

   @Override
   public void hide() {
      Gdx.input.setInputProcessor(null);
   }

   @Override public void pause() { gameOverMusic.stop(); }
   @Override public void resume() { startMusic(); }

   public void updateSize(int width, int height) {
      this.screenWidth = width;
      this.screenHeight = height;
      scaleX = screenWidth / worldWidth;
      scaleY = screenHeight / worldHeight;
   }

   public void drawGameOverImage() {
      // With 1920x1080, both scales are 270. The picture is then 960x240 pixels, placed at x=480
      // and y=540, so it is centred across and fills half the width.
      batch.draw(gameOverImage, (worldWidth/2-worldWidth/4)*scaleX, 2 *scaleY, worldWidth/2*scaleX, worldWidth/8*scaleY);
   }
   @Override
   public void dispose() {
      Gdx.input.setInputProcessor(null);
      // This reverses the true passed in show(), so the back key is no longer held once this screen
      // ends.
      Gdx.input.setCatchBackKey(false);
      // Any exception while releasing resources is swallowed, so the caller's screen switch still
      // runs.
      try {
         gameOverMusic.stop();
         gameOverMusic.dispose();
         batch.dispose();
         gameOverImage.dispose();
         cache.clear();
         gameOverImage = null;
      }catch (Exception e) {}
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }

   @Override
   public boolean keyUp(int keycode) {
      if (keycode == Keys.BACK) {
         dispose();
         game.setScreen(game.menuScreen);
      }
      return true;
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      // The release is reported as handled only on Android.
      return Gdx.app.getType().equals(ApplicationType.Android);
   }
}
