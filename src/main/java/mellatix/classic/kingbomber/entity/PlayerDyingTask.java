/*
 * Runs one second after dying starts: it moves the player to DYING2 and schedules PlayerDeathTask
 * 3000 ms later.
 */
package mellatix.classic.kingbomber.entity;

import java.util.Timer;
import java.util.TimerTask;

class PlayerDyingTask extends TimerTask {

    final Player player;

    PlayerDyingTask(Player player) {
        this.player = player;
    }

    public void run() {
        player.state = PlayerState.DYING2;

        player.deathTimer.cancel();
        player.deathTimer.purge();
        // A cancelled Timer rejects new tasks, so a fresh one runs the removal step.
        player.deathTimer = new Timer();
        player.deathTimer.schedule(player.removeTask, 3000);


    }
}
