package mellatix.classic.kingbomber.gameover;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mellatix.classic.kingbomber.GameApp;
import mellatix.classic.kingbomber.MainActivity;
import mellatix.classic.kingbomber.logic.Area;
import mellatix.classic.kingbomber.logic.Entity;
import mellatix.classic.kingbomber.logic.GameLogic;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.timer.Game;

/**
 * Game screen: turns key and touch input into moves on GameLogic and advances it each frame. It
 * leaves for game over, a restarted round or the next screen when the player state changes.
 * Joystick handling is used when GameLogic.joystickMode is set, four button squares otherwise.
 */
public class GameScreen implements Screen, InputProcessor {
   public GameApp game;
   private GameWorld world;
   Entity gamepad;
   Area touchControls;
   private Game view;
   private GameLogic input;
   private int width;
   private int height;
   /**
    * Holds one key, "joy", mapped to the pointer that owns the direction control, or -1 for none.
    * Handlers unbox it directly, so show() must put it before any touch arrives.
    */
   Map<String, Integer> joyPointers;
   TimerTask exitTask;
   Timer exitTimer;
   boolean timeUp;
   boolean lifeLost;

   public GameScreen(GameApp game) {
      this.game = game;
   }

   /**
    * The dying check runs first so loseLife() fires once, guarded by lifeLost, before any DEAD state is
    * examined.
    */
   private void updateFrame(float delta) {
      if(!this.lifeLost && this.world.getPlayer().getState() == PlayerState.DYING) {
         this.loseLife();
      }

      if(this.world.getPlayer().getState() == PlayerState.DEAD) {
         // "left" was already decremented by loseLife(), so below zero means the last life is gone.
         if(this.game.getPreferences().getInteger("left") < 0) {
            this.tearDown();
            this.game.showGameOver();
         } else {
            // An empty stageKey means this round keeps no counter.
            if(!this.world.stageKey.equals("")) {
               this.game.getPreferences().putInteger(this.world.stageKey, this.game.getPreferences().getInteger(this.world.stageKey) + 1);
               this.game.getPreferences().flush();
            }

            this.game.stopMusic();
            this.tearDown();
            this.game.restartRound();
         }
      } else {
         // The first WON frame starts the 4-second timer; later frames keep drawing until
         // TimeoutTask sets timeUp.
         if(this.world.getPlayer().getState() == PlayerState.WON) {
            if(this.timeUp) {
               if(!this.world.stageKey.equals("")) {
                  this.game.getPreferences().putInteger(this.world.stageKey, this.game.getPreferences().getInteger(this.world.stageKey) + 1);
                  this.game.getPreferences().flush();
               }

               // The timer is cancelled and nulled so a later win can schedule a fresh one.
               this.exitTimer.cancel();
               this.exitTimer.purge();
               this.exitTimer = null;
               this.tearDown();
               this.game.setScreen(this.world.nextScreen);
               this.game.showWin();
               // Returning skips the clear and draw for this frame.
               return;
            }

            this.scheduleExit();
         }

         // clamp the step to 60 fps when the frame rate is very high
         if(1 / delta > 80.0F) {
            // Any delta under 0.0125 s is replaced by 1/60 s, so a 0.01 s frame steps 0.0167 s.
            delta = 0.016666668F;
         }

         // Logic stops advancing once the player has won; the screen still draws.
         if(!GameLogic.paused && this.world.getPlayer().getState() != PlayerState.WON) {
            this.input.update(delta);
         }

         Gdx.gl.glClearColor(0.0F, 0.4627451F, 0.0F, 1.0F);
         Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
         this.view.draw();
      }

   }

   /**
    * Steers by the touch position relative to the joystick centre, which is the gamepad spawn
    * position offset by half of joystickSize * unitSize. dx and dy are in world units, pixelDx and
    * pixelDy in screen pixels; all flip y because screen y grows downward.
    */
   private void moveJoystick(int screenX, int screenY, int pointer) {
      float dx = screenX / this.view.scaleX - (this.world.getGamepad().getJoystickPosition().x + Entity.joystickSize * Entity.unitSize / 2.0F);
      float dy = (this.height - screenY) / this.view.scaleY - (this.world.getGamepad().getJoystickPosition().y + Entity.joystickSize * Entity.unitSize / 2.0F);
      float pixelDx = screenX - (this.world.getGamepad().getJoystickPosition().x + Entity.joystickSize * Entity.unitSize / 2.0F) * this.view.scaleX;
      float pixelDy = this.height - screenY - (this.world.getGamepad().getJoystickPosition().y + Entity.joystickSize * Entity.unitSize / 2.0F) * this.view.scaleY;
      // inside the joystick radius but outside a small dead zone of 20 pixels
      if((dx * dx + dy * dy) / (Entity.unitSize * Entity.unitSize) <= Entity.joystickRadius * Entity.joystickRadius && pixelDx * pixelDx + pixelDy * pixelDy >= 400.0F) {
         this.input.releaseAll();
         this.joyPointers.put("joy", pointer);
         // angle of the touch around the joystick centre, in degrees from 0 to 360
         double angle = Math.atan(dy / dx) * 180.0D / Math.PI;
         if(angle > 0.0D && dy < 0.0F) {
            angle += 180.0D;
         }

         if(angle < 0.0D) {
            if(dx < 0.0F) {
               angle += 180.0D;
            } else {
               angle += 360.0D;
            }
         }

         // Each direction covers 120 degrees and neighbours overlap by 30, so a touch at 135
         // presses both up and left.
         if(angle > 30.0D && angle < 150.0D) {
            this.input.pressUp();
         }

         if(angle > 210.0D && angle < 330.0D) {
            this.input.pressDown();
         }

         if(angle > 120.0D && angle < 240.0D) {
            this.input.pressLeft();
         }

         if(angle < 60.0D || angle > 300.0D) {
            this.input.pressRight();
         }

         this.view.joyAngle = (float)(angle * Math.PI / 180.0D);
         // Beyond one unit the knob sits at a fixed 0.75 * unitSize along the angle; closer in it
         // follows the touch scaled by unitSize.
         this.gamepad.getKnobOffset().x = (float)(dx * dx + dy * dy > 1.0F?Math.cos(this.view.joyAngle) * Entity.unitSize * 0.75D:Entity.unitSize * dx);
         this.gamepad.getKnobOffset().y = (float)(dx * dx + dy * dy > 1.0F?Math.sin(this.view.joyAngle) * Entity.unitSize * 0.75D:Entity.unitSize * dy);
      } else if(pointer == this.joyPointers.get("joy")) {
         this.input.releaseAll();
         this.gamepad.getKnobOffset().x = 0.0F;
         this.gamepad.getKnobOffset().y = 0.0F;
      }

   }

   /**
    * Button mode: four square hit boxes of side buttonSize * unitSize at the touch controls'
    * left, right, up and down points. The first match wins via handled; a touch in none of them from the
    * owning pointer releases all directions.
    */
   private void pressButton(int screenX, int screenY, int pointer) {
      boolean handled = false;
      if(screenX / this.view.scaleX >= this.touchControls.left.x && screenX / this.view.scaleX <= this.touchControls.left.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.left.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.left.y + Area.buttonSize * Area.unitSize) {
         this.input.releaseAll();
         this.joyPointers.put("joy", pointer);
         this.input.pressLeft();
         handled = true;
      }

      if(!handled && screenX / this.view.scaleX >= this.touchControls.right.x && screenX / this.view.scaleX <= this.touchControls.right.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.right.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.right.y + Area.buttonSize * Area.unitSize) {
         this.input.releaseAll();
         this.joyPointers.put("joy", pointer);
         this.input.pressRight();
         handled = true;
      }

      if(!handled && screenX / this.view.scaleX >= this.touchControls.up.x && screenX / this.view.scaleX <= this.touchControls.up.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.up.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.up.y + Area.buttonSize * Area.unitSize) {
         this.input.releaseAll();
         this.joyPointers.put("joy", pointer);
         this.input.pressUp();
         handled = true;
      }

      if(!handled && screenX / this.view.scaleX >= this.touchControls.down.x && screenX / this.view.scaleX <= this.touchControls.down.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.down.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.down.y + Area.buttonSize * Area.unitSize) {
         this.input.releaseAll();
         this.joyPointers.put("joy", pointer);
         this.input.pressDown();
         handled = true;
      }

      if(!handled && pointer == this.joyPointers.get("joy")) {
         this.input.releaseAll();
         if(GameLogic.joystickMode) {
            this.gamepad.getKnobOffset().x = 0.0F;
            this.gamepad.getKnobOffset().y = 0.0F;
         }
      }

   }

   private void handleTouch(int screenX, int screenY, int pointer) {
      if(GameLogic.joystickMode) {
         this.moveJoystick(screenX, screenY, pointer);
      } else {
         this.pressButton(screenX, screenY, pointer);
      }

   }

   private void resetJoyPointer() {
      this.joyPointers.put("joy", -1);
   }

   /**
    * Creates the timer only once; calls on later WON frames are ignored while exitTimer is set.
    */
   private void scheduleExit() {
      if(this.exitTimer == null) {
         this.exitTask = new TimeoutTask(this);
         this.exitTimer = new Timer();
         this.exitTimer.schedule(this.exitTask, 4000L);
      }

   }

   /**
    * Must run after createView(), which creates the view configured here. world is built before the view
    * and GameLogic, which both take it.
    */
   @Override
   public void show() {
      this.game.playMusic();
      this.lifeLost = false;
      float worldWidth = Game.worldWidth;
      float worldHeight = Game.worldHeight;
      float viewportWidth = Gdx.graphics.getWidth() * worldHeight / Gdx.graphics.getHeight();
      GameLogic.soundOn = this.game.getPreferences().getInteger("sound-on") == 1;
      GameLogic.joystickMode = this.game.getPreferences().getInteger("controller-type") == 1;
      this.world = new GameWorld(this.game.getPreferences());
      this.view.configure(this.world, viewportWidth, worldHeight, false);
      this.input = new GameLogic(this.world, this.view);
      // a direction held when the last round ended is not held in this one
      this.input.releaseAll();
      if(GameLogic.joystickMode) {
         // Controller size scales as size * 0.3 + 1: a stored 0 gives 1, a stored 5 gives 2.5.
         Entity.unitSize = this.game.getPreferences().getInteger("controller-size") * 0.3F + 1.0F;
         Entity.opacity = this.game.getPreferences().getInteger("opacity");
         this.gamepad = this.world.getGamepad();
      } else {
         Area.unitSize = this.game.getPreferences().getInteger("controller-size") * 0.3F + 1.0F;
         Area.opacity = this.game.getPreferences().getInteger("opacity");
         this.touchControls = this.world.getTouchControls();
      }

      Gdx.input.setInputProcessor(this);
      Gdx.input.setCatchBackKey(true);
      this.exitTask = null;
      this.exitTimer = null;
      this.timeUp = false;
      // Reset here so the unboxing in the touch handlers never finds the key missing.
      this.joyPointers = new HashMap<String, Integer>();
      this.resetJoyPointer();
      MainActivity.screenId = 1;
   }

   @Override
   public void render(float delta) {
      this.updateFrame(delta);
   }

   @Override
   public void resize(int newWidth, int newHeight) {
      this.view.resize(newWidth, newHeight);
      // height is kept for flipping screen y into world y in the touch handlers.
      this.width = newWidth;
      this.height = newHeight;
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   /**
    * Returns true for every key except the back key while not paused. The arrow keys and A, D, W, S
    * are paired aliases for left, right, up and down.
    */
   @Override
   public boolean keyDown(int keycode) {
      if(keycode != Keys.BACK && !GameLogic.paused) {
         this.input.bombActive = true;
         if(keycode == Keys.SPACE || keycode == Keys.DPAD_CENTER) {
            this.input.placeBomb(Math.round(this.input.player.getPosition().x), Math.round(this.input.player.getPosition().y));
         }

         if(keycode == Keys.SHIFT_LEFT || keycode == Keys.BUTTON_X) {
            this.input.restart();
         }

         if(keycode == Keys.LEFT) {
            this.input.pressLeft();
         }

         if(keycode == Keys.RIGHT) {
            this.input.pressRight();
         }

         if(keycode == Keys.UP) {
            this.input.pressUp();
         }

         if(keycode == Keys.DOWN) {
            this.input.pressDown();
         }

         if(keycode == Keys.A) {
            this.input.pressLeft();
         }

         if(keycode == Keys.D) {
            this.input.pressRight();
         }

         if(keycode == Keys.W) {
            this.input.pressUp();
         }

         if(keycode == Keys.S) {
            this.input.pressDown();
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      if(!this.world.getPlayer().isDying() && !GameLogic.paused && this.world.getPlayer().getState() != PlayerState.WON) {
         this.handleTouch(screenX, screenY, pointer);
      }

      // Returns false even after handling the touch.
      return false;
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      // Only acts on Android; elsewhere the touch is reported as not handled.
      if(!Gdx.app.getType().equals(ApplicationType.Android)) {
         return false;
      } else {
         if(!this.input.player.isDying() && !GameLogic.paused && this.world.getPlayer().getState() != PlayerState.WON) {
            this.handleTouch(screenX, screenY, pointer);
         }

         return true;
      }
   }

   @Override
   public void hide() {
      Gdx.input.setInputProcessor(null);
      // a win's exit timer that has not fired yet ends with the round that is left
      if(this.exitTimer != null) {
         this.exitTimer.cancel();
      }
   }

   @Override
   public boolean keyUp(int keycode) {
      // The back key, or any key while paused, calls pause(); pause() checks the paused flag, so repeated
      // calls pause only once.
      if(keycode != Keys.BACK && !GameLogic.paused) {
         this.input.bombActive = true;
         if(keycode == Keys.LEFT) {
            this.input.releaseLeft();
         }

         if(keycode == Keys.RIGHT) {
            this.input.releaseRight();
         }

         if(keycode == Keys.UP) {
            this.input.releaseUp();
         }

         if(keycode == Keys.DOWN) {
            this.input.releaseDown();
         }

         if(keycode == Keys.A) {
            this.input.releaseLeft();
         }

         if(keycode == Keys.D) {
            this.input.releaseRight();
         }

         if(keycode == Keys.W) {
            this.input.releaseUp();
         }

         if(keycode == Keys.S) {
            this.input.releaseDown();
         }

         return true;
      } else {
         this.pause();
         return false;
      }
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      if(!Gdx.app.getType().equals(ApplicationType.Android)) {
         return false;
      } else {
         // pause dialog: resume button right of the centre, menu button left of it
         if(screenX / this.view.scaleX >= Game.worldWidth / 2.0F + 1.0F && screenX / this.view.scaleX <= Game.worldWidth / 2.0F + 3.0F && screenY / this.view.scaleY >= Game.worldHeight / 2.0F - 1.0F && screenY / this.view.scaleY <= Game.worldHeight / 2.0F + 1.0F && GameLogic.paused) {
            this.resume();
         }

         if(screenX / this.view.scaleX >= Game.worldWidth / 2.0F - 3.0F && screenX / this.view.scaleX <= Game.worldWidth / 2.0F - 1.0F && screenY / this.view.scaleY >= Game.worldHeight / 2.0F - 1.0F && screenY / this.view.scaleY <= Game.worldHeight / 2.0F + 1.0F && GameLogic.paused) {
            this.view.end();
            this.input.stopTimer();
            this.tearDown();
            this.game.setScreen(this.game.menuScreen);
         }

         // Bomb and restart buttons use the flipped y like the direction controls.
         if(GameLogic.joystickMode) {
            if(screenX / this.view.scaleX >= this.gamepad.bombButton.x && screenX / this.view.scaleX <= this.gamepad.bombButton.x + Entity.buttonSize * Entity.unitSize && (this.height - screenY) / this.view.scaleY >= this.gamepad.bombButton.y && (this.height - screenY) / this.view.scaleY <= this.gamepad.bombButton.y + Entity.buttonSize * Entity.unitSize) {
               this.input.placeBomb(Math.round(this.input.player.getPosition().x), Math.round(this.input.player.getPosition().y));
            }

            if(screenX / this.view.scaleX >= this.gamepad.restartButton.x && screenX / this.view.scaleX <= this.gamepad.restartButton.x + Entity.buttonSize * Entity.unitSize && (this.height - screenY) / this.view.scaleY >= this.gamepad.restartButton.y && (this.height - screenY) / this.view.scaleY <= this.gamepad.restartButton.y + Entity.buttonSize * Entity.unitSize) {
               this.input.restart();
            }
         } else {
            if(screenX / this.view.scaleX >= this.touchControls.bomb.x && screenX / this.view.scaleX <= this.touchControls.bomb.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.bomb.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.bomb.y + Area.buttonSize * Area.unitSize) {
               this.input.placeBomb(Math.round(this.input.player.getPosition().x), Math.round(this.input.player.getPosition().y));
            }

            if(screenX / this.view.scaleX >= this.touchControls.restart.x && screenX / this.view.scaleX <= this.touchControls.restart.x + Area.buttonSize * Area.unitSize && (this.height - screenY) / this.view.scaleY >= this.touchControls.restart.y && (this.height - screenY) / this.view.scaleY <= this.touchControls.restart.y + Area.buttonSize * Area.unitSize) {
               this.input.restart();
            }
         }

         // Lifting the owning pointer releases all directions and frees ownership with -1.
         if(pointer == this.joyPointers.get("joy")) {
            this.input.releaseAll();
            if(GameLogic.joystickMode) {
               this.gamepad.getKnobOffset().x = 0.0F;
               this.gamepad.getKnobOffset().y = 0.0F;
            }

            this.joyPointers.put("joy", -1);
         }

         return true;
      }
   }

   @Override
   public void pause() {
      if(!GameLogic.paused) {
         this.view.pause();
         GameLogic.paused = true;
      }
   }

   @Override
   public void resume() {
      this.view.resume();
      GameLogic.paused = false;
   }

   @Override
   public void dispose() {
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }

   /**
    * Creates the view; show() uses it, so this must run first.
    */
   public void createView() {
      this.view = new Game();
   }

   /**
    * Takes one life and leaves for nextScreen; the flush writes the new count before the switch.
    */
   public void loseLife() {
      this.lifeLost = true;
      int livesLeft = this.game.getPreferences().getInteger("left") - 1;
      this.game.stopMusic();
      this.game.getPreferences().putInteger("left", livesLeft);
      this.game.getPreferences().flush();
      this.game.setScreen(this.world.nextScreen);
   }

   /**
    * Shared teardown before every screen change: ends the view and stops the logic timer.
    */
   public void tearDown() {
      this.view.end();
      this.input.stopTimer();
      Gdx.input.setInputProcessor(null);
      Gdx.input.setCatchBackKey(false);
   }
}
