/*
 * One-shot timer job that sets the explosion to BOOM, then cancels and releases the timer it ran
 * on.
 */
package mellatix.classic.kingbomber.entity;

import java.util.TimerTask;

class ExplosionTask extends TimerTask {

	final Explosion explosion;
	
	ExplosionTask(Explosion explosion) {
		this.explosion = explosion;
	}

	public void run() {
        explosion.state = ExplosionState.BOOM;
        explosion.timer.cancel();
        explosion.timer.purge();
        explosion.timer = null;
	}
}
