/*
 * Final death step: three seconds after DYING2 it marks the player DEAD and shuts down the death
 * timer.
 */
package mellatix.classic.kingbomber.entity;

import java.util.TimerTask;

class PlayerDeathTask extends TimerTask {

    final Player player;

    PlayerDeathTask(Player player) {
        this.player = player;
    }

    public void run() {
        player.state = PlayerState.DEAD;

        player.deathTimer.cancel();
        player.deathTimer.purge();
        player.deathTimer = null;


    }
}
