/*
 * Renders one round and keeps its timing. configure must run first, since it builds the camera,
 * batch, font and sounds that draw, resize and the sound methods use, and it calls end to free the
 * previous round's set. draw runs each frame, reading the world's tiles and lists and tinting
 * entities by their state. ticks is package-visible for TickTask, which gets this instance and
 * runs on the Timer's thread; draw restarts ticks at 0 when the stage is cleared.
 */
package mellatix.classic.kingbomber.timer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import mellatix.classic.kingbomber.enemy.NpcBase;
import mellatix.classic.kingbomber.enemy.State;
import mellatix.classic.kingbomber.entity.AnchoredSprite;
import mellatix.classic.kingbomber.entity.Bomb;
import mellatix.classic.kingbomber.entity.Brick;
import mellatix.classic.kingbomber.entity.BrickState;
import mellatix.classic.kingbomber.entity.DestructibleBrick;
import mellatix.classic.kingbomber.entity.Explosion;
import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.HardBrick;
import mellatix.classic.kingbomber.entity.Player;
import mellatix.classic.kingbomber.logic.Area;
import mellatix.classic.kingbomber.logic.Entity;
import mellatix.classic.kingbomber.logic.GameLogic;
import mellatix.classic.kingbomber.powerup.HiddenObject;

/**
 * Draws a stage and plays GameLogic's sounds. Its stage timer (TickTask, once a second) ends the
 * stage 200 seconds in, or 30 seconds after the last enemy died.
 */
public class Game {
    public static float worldWidth = GameWorld.COLUMNS;
    public static float worldHeight = GameWorld.ROWS;

    /** Pixels per world unit. */
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float joyAngle;
    GameWorld level;
    /**
     * Seconds of the stage timer since configure or since the stage was cleared; draw shows 200 or
     * 30 less this.
     */
    int ticks;
    boolean ended;
    boolean paused;

    private Timer timer;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private BitmapFont font;
    /**
     * Textures by asset path, loaded on first use and disposed only by end.
     */
    private final Map<String, Texture> textures = new HashMap<String, Texture>();
    private Sound bombSound;
    private Sound explosionSound;
    private Sound itemSound;
    private float viewportWidth;
    private float viewportHeight;

    /**
     * Sets up the camera, drawing and sounds for a new round and starts its stage timer.
     */
    public void configure(GameWorld world, float viewportWidth, float viewportHeight, boolean yDown) {
        end();
        level = world;
        ticks = 0;
        ended = false;
        paused = false;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        camera = new OrthographicCamera();
        // The viewport is in world units, so everything is drawn at tile coordinates.
        camera.setToOrtho(yDown, viewportWidth, viewportHeight);
        batch = new SpriteBatch();
        font = new BitmapFont();
        font.setUseIntegerPositions(false);
        bombSound = Gdx.audio.newSound(Gdx.files.internal("audio/bomb.wav"));
        explosionSound = Gdx.audio.newSound(Gdx.files.internal("audio/explosion.wav"));
        itemSound = Gdx.audio.newSound(Gdx.files.internal("audio/item.wav"));
        timer = new Timer();
        // First tick one second in, then one every second, on the Timer's own thread.
        timer.schedule(new TickTask(this), 1000, 1000);
    }

    public void resize(int width, int height) {
        // Screen pixels per world unit; for example, 1020 pixels over a viewport 17 units wide
        // gives 60.
        scaleX = width / viewportWidth;
        scaleY = height / viewportHeight;
        // The font draws through the world-unit camera, so its scale is divided by pixels per unit
        // to keep text 1.5 times its base size on screen; at a scaleY of 60 that is 0.025.
        font.getData().setScale(1.5f / scaleY);
    }

    private Texture texture(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(path));
            textures.put(path, texture);
        }
        return texture;
    }

    private void draw(String path, float x, float y, float size) {
        batch.draw(texture(path), x, y, size, size);
    }

    private void button(String word, float x, float y, float size) {
        draw("images/button.png", x, y, size);
        // The label starts a tenth of a unit in from the button's left edge and 0.6 of its size up
        // from its bottom.
        font.draw(batch, word, x + 0.1f, y + size * 0.6f);
    }

    /**
     * Moves the animations on by one frame and draws the stage, the controls and the score.
     */
    public void draw() {
        // The first frame with no enemies marks the stage cleared and restarts ticks, which turns
        // the time shown into a 30-second countdown; the cleared flag stops this from repeating
        // every frame.
        if (!level.cleared && level.getEnemyCount() == 0) {
            level.cleared = true;
            ticks = 0;
        }
        Player player = level.getPlayer();
        player.advanceAnimation();
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // An item is drawn only once its tile is open (0), which removeBrick or revealAt bring
        // about.
        for (HiddenObject item : level.getItems())
            if (level.tiles[(int) item.getPosition().y][(int) item.getPosition().x] == 0)
                draw("images/" + item.getTypeName() + ".png", item.getPosition().x, item.getPosition().y, 1);
        for (Brick brick : level.getBricks()) {
            brick.getProgress();
            batch.setColor(brick.getState() == BrickState.DESTROYING ? Color.ORANGE : Color.WHITE);
            draw(brick instanceof HardBrick ? HardBrick.spritePath : DestructibleBrick.spritePath, brick.getPosition().x, brick.getPosition().y, 1);
        }
        // The batch keeps its last tint, so it goes back to white here, or the bombs would take
        // the last brick's color.
        batch.setColor(Color.WHITE);
        for (Bomb bomb : level.getBombs()) {
            bomb.advance();
            draw(Bomb.spritePath, bomb.getPosition().x, bomb.getPosition().y, 1);
        }
        for (Explosion explosion : level.getExplosions()) {
            for (AnchoredSprite part : explosion.getParts()) {
                part.advanceOffset();
                draw(Explosion.spritePath, part.getPosition().x, part.getPosition().y, 1);
            }
        }
        for (NpcBase enemy : level.getEnemies()) {
            enemy.getAnimTime();
            // Enemies in any state but NONE are drawn gray, at NpcBase.unitSize instead of one
            // tile.
            batch.setColor(enemy.getState() == State.NONE ? Color.WHITE : Color.GRAY);
            draw("images/" + enemy.getName() + ".png", enemy.getPosition().x, enemy.getPosition().y, NpcBase.unitSize);
        }
        batch.setColor(player.isDying() ? Color.GRAY : Color.WHITE);
        draw("images/Player.png", player.getPosition().x, player.getPosition().y, 1);
        batch.setColor(Color.WHITE);
        drawControls();
        font.draw(batch, "Score " + GameWorld.score, worldWidth + 0.2f, worldHeight - 0.5f);
        // For example, 45 ticks into an uncleared stage shows Time 155, and 10 ticks after
        // clearing shows Time 20.
        font.draw(batch, "Time " + ((level.cleared ? 30 : 200) - ticks), worldWidth + 0.2f, worldHeight - 1.5f);
        if (ended)
            font.draw(batch, "Stage over", worldWidth + 0.2f, worldHeight - 2.5f);
        if (paused) {
            // An 8-unit dialog starting 4 left of and 2 below the world's centre, with 2-unit
            // buttons spanning 3 to 1 left of centre and 1 to 3 right of it.
            draw("images/dialog.png", worldWidth / 2f - 4f, worldHeight / 2f - 2f, 8f);
            button("Menu", worldWidth / 2f - 3f, worldHeight / 2f - 1f, 2f);
            button("Resume", worldWidth / 2f + 1f, worldHeight / 2f - 1f, 2f);
        }
        batch.end();
    }

    private void drawControls() {
        if (GameLogic.joystickMode) {
            Entity gamepad = level.getGamepad();
            float size = Entity.joystickSize * Entity.unitSize;
            draw("images/joystick.png", gamepad.getJoystickPosition().x, gamepad.getJoystickPosition().y, size);
            // The knob is centred in the joystick square and then moved by the knob offset; with a
            // 3-unit joystick and a 1-unit knob, a zero offset puts it 1 unit in on both axes.
            draw("images/knob.png", gamepad.getJoystickPosition().x + size / 2f - Entity.unitSize / 2f + gamepad.getKnobOffset().x,
                gamepad.getJoystickPosition().y + size / 2f - Entity.unitSize / 2f + gamepad.getKnobOffset().y, Entity.unitSize);
            button("Bomb", gamepad.bombButton.x, gamepad.bombButton.y, Entity.buttonSize * Entity.unitSize);
            button("Restart", gamepad.restartButton.x, gamepad.restartButton.y, Entity.buttonSize * Entity.unitSize);
        } else {
            Area area = level.getTouchControls();
            float size = Area.buttonSize * Area.unitSize;
            button("Left", area.left.x, area.left.y, size);
            button("Right", area.right.x, area.right.y, size);
            button("Up", area.up.x, area.up.y, size);
            button("Down", area.down.x, area.down.y, size);
            button("Bomb", area.bomb.x, area.bomb.y, size);
            button("Restart", area.restart.x, area.restart.y, size);
        }
    }

    /** Shows the pause dialog. */
    public void pause() {
        // Only a flag: draw shows the dialog while it is set, and the stage timer keeps ticking.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Stops the stage timer and lets go of the drawing and sounds; repeat calls do nothing.
     */
    public void end() {
        stopTimer();
        // batch is null before the first configure and after an end, which keeps each resource
        // from being disposed twice.
        if (batch != null) {
            batch.dispose();
            font.dispose();
            for (Texture texture : textures.values())
                texture.dispose();
            textures.clear();
            bombSound.dispose();
            explosionSound.dispose();
            itemSound.dispose();
            batch = null;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Run by TickTask on its timer thread: flags the stage as over for the score line.
     */
    public void endGame() {
        // Only sets the flag; draw then adds the Stage over line.
        ended = true;
    }

    public void onBombPlaced() {
        // Sounds play only while GameLogic.soundOn holds, and only after configure has loaded
        // them.
        if (GameLogic.soundOn) bombSound.play();
    }

    public void onExplosion() {
        if (GameLogic.soundOn) explosionSound.play();
    }

    public void onItemTaken() {
        if (GameLogic.soundOn) itemSound.play();
    }
}
