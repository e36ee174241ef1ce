/*
 * Timer task that adds one tick per run while GameLogic.paused is false, and at 20 ticks clears
 * the level countdown and cancels the owner's timer.
 */
package mellatix.classic.kingbomber.logic;

import java.util.TimerTask;

class CooldownTask extends TimerTask 
{
    final GameLogic owner;

    CooldownTask(GameLogic owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public
    void run()
    {
        if (!GameLogic.paused)
            owner.ticks++;
        
        if (owner.ticks >= 20)
        {
            owner.level.countdown = false;
            owner.cancelTimer();
        }        
    }
}
