package mellatix.classic.kingbomber.gameover;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import mellatix.classic.kingbomber.GameApp;
import mellatix.classic.kingbomber.MainActivity;

/**
 * Shows the stage and the lives left; a touch or a key starts the round, or the game-over screen
 * once no life is left.
 */
public class MenuScreen implements Screen, InputProcessor {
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
      Gdx.gl.glClear(16384);
      float x = Gdx.graphics.getWidth() / 3.0F;
      float y = Gdx.graphics.getHeight() / 2.0F;
      this.batch.begin();
      this.font.draw(this.batch, "Stage " + (this.game.getPreferences().getInteger("stage") + 1), x, y + 60.0F);
      this.font.draw(this.batch, "Lives " + Math.max(0, this.game.getPreferences().getInteger("left")), x, y + 20.0F);
      this.font.draw(this.batch, "Touch to start", x, y - 20.0F);
      this.batch.end();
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
      this.start();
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
