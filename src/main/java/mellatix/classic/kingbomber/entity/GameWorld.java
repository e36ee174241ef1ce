package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import mellatix.classic.kingbomber.GameApp;
import mellatix.classic.kingbomber.enemy.BalloomEnemy;
import mellatix.classic.kingbomber.enemy.DollEnemy;
import mellatix.classic.kingbomber.enemy.KondoriaEnemy;
import mellatix.classic.kingbomber.enemy.MinvoEnemy;
import mellatix.classic.kingbomber.enemy.NpcBase;
import mellatix.classic.kingbomber.enemy.OnealNpc;
import mellatix.classic.kingbomber.enemy.OvapiNpc;
import mellatix.classic.kingbomber.enemy.PassNpc;
import mellatix.classic.kingbomber.enemy.PontanNpc;
import mellatix.classic.kingbomber.logic.Area;
import mellatix.classic.kingbomber.logic.Entity;
import mellatix.classic.kingbomber.powerup.BombPassPickup;
import mellatix.classic.kingbomber.powerup.BombPickup;
import mellatix.classic.kingbomber.powerup.DetonatorPickup;
import mellatix.classic.kingbomber.powerup.DoorPickup;
import mellatix.classic.kingbomber.powerup.FlamePassPickup;
import mellatix.classic.kingbomber.powerup.FlamePickup;
import mellatix.classic.kingbomber.powerup.HiddenObject;
import mellatix.classic.kingbomber.powerup.MysteryPickup;
import mellatix.classic.kingbomber.powerup.SpeedPickup;
import mellatix.classic.kingbomber.powerup.WallPassPickup;
import mellatix.classic.kingbomber.timer.Game;

/**
 * One stage: the tile map (tiles[y][x], y upward; 0 open, 1 hard brick, 2 soft brick), the player,
 * the enemies, bricks, bombs, hidden items and flames, and the player's power-ups.
 */
public class GameWorld {
    public static final int COLUMNS = 17;
    public static final int ROWS = 13;
    /** Score over the rounds of one game. */
    public static int score = 0;

    public int[][] tiles = new int[ROWS][COLUMNS];
    public Player player;
    public boolean gameOver = false;
    public boolean countdown = false;
    public boolean invincible = false;
    public boolean playerImmune = false;
    public boolean cleared = false;
    /** Preferences key counting stages won; it also picks the stage. */
    public String stageKey = "stage";
    public Screen nextScreen = GameApp.menuScreen;
    public int power;
    public int bombLimit;
    public int speedLevel;
    public boolean detonator;

    private final Array<NpcBase> enemies = new Array<NpcBase>();
    private final Array<Brick> bricks = new Array<Brick>();
    private final Array<Bomb> bombs = new Array<Bomb>();
    private final Array<HiddenObject> items = new Array<HiddenObject>();
    private final Array<Explosion> explosions = new Array<Explosion>();
    private final Random random = new Random();
    private Entity gamepad;
    private Area touchControls;
    private final int stage;

    public GameWorld(Preferences preferences) {
        stage = preferences.getInteger(stageKey);
        player = new Player(this, new Vector2());
        build();
    }

    /**
     * Walls round the edge, hard bricks on even cells, soft bricks on some free cells but the
     * player's corner, the door under one soft brick and the stage's power-up under another, and
     * 3 + stage enemies of the stage's kind away from the player.
     */
    private void build() {
        enemies.clear();
        bricks.clear();
        bombs.clear();
        items.clear();
        explosions.clear();
        power = 1;
        bombLimit = 1;
        speedLevel = 0;
        detonator = false;
        countdown = false;
        cleared = false;
        Array<Vector2> soft = new Array<Vector2>();
        Array<Vector2> free = new Array<Vector2>();
        for (int y = 0; y < ROWS; y++) {
            for (int x = 0; x < COLUMNS; x++) {
                boolean wall = x == 0 || y == 0 || x == COLUMNS - 1 || y == ROWS - 1 || (x % 2 == 0 && y % 2 == 0);
                boolean corner = x + (ROWS - 2 - y) <= 2;
                tiles[y][x] = wall ? 1 : (!corner && random.nextInt(10) < 3) ? 2 : 0;
                if (tiles[y][x] == 1) bricks.add(new HardBrick(new Vector2(x, y)));
                if (tiles[y][x] == 2) {
                    bricks.add(new DestructibleBrick(new Vector2(x, y)));
                    soft.add(new Vector2(x, y));
                }
                if (tiles[y][x] == 0 && x + (ROWS - 2 - y) > 6) free.add(new Vector2(x, y));
            }
        }
        soft.shuffle();
        items.add(new DoorPickup(soft.get(0)));
        items.add(newPickup(stage % 8, soft.get(1)));
        for (int i = 0; i < 3 + stage && free.size > 0; i++)
            enemies.add(newEnemy(Math.min(stage, 7), new Vector2(free.removeIndex(random.nextInt(free.size)))));
        player.position.set(1, ROWS - 2);
        player.drawPosition.setPosition(1, ROWS - 2);
        player.moveDelta.set(0, 0);
        player.resetDirections();
        player.state = PlayerState.IDLE;
        player.setSpeedLevel(0);
        player.setWallPass(false);
        player.setBombPass(false);
        player.setFlamePass(false);
    }

    private HiddenObject newPickup(int type, Vector2 position) {
        switch (type) {
            case 0: return new FlamePickup(position);
            case 1: return new BombPickup(position);
            case 2: return new SpeedPickup(position);
            case 3: return new WallPassPickup(position);
            case 4: return new BombPassPickup(position);
            case 5: return new DetonatorPickup(position);
            case 6: return new FlamePassPickup(position);
            default: return new MysteryPickup(position);
        }
    }

    private NpcBase newEnemy(int type, Vector2 position) {
        switch (type) {
            case 0: return new BalloomEnemy(this, position);
            case 1: return new OnealNpc(this, position);
            case 2: return new DollEnemy(this, position);
            case 3: return new MinvoEnemy(this, position);
            case 4: return new KondoriaEnemy(this, position);
            case 5: return new OvapiNpc(this, position);
            case 6: return new PassNpc(this, position);
            default: return new PontanNpc(this, position);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public Array<NpcBase> getEnemies() {
        return enemies;
    }

    public Array<Brick> getBricks() {
        return bricks;
    }

    public Array<Bomb> getBombs() {
        return bombs;
    }

    public Array<HiddenObject> getItems() {
        return items;
    }

    public Array<Explosion> getExplosions() {
        return explosions;
    }

    public int getEnemyCount() {
        return enemies.size;
    }

    /**
     * Places a bomb of the current power unless the cell has one or the bomb limit is out.
     */
    public boolean addBomb(int x, int y, boolean ticking) {
        if (bombs.size >= bombLimit) return false;
        for (Bomb bomb : bombs)
            if (bomb.position.x == x && bomb.position.y == y) return false;
        bombs.add(new Bomb(new Vector2(x, y), ticking, power));
        return true;
    }

    public void addExplosion(Explosion explosion) {
        explosions.add(explosion);
    }

    public void removeBrick(Brick brick) {
        bricks.removeValue(brick, true);
        tiles[(int) brick.position.y][(int) brick.position.x] = 0;
    }

    public void revealAt(Vector2 position) {
        tiles[(int) position.y][(int) position.x] = 0;
    }

    public void collectPickup(String type) {
        if (type.equals(FlamePickup.TYPE_NAME)) power++;
        if (type.equals(BombPickup.TYPE_NAME)) bombLimit++;
        if (type.equals(SpeedPickup.TYPE_NAME)) player.setSpeedLevel(++speedLevel);
        if (type.equals(WallPassPickup.TYPE_NAME)) player.setWallPass(true);
        if (type.equals(BombPassPickup.TYPE_NAME)) player.setBombPass(true);
        if (type.equals(FlamePassPickup.TYPE_NAME)) player.setFlamePass(true);
        if (type.equals(DetonatorPickup.TYPE_NAME)) detonator = true;
    }

    /**
     * Builds the same stage again; the player object stays, back at the start.
     */
    public void reset() {
        build();
    }

    /**
     * Kills the player on cell (x, y) unless a countdown, game over or the player's flame pass
     * is in effect.
     */
    public void killPlayerAt(int x, int y) {
        if (Math.round(player.position.x) == x && Math.round(player.position.y) == y && !countdown && !gameOver && !player.flamePass)
            player.setState(PlayerState.DYING);
    }

    /**
     * Lets n Ballooms out of the door.
     */
    public void spawn(int n) {
        for (HiddenObject item : items)
            if (item instanceof DoorPickup)
                for (int i = 0; i < n; i++)
                    enemies.add(new BalloomEnemy(this, new Vector2(item.getPosition())));
    }

    /**
     * Joystick mode, made once: the joystick at the bottom left, the bomb button at the bottom right and the
     * restart button above it.
     */
    public Entity getGamepad() {
        float size = Entity.buttonSize * Entity.unitSize;
        if (gamepad == null)
            gamepad = new Entity(new Vector2(0, 0), new Vector2(Game.worldWidth - size, 0), new Vector2(Game.worldWidth - size, 2 * size));
        return gamepad;
    }

    /**
     * Button mode, made once: A left, B right, C up and D down at the bottom left, E bomb at the bottom
     * right and F restart above it.
     */
    public Area getTouchControls() {
        float size = Area.buttonSize * Area.unitSize;
        if (touchControls == null)
            touchControls = new Area(new Vector2(0, size), new Vector2(2 * size, size), new Vector2(size, 2 * size), new Vector2(size, 0),
                new Vector2(Game.worldWidth - size, 0), new Vector2(Game.worldWidth - size, 2 * size));
        return touchControls;
    }
}
