/*
 * Fuse timer job that counts unpaused ticks and detonates the bomb.
 */
package mellatix.classic.kingbomber.entity;

import java.util.TimerTask;

import mellatix.classic.kingbomber.logic.GameLogic;

class BombFuseTask extends TimerTask {

    final Bomb bomb;

    BombFuseTask(Bomb bomb) {
        this.bomb = bomb;
    }

    public void run() {
        if (!GameLogic.paused)
            bomb.ticks++;
        // The state check keeps a bomb already set to BOOM from being triggered again.
        if (bomb.state == BombState.NONE && bomb.ticks > 3) {
            bomb.setState(BombState.BOOM);
            bomb.stopFuse();
        }
    }
}
