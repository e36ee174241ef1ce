package mellatix.classic.kingbomber.gameover;

import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.o;
import com.badlogic.gdx.r;

import java.util.HashMap;
import java.util.Map;

import mellatix.classic.kingbomber.MainActivity;
import mellatix.classic.kingbomber.GameApp;

public class GameOverScreen implements o, r {
   p gameOverImage;
   public j camera;

   com.badlogic.gdx.b.a gameOverMusic;
   public Map cache;
   public boolean soundOn;
   GameApp game;
   private int screenWidth, screenHeight;
   private com.badlogic.gdx.graphics.g2d.c batch;
   float worldWidth = 10, worldHeight = 4;
   public float scaleX, scaleY;

   public GameOverScreen(GameApp game) {
      this.game = game;
   }

   private void loadGameOverImage() {
      gameOverImage = new p(com.badlogic.gdx.h.e.a("images/gameover.png"));
   }
   private void loadMusic() {
      gameOverMusic = com.badlogic.gdx.h.c.b(com.badlogic.gdx.h.e.a("audio/game-over.mp3"));
   }
   private void startMusic() {
      if (soundOn) {
         if (!gameOverMusic.d()) {
            gameOverMusic.a(true);
            gameOverMusic.a();
         }
      }
   }

   @Override
   public void a() {
      // Only a stored value of 1 turns sound on; any other value leaves it off.
      soundOn = game.getPreferences().a("sound-on") == 1;
      // These scales use worldWidth before it is recomputed below, so they hold only until
      // updateSize recomputes them from the new width.
      scaleX =  screenWidth/ worldWidth;
      scaleY = screenHeight/worldHeight;
      cache = new HashMap();
      worldWidth = worldHeight * com.badlogic.gdx.h.b.c() / com.badlogic.gdx.h.b.d();
      batch = new com.badlogic.gdx.graphics.g2d.c();
      camera = new j(worldWidth, worldHeight);
      camera.a.a(worldWidth / 2, worldHeight / 2, 0);
      loadMusic();
      loadGameOverImage();
      com.badlogic.gdx.h.d.a(this);
      // keep the back key from closing the app
      com.badlogic.gdx.h.d.a(true);
      MainActivity.screenState=1;
   }

   @Override
   public void a(float delta) {
      // dispose sets the image to null, so drawing stops once this screen has been torn down.
      if (gameOverImage!= null) {
         com.badlogic.gdx.h.g.glClearColor(0, 0, 0, 1);
         com.badlogic.gdx.h.g.glClear(16384);
         batch.b();
         drawGameOverImage();
         batch.d();
         if (soundOn) startMusic();
      }
   }

   @Override public void a(int width, int height) {
      updateSize(width, height);
      this.screenWidth = width;
      this.screenHeight = height;
   }
   @Override
   public boolean a(char character) {
      return false;
   }

   @Override
   public boolean a(int keycode) {
      return true;
   }
   @Override
   public boolean a(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean a(int screenX, int screenY, int pointer, int button) {
      // This screen's resources are released before the game restarts.
      dispose();
      game.restartGame();
      return true;
   }

   @Override
   public void b() {
      com.badlogic.gdx.h.d.a(null);
   }

   @Override public void c() { gameOverMusic.b(); }
   @Override public void d() { startMusic(); }

   public void updateSize(int width, int height) {
      this.screenWidth = width;
      this.screenHeight = height;
      scaleX = screenWidth / worldWidth;
      scaleY = screenHeight / worldHeight;
   }

   public void drawGameOverImage() {
      // With worldWidth 10, the image starts 2.5 world units across and sits at height 2. It is 5
      // wide and 1.25 high, and each value is multiplied by its axis scale.
      batch.a(gameOverImage, (worldWidth/2-worldWidth/4)*scaleX, 2 *scaleY, worldWidth/2*scaleX, worldWidth/8*scaleY);
   }
   public void dispose() {
      com.badlogic.gdx.h.d.a(null);
      // This reverses the true passed in a(), so the back key is no longer held once this screen
      // ends.
      com.badlogic.gdx.h.d.a(false);
      try {
         gameOverMusic.b();
         gameOverMusic.c();
         batch.c();
         gameOverImage.c();
         cache.clear();
         gameOverImage = null;
      }catch (Exception e) {}
   }

   @Override
   public boolean b(int keycode) {
      // 4 is the Android back key
      if (keycode == 4) {
         dispose();
         game.setScreen(game.menuScreen);
      }
      return true;
   }

   @Override
   public boolean b(int screenX, int screenY, int pointer, int button) {
      // The event counts as handled only on Android.
      return com.badlogic.gdx.h.a.b().equals(com.badlogic.gdx.b_2.Android);
   }
}
