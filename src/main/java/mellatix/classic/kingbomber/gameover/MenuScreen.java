package mellatix.classic.kingbomber.gameover;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import mellatix.classic.kingbomber.GameApp;
import mellatix.classic.kingbomber.MainActivity;

/**
 * Shows the stage and the lives left; a touch or a key starts the round, or the game-over screen
 * once no life is left. A touch on one of the setting lines under them changes that setting.
 */
public class MenuScreen implements Screen, InputProcessor {
   /** The settings that the lines change, in their order on the screen. */
   private static final String[] SETTINGS = {"sound-on", "controller-type", "controller-size"};
   GameApp game;
   private SpriteBatch batch;
   private BitmapFont font;

   public MenuScreen(GameApp game) {
      this.game = game;
   }

   private void start() {
      if(this.game.getPreferences().getInteger("left") < 0) {
         this.game.showGameOver();
      } else {
         this.game.restartRound();
      }
   }

   @Override
   public void show() {
      MainActivity.screenId = 0;
      this.batch = new SpriteBatch();
      this.font = new BitmapFont();
      this.font.getData().setScale(2.0F);
      Gdx.input.setInputProcessor(this);
      // the back key reaches MainActivity from here
      Gdx.input.setCatchBackKey(false);
   }

   @Override
   public void render(float delta) {
      Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      float x = Gdx.graphics.getWidth() / 3.0F;
      float y = Gdx.graphics.getHeight() / 2.0F;
      this.batch.begin();
      this.font.draw(this.batch, "Stage " + (this.game.getPreferences().getInteger("stage") + 1), x, y + 60.0F);
      this.font.draw(this.batch, "Lives " + Math.max(0, this.game.getPreferences().getInteger("left")), x, y + 20.0F);
      this.font.draw(this.batch, "Touch to start", x, y - 20.0F);
      Preferences preferences = this.game.getPreferences();
      this.font.draw(this.batch, "Sound: " + (preferences.getInteger("sound-on") == 1 ? "on" : "off"), x, y - 60.0F);
      this.font.draw(this.batch, "Controls: " + (preferences.getInteger("controller-type") == 1 ? "joystick" : "buttons"), x, y - 100.0F);
      this.font.draw(this.batch, "Control size: " + preferences.getInteger("controller-size"), x, y - 140.0F);
      this.batch.end();
   }

   /**
    * Sound and the controls switch between 0 and 1; the size counts 0 to 5, then back to 0.
    */
   private void change(String key) {
      int count = key.equals("controller-size") ? 6 : 2;
      this.game.getPreferences().putInteger(key, (this.game.getPreferences().getInteger(key) + 1) % count);
      this.game.getPreferences().flush();
   }

   @Override
   public void resize(int width, int height) {
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void hide() {
      Gdx.input.setInputProcessor(null);
      this.batch.dispose();
      this.font.dispose();
   }

   @Override
   public void dispose() {
   }

   @Override
   public boolean keyDown(int keycode) {
      this.start();
      return true;
   }

   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      // screen y grows downward; the setting lines are 40 pixels high, the first from 60 under the middle
      float line = (screenY - Gdx.graphics.getHeight() / 2.0F - 60.0F) / 40.0F;
      if(line >= 0.0F && line < SETTINGS.length) {
         this.change(SETTINGS[(int)line]);
      } else {
         this.start();
      }
      return true;
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      return false;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }
}
