/*
 * Marks the win delay scheduled by GameScreen as elapsed, so its next frame leaves the round.
 */
package mellatix.classic.kingbomber.gameover;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
   final GameScreen screen;

   TimeoutTask(GameScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      this.screen.timeUp = true;
   }
}
