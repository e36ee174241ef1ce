package mellatix.classic.kingbomber.timer;

import java.util.TimerTask;

import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.logic.GameLogic;

class TickTask extends TimerTask {
    final Game game;

    TickTask(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        // While paused the tick count stops advancing and the door lets no enemy out.
        if (!GameLogic.paused) {
            game.ticks++;
        }

        if (!game.level.cleared) {
            // Level is not cleared
            if (game.ticks >= 200) {
                // Clamp so the count never reads above the limit.
                game.ticks = 200;
                game.level.killPlayerAt(6, 8);
                game.stopTimer();
            }
        }
        else {
            // Level is cleared
            if (!GameLogic.paused && game.ticks % 3 == 0) {
                // Every 3 ticks
                if (game.level.getEnemyCount() <= 15) {
                    game.level.spawn(2);
                }
            }

            if (game.ticks >= 30) {
                // Same clamp as the uncleared case, at 30.
                game.ticks = 30;
                game.stopTimer();
                game.level.getPlayer().setState(PlayerState.WON);
                game.endGame();
            }
        }
    }
}
