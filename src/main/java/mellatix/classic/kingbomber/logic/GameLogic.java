/*
 * Applies the game rules to a GameWorld once per frame. update(delta) turns the key-state map into
 * player movement, resolves bombs in BOOM state through blast, chain and flame steps, prunes
 * destroyed bricks and dead enemies, applies flame damage, collects items, advances the player and
 * enemies, and finally drops finished explosions. Input methods only write the key map. Taking a
 * MysteryPickup starts a Timer whose CooldownTask keeps level.countdown set for 20 unpaused ticks;
 * while it is set, no death check in this class kills the player. Events go out through the Game
 * callbacks.
 */
package mellatix.classic.kingbomber.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import mellatix.classic.kingbomber.entity.Anchor;
import mellatix.classic.kingbomber.entity.AnchoredSprite;
import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.BombState;
import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.BrickState;
import mellatix.classic.kingbomber.entity.Direction;
import mellatix.classic.kingbomber.entity.Explosion;
import mellatix.classic.kingbomber.entity.ExplosionState;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.Player;
import mellatix.classic.kingbomber.entity.PlayerState;
import mellatix.classic.kingbomber.enemy.NpcBase;
import mellatix.classic.kingbomber.enemy.State;
import mellatix.classic.kingbomber.powerup.DoorPickup;
import mellatix.classic.kingbomber.powerup.HiddenObject;
import mellatix.classic.kingbomber.powerup.ItemState;
import mellatix.classic.kingbomber.powerup.MysteryPickup;
import mellatix.classic.kingbomber.timer.Game;

public class GameLogic 
{
    /**
     * Press and release calls only record key state; the player's movement changes at the next
     * update, when updatePlayerInput reads the map.
     */
    public void pressLeft()
    {
        keyStates.put(InputDirection.LEFT, true);
    }
    
    public void pressRight()
    {
        keyStates.put(InputDirection.RIGHT, true);
    }
    
    public void pressUp()
    {
        keyStates.put(InputDirection.UP, true);
    }
    
    public void pressDown()
    {
        keyStates.put(InputDirection.DOWN, true);
    }

    public void releaseLeft()
    {
        keyStates.put(InputDirection.LEFT, false);
    }
    
    public void releaseRight()
    {
        keyStates.put(InputDirection.RIGHT, false);
    }
    
    public void releaseUp()
    {
        keyStates.put(InputDirection.UP, false);
    }
    
    public void releaseDown()
    {
        keyStates.put(InputDirection.DOWN, false);
    }

    public void stopTimer()
    {
        cancelTimer();
    }
    
    /**
     * Seconds counted by CooldownTask; package-private so that task can increment it, and
     * startCountdown resets it to 0 before scheduling.
     */
    int ticks;

    private Game callbacks;
    /**
     * Package-private because CooldownTask clears level.countdown when ticks reach 20.
     */
    GameWorld level;

    /**
     * Static, so every instance and every caller shares one key map.
     */
    static Map<InputDirection, Boolean> keyStates = new HashMap<InputDirection, Boolean>();
    public boolean bombActive = false;
    
    /**
     * All four keys are seeded false because updatePlayerInput unboxes each get result, and a
     * missing key would make that unboxing throw NullPointerException.
     */
    static 
    {
        keyStates.put(InputDirection.LEFT, false);
        keyStates.put(InputDirection.RIGHT, false);
        keyStates.put(InputDirection.UP, false);
        keyStates.put(InputDirection.DOWN, false);
    }

    public static boolean soundOn = false;
    public static boolean joystickMode = false;
    
    /**
     * Both stay null until startCountdown runs; cancelTimer sets only timer back to null, which
     * makes a second cancel do nothing.
     */
    TimerTask timerTask;
    Timer timer;
    
    /**
     * Static flag read by CooldownTask: while true, ticks stop advancing, so the countdown pauses
     * with the game. The constructor resets it to false.
     */
    public static boolean paused = false;
    public Player player;

    /**
     * Caches the level's player at construction, so the player field keeps pointing at that
     * object; killPlayerAt and checkFlameDamage instead call level.getPlayer() each time.
     */
    public GameLogic(GameWorld level, Game callbacks)
    {
        this.callbacks = callbacks;
        this.level = level;
        player = level.getPlayer();
        paused = false;
        timerTask = null;
        timer = null;
    }
    
    /**
     * Collects enemies whose rounded cell lies 1 to power cells from the bomb on its row or
     * column, drops any with a brick strictly between it and the bomb, then scores and kills the
     * rest. Example: bomb (5,5), power 2, enemy at (6.8,5.1) rounds to (7,5), which is x+2 and is
     * collected; a brick at (6,5) then removes it. The bomb's own cell is skipped because i starts
     * at 1.
     */
    private void killEnemiesInBlast(Bomb bomb) 
    {        
        final Array<NpcBase> killed = new Array<NpcBase>();
        
        final float x = bomb.getPosition().x;
        final float y = bomb.getPosition().y;
        
        for (int i = 1; i <= bomb.power; i++)
        {
            for (NpcBase enemy : level.getEnemies())
            {
                final float enemyX = Math.round(enemy.getPosition().x);
                final float enemyY = Math.round(enemy.getPosition().y);


                if ((enemyX == x + i && enemyY == y) || (enemyX == x - i && enemyY == y)
                        || (enemyX == x && enemyY == y + i) || (enemyX == x && enemyY == y - i))
                    killed.add(enemy);
            }
        }
        
        for (Brick brick : level.getBricks())
        {
            for (NpcBase enemy : killed)
            {
                final float enemyX = Math.round(enemy.getPosition().x);
                final float enemyY = Math.round(enemy.getPosition().y);
                
                // x axis
                if (brick.getPosition().x == enemyX)
                {
                    if ((brick.getPosition().y > enemyY
                            && brick.getPosition().y < bomb.getPosition().y) 
                            || (brick.getPosition().y < enemyY
                            && brick.getPosition().y > bomb.getPosition().y))
                    {
                        // Any brick, hard or soft and in any state, shields the enemy, so a soft
                        // brick broken by this same blast still blocks it.
                        killed.removeValue(enemy, true);
                    }
                }

                // y axis
                if (brick.getPosition().y == enemyY)
                {
                    if ((brick.getPosition().x > enemyX
                            && brick.getPosition().x < bomb.getPosition().x) 
                            || (brick.getPosition().x < enemyX
                            && brick.getPosition().x > bomb.getPosition().x))
                    {
                        killed.removeValue(enemy, true);
                    }
                }
            }
        }
        
        for (NpcBase enemy : killed)
        {
            // The state check keeps an enemy that is already DYING or DEAD from being scored
            // twice; the score gains that enemy's health.
            if (enemy.getState() != State.DYING
                 && enemy.getState() != State.DEAD)
            {
                level.score += enemy.getHealth();
                enemy.setState(State.DYING);
            }
        }
    }
    
    /**
     * Kills the player only if their rounded cell is exactly (wx, wy) and no countdown, game over
     * or flame pass is in effect.
     */
    private void killPlayerAt(int wx, int wy) 
    {
        // Math.round snaps to the nearest cell, e.g. 4.5 becomes 5 and 4.49 becomes 4.
        final int playerX = Math.round(level.getPlayer().getPosition().x);
        final int playerY = Math.round(level.getPlayer().getPosition().y);
        
        if (wx == playerX && wy == playerY && !level.countdown && !level.gameOver && !level.getPlayer().flamePass)
            level.getPlayer().setState(PlayerState.DYING);
    }

    /**
     * Builds the explosion's flame sprites: a MIDDLE sprite on the bomb, then for each distance i
     * from 1 to power one sprite per arm that is still open. Each arm closes at the first brick
     * reached: a HardBrick just blocks, while a soft Brick is set DESTROYING, passes its cell to
     * killPlayerAt and blocks. Because blocking is tested before the sprite for that distance is
     * added, the brick's own cell gets no flame.
     */
    private void spreadFlames(Bomb bomb) 
    {
        boolean blockR = false;
        final Array<AnchoredSprite> explosion = new Array<AnchoredSprite>();
        
        explosion.add(new AnchoredSprite(new Vector2(bomb.getPosition().x, bomb.getPosition().y), Anchor.MIDDLE));
        // check if there is any blocks in the way
        final Array<Brick> inLine = new Array<Brick>();
        // inLine narrows the brick list to bricks on the four arms within range, so the
        // per-distance loop below scans fewer bricks.
        for (int j = 1; j <= bomb.power; j++)
        {
            for (Brick brick : level.getBricks())
            {
                if ((brick.position.x == bomb.getPosition().x + j
                        && brick.position.y == bomb.getPosition().y)
                        || (brick.position.x == bomb.getPosition().x - j
                        && brick.position.y == bomb.getPosition().y)
                        || (brick.position.y == bomb.getPosition().y - j
                        && brick.position.x == bomb.getPosition().x)
                        || (brick.position.y == bomb.getPosition().y + j
                        && brick.position.x == bomb.getPosition().x))
                {
                    inLine.add(brick);
                }
            }
        }
        boolean blockL = false;
        boolean blockU = false;
        boolean blockD = false;
        
        // Example: power 3 with a soft brick at (x+2, y): i=1 adds (x+1, y); i=2 finds the brick,
        // marks it DESTROYING and closes the right arm; i=3 adds nothing on the right. Once an arm
        // is closed, bricks farther along it are never examined.
        for (int i = 1; i <= bomb.power; i++)
        {
            for (Brick brick : inLine)
            {
                // handle up
                if (!blockU)
                {
                    if (brick.getName() == "HardBrick" // hit hard brick
                            && brick.getPosition().y - 1.0f * i == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x)
                        blockU = true;

                    if (brick.getName() == "Brick" // hit soft brick
                            && brick.getPosition().y - 1.0f * i == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x)
                    {
                        killPlayerAt((int)brick.getPosition().x, (int)brick.getPosition().y);
                        brick.setState(BrickState.DESTROYING);
                        blockU = true;
                    }
                }

                // handle down
                if (!blockD)
                {
                    if (brick.getName() == "HardBrick" // hit hard brick
                            && brick.getPosition().y + 1.0f * i == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x)
                        blockD = true;

                    if (brick.getName() == "Brick" // hit soft brick
                            && brick.getPosition().y + 1.0f * i == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x)
                    {
                        killPlayerAt((int)brick.getPosition().x, (int)brick.getPosition().y);
                        brick.setState(BrickState.DESTROYING);
                        blockD = true;
                    }
                }

                // handle left
                if (!blockL)
                {
                    // hit hard brick
                    if (brick.getName() == "HardBrick"
                            && brick.getPosition().y == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x - 1.0f * i)
                        blockL = true;

                    // hit soft brick
                    if (brick.getName() == "Brick"
                            && brick.getPosition().y == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x - 1.0f * i)
                    {
                        killPlayerAt((int)brick.getPosition().x, (int)brick.getPosition().y);
                        brick.setState(BrickState.DESTROYING);
                        blockL = true;
                    }
                }

                // handle right
                if (!blockR)
                {
                    if (brick.getName() == "HardBrick" // hit hard brick
                            && brick.getPosition().y == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x + 1.0f * i)
                        blockR = true;

                    if (brick.getName() == "Brick" // hit soft brick
                            && brick.getPosition().y == bomb.getPosition().y
                            && brick.getPosition().x == bomb.getPosition().x + 1.0f * i)
                    {
                        killPlayerAt((int)brick.getPosition().x, (int)brick.getPosition().y);
                        brick.setState(BrickState.DESTROYING);
                        blockR = true;
                    }
                }
            }
            
            if (!blockR)
            {
                explosion.add(
                        new AnchoredSprite(new Vector2(bomb.getPosition().x + 1.0f * i, bomb.getPosition().y),
                        Anchor.HORIZONTAL));
            }
            
            if (!blockL)
            {
                explosion.add(
                        new AnchoredSprite(new Vector2(bomb.getPosition().x - 1.0f * i, bomb.getPosition().y),
                        Anchor.HORIZONTAL));
            }
            
            if (!blockU)
            {
                explosion.add(
                        new AnchoredSprite(new Vector2(bomb.getPosition().x, bomb.getPosition().y + 1.0f * i),
                        Anchor.VERTICAL));
            }

            if (!blockD)
            {
                explosion.add(
                        new AnchoredSprite(new Vector2(bomb.getPosition().x, bomb.getPosition().y - 1.0f * i),
                        Anchor.VERTICAL));
            }
        }
        
        // End caps: only an arm that stayed open to full range has its tip sprite, exactly power
        // cells out, re-anchored to LEFT, RIGHT, UP or DOWN; a blocked arm keeps HORIZONTAL or
        // VERTICAL on its last sprite. With power 0 there are no arm sprites, and all four passes
        // match the centre sprite, which ends anchored DOWN.
        if (!blockL)
        {
            for (AnchoredSprite sprite : explosion)
                if (sprite.getPosition().x == bomb.getPosition().x - bomb.power * 1.0f 
                    && sprite.getPosition().y == bomb.getPosition().y)
                    sprite.setAnchor(Anchor.LEFT);
        }

        if (!blockR)
        {
            for (AnchoredSprite sprite : explosion)
                if (sprite.getPosition().x == bomb.getPosition().x + bomb.power * 1.0f 
                    && sprite.getPosition().y == bomb.getPosition().y)
                    sprite.setAnchor(Anchor.RIGHT);
        }

        if (!blockU)
        {
            for (AnchoredSprite sprite : explosion)
                if (sprite.getPosition().x == bomb.getPosition().x 
                    && sprite.getPosition().y - bomb.power * 1.0f == bomb.getPosition().y)
                    sprite.setAnchor(Anchor.UP);
        }

        if (!blockD)
        {
            for (AnchoredSprite sprite : explosion)
                if (sprite.getPosition().x == bomb.getPosition().x 
                    && sprite.getPosition().y + bomb.power * 1.0f == bomb.getPosition().y)
                    sprite.setAnchor(Anchor.DOWN);
        }
        
        level.addExplosion(new Explosion(explosion));
    }
    
    /**
     * Sets the player DYING when the bomb's cell, or a cell up to power away on its row or column,
     * matches the player's, unless a brick lies strictly between them. Here the player's cell is
     * each coordinate truncated toward zero plus 0.03f, e.g. (3.7, 5.2) becomes (3.03, 5.03),
     * compared by exact float equality with the bomb's coordinates plus whole offsets. Unlike
     * killEnemiesInBlast, i starts at 0, so the bomb's own cell counts.
     */
    private void checkPlayerHit(Bomb bomb) 
    {
        boolean playerHit = false;
        
        final float x = bomb.getPosition().x;
        final float y = bomb.getPosition().y;
        
        final float playerX = (int)level.getPlayer().getPosition().x + 0.03f;
        final float playerY = (int)level.getPlayer().getPosition().y + 0.03f;
        
        for (int i = 0; i <= bomb.power; i++)
        {
            if ((playerX == x + i && playerY == y) || (playerX == x - i && playerY == y)
                    || (playerX == x && playerY == y + i) || (playerX == x && playerY == y - i))
                playerHit = true;
        }
        
        // Any brick of any kind between the player and the bomb on a shared row or column cancels
        // the single hit flag.
        for (Brick brick : level.getBricks())
        {            
            if (brick.getPosition().x == playerX)
            {
                if ((brick.getPosition().y > playerY
                        && brick.getPosition().y < bomb.getPosition().y) 
                        || (brick.getPosition().y < playerY
                        && brick.getPosition().y > bomb.getPosition().y))
                {
                    playerHit = false;
                }
            }

            // y axis
            if (brick.getPosition().y == playerY)
            {
                if ((brick.getPosition().x > playerX
                        && brick.getPosition().x < bomb.getPosition().x) 
                        || (brick.getPosition().x < playerX
                        && brick.getPosition().x > bomb.getPosition().x))
                {
                    playerHit = false;
                }
            }
        }
        
        // The same countdown, game-over and flame-pass guards as killPlayerAt apply here.
        if (playerHit && !level.gameOver && !level.countdown && !level.getPlayer().flamePass)
            player.setState(PlayerState.DYING);
    }
    
    /**
     * Finds other bombs 1 to power cells from this one on its row or column, using exact
     * coordinate equality with no rounding, drops any with a brick strictly between, and sets the
     * rest to BOOM. updateBombs then resolves them as exploding when its loop or a later update
     * reaches them, which is how explosions chain.
     */
    private void triggerChainBombs(Bomb bomb) 
    {        
        final float x = bomb.getPosition().x;
        final float y = bomb.getPosition().y;

        final Array<Bomb> chain = new Array<Bomb>();
        
        for (int i = 1; i <= bomb.power; i++)
        {
            for (Bomb other : level.getBombs())
            {
                final float otherX = other.getPosition().x;
                final float otherY = other.getPosition().y;
                
                if ((otherX == x + i && otherY == y) || (otherX == x - i && otherY == y)
                        || (otherX == x && otherY == y + i) || (otherX == x && otherY == y - i))
                    chain.add(other);
            }
        }
        
        for (Brick brick : level.getBricks())
        {
            for (Bomb other : chain)
            {            
                if (brick.getPosition().x == other.getPosition().x)
                {
                    if ((brick.getPosition().y > other.getPosition().y
                            && brick.getPosition().y < bomb.getPosition().y) 
                            || (brick.getPosition().y < other.getPosition().y
                            && brick.getPosition().y > bomb.getPosition().y))
                        chain.removeValue(other, true);
                }

                // y axis
                if (brick.getPosition().y == other.getPosition().y)
                {
                    if ((brick.getPosition().x > other.getPosition().x
                            && brick.getPosition().x < bomb.getPosition().x) 
                            || (brick.getPosition().x < other.getPosition().x
                            && brick.getPosition().x > bomb.getPosition().x))
                        chain.removeValue(other, true);
                }
            }
        }
        
        for (Bomb other : chain)
        {
            other.setState(BombState.BOOM);
        }
    }
    
    /**
     * Resets ticks and sets level.countdown, then runs CooldownTask on a new Timer after 1 ms and
     * every 1000 ms after that; with no pauses, the countdown clears about 20 seconds later.
     */
    private void startCountdown() 
    {        
        ticks = 0;
        level.countdown = true;
        timerTask = new CooldownTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 1, 1000);
    }
    
    /**
     * Removes items the player has taken, starting the countdown for a MysteryPickup and notifying
     * callbacks.onItemTaken for each one, and removes items that flames have destroyed.
     */
    private void collectItems() 
    {
        for (HiddenObject item : level.getItems())
        {
            if (item.state == ItemState.TAKEN)
            {
                if (item.getTypeName() == MysteryPickup.TYPE_NAME)
                    startCountdown();
    
                level.getItems().removeValue(item, true);        
                callbacks.onItemTaken();
            }
            
            if (item.state == ItemState.DESTROYED 
                    && item.getTypeName() != DoorPickup.TYPE_NAME) // DO NOT REMOVE DOOR
            {
                level.getItems().removeValue(item, true);
            }
        }        
    }
    
    /**
     * Removes explosions whose state has reached BOOM and, for each of their flame sprites, marks
     * any item on exactly that cell DESTROYED and calls level.revealAt with its position.
     * collectItems then drops those items on the next update.
     */
    private void updateExplosions()
    {
        for (Explosion explosion : level.getExplosions()) 
        {            
            if (explosion.getState() == ExplosionState.BOOM) // removal condition
            {
                level.getExplosions().removeValue(explosion, true);
                
                // destroy hidden item
                for (AnchoredSprite part : explosion.getParts())
                {                
                    for (HiddenObject item : level.getItems())
                    {
                        if (item.getPosition().x == part.getPosition().x)
                        {
                            if (item.getPosition().y == part.getPosition().y)
                            {
                                item.state = ItemState.DESTROYED;
                                level.revealAt(item.getPosition());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Only bricks already in DESTROYED state leave the level; spreadFlames sets DESTROYING, and
     * nothing in this class sets DESTROYED.
     */
    private void removeDestroyedBricks()
    {
        for (Brick brick : level.getBricks())
        {
            if (brick.getState() == BrickState.DESTROYED)
                level.removeBrick(brick);
        }
    }
    
    /**
     * Drops enemies in DEAD state; enemies this class sets DYING stay in the list until they reach
     * DEAD, which nothing here sets.
     */
    private void removeDeadEnemies()
    {       
        for (NpcBase enemy : level.getEnemies())
        {
            if (enemy.getState() == State.DEAD)
                level.getEnemies().removeValue(enemy, true);
        }
    }
    
    /**
     * Runs on every update for each explosion in the level, so enemies or a player entering a
     * flame cell after the blast still die. Enemies use Math.round cells and are scored once, as
     * in killEnemiesInBlast. The player's cell is (int)(x + 0.5f), e.g. 4.5 gives 5 and 4.4 gives
     * 4, and the usual countdown, game-over and flame-pass guards apply.
     */
    private void checkFlameDamage()
    {
        for (Explosion explosion : level.getExplosions())
        {
            for (AnchoredSprite part : explosion.getParts())
            {
                for (NpcBase enemy : level.getEnemies())
                {
                    final float enemyX = Math.round(enemy.getPosition().x);
                    final float enemyY = Math.round(enemy.getPosition().y);
                    
                    if (enemyX == part.getPosition().x && enemyY == part.getPosition().y)
                    {
                        if (enemy.getState() != State.DYING
                         && enemy.getState() != State.DEAD)
                        {
                            level.score += enemy.getHealth();
                            enemy.setState(State.DYING);
                        }
                    }
                }
                
                final float playerX = (int)(level.getPlayer().getPosition().x + 0.5f);
                final float playerY = (int)(level.getPlayer().getPosition().y + 0.5f);
                
                if (playerX == part.getPosition().x && playerY == part.getPosition().y
                        && !level.countdown && !level.gameOver && !level.getPlayer().flamePass)
                {
                    level.getPlayer().setState(PlayerState.DYING);
                }
            }
        }
    }
    
    /**
     * Resolves each bomb in BOOM state: enemy kills, player hit (skipped after game over), chain
     * triggering, flame building, then callbacks.onExplosion, and finally removal from the bomb
     * list, so the same bomb is never resolved twice. All four steps see the full brick list,
     * because bricks are removed only later, in removeDestroyedBricks.
     */
    private void updateBombs()
    {
        for (Bomb bomb : level.getBombs())
        {
            if (bomb.state == BombState.BOOM)
            {
                killEnemiesInBlast(bomb);

                if (!level.gameOver)
                    checkPlayerHit(bomb);

                triggerChainBombs(bomb);

                spreadFlames(bomb);

                callbacks.onExplosion();
                
                level.getBombs().removeValue(bomb, true);
            }
        }        
    }
    
    /**
     * Rebuilds movement from the key map on each update after player.resetDirections. Each held
     * key sets WALKING, its direction flag and one axis of moveDelta at the player's speed. An
     * axis whose two keys are both held or both released is then zeroed, and with no key held the
     * player goes IDLE. Example: LEFT, RIGHT and UP held give moveDelta (0, speed) and WALKING,
     * while LEFT and RIGHT alone give (0, 0) but still WALKING. A dying player ignores input and
     * gets a zero delta.
     */
    private void updatePlayerInput()
    {
        player.resetDirections();

        if (!player.isDying())
        {
            if (keyStates.get(InputDirection.LEFT))
            {
                player.setState(PlayerState.WALKING);
                player.setDirectionHeld(Direction.LEFT, true);
                player.getMoveDelta().x = -player.getSpeed();
            }

            if (keyStates.get(InputDirection.RIGHT))
            {
                player.setDirectionHeld(Direction.RIGHT, true);
                player.setState(PlayerState.WALKING);
                player.getMoveDelta().x = player.getSpeed();
            }

            if (keyStates.get(InputDirection.UP))
            {
                player.setDirectionHeld(Direction.UP, true);
                player.setState(PlayerState.WALKING);
                player.getMoveDelta().y = player.getSpeed();
            }

            if (keyStates.get(InputDirection.DOWN))
            {
                player.setDirectionHeld(Direction.DOWN, true);
                player.setState(PlayerState.WALKING);
                player.getMoveDelta().y = -player.getSpeed();
            }

            if ((keyStates.get(InputDirection.LEFT) && keyStates.get(InputDirection.RIGHT))
              || (!keyStates.get(InputDirection.LEFT) && !keyStates.get(InputDirection.RIGHT)))
            {
                player.getNextMove().x = 0;
                player.getMoveDelta().x = 0;
            }

            if ((keyStates.get(InputDirection.UP) && keyStates.get(InputDirection.DOWN))
              || (!keyStates.get(InputDirection.UP) && !keyStates.get(InputDirection.DOWN)))
            {
                player.getNextMove().y = 0;
                player.getMoveDelta().y = 0;
            }

            if (!keyStates.get(InputDirection.LEFT) && !keyStates.get(InputDirection.RIGHT)
              && !keyStates.get(InputDirection.UP) && !keyStates.get(InputDirection.DOWN))
            {
                player.getMoveDelta().x = 0;
                player.getMoveDelta().y = 0;
                player.setState(PlayerState.IDLE);
            }
        }
        else
        {
            player.getMoveDelta().x = 0;
            player.getMoveDelta().y = 0;
        }         
    }

    /**
     * Enemies that reach DEAD during their own update are pruned at the start of the next update,
     * since removeDeadEnemies runs before the enemy loop.
     */
    public void update(float delta) 
    {
        updatePlayerInput();
        updateBombs();
        
        // After game over, DESTROYED bricks stay in the list and so still shield enemies, bombs
        // and the player in the blast checks.
        if (!level.gameOver) 
            removeDestroyedBricks();
        
        removeDeadEnemies();
        checkFlameDamage();        
        collectItems();
        player.update(delta);
        
        for (NpcBase enemy : level.getEnemies()) 
            enemy.update(delta);
        
        updateExplosions();
    }

    /**
     * Ignored while the player is dying; callbacks.onBombPlaced fires only when level.addBomb
     * returns true.
     */
    public void placeBomb(int x, int y) 
    {
        if (!player.isDying())
        {
            if(level.addBomb(x, y, true))
            {
                callbacks.onBombPlaced();
            }
        }
    }

    /**
     * Delegates to level.reset only; key states, paused and the countdown timer are not touched
     * here.
     */
    public void restart() 
    {
        level.reset();
    }

    /**
     * Timer.cancel stops future runs and may be called from CooldownTask's own run on the timer
     * thread; purge drops the cancelled tasks, and nulling the field makes repeat calls do
     * nothing.
     */
    public void cancelTimer() 
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Clears all four keys, so the next update zeroes movement and sets the player IDLE unless the
     * player is dying.
     */
    public void releaseAll() 
    {
        releaseRight();
        releaseLeft();
        releaseDown();
        releaseUp();
    }
}
