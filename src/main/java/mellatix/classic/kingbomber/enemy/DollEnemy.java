package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class DollEnemy extends NpcBase {
    public static String TYPE_NAME = "Doll";
    Random random = new Random();
    private int frameCount = 0;

    public DollEnemy(GameWorld world,Vector2 position) {
        super(position);
        this.world = world;
        this.health = 400;
        this.name = "Doll";
        this.animTime = 0;
    }

    /**
     * LEFT loops 0 to 0.5, RIGHT loops 0.5 to 1, and others loop 0 to 1. Calling this changes
     * state, so call it once per frame.
     */
    @Override
    public float getAnimTime() {
        switch (this.state) {
            case NONE:
                animTime += Gdx.graphics.getDeltaTime();
                // Điều kiện dựa trên hướng di chuyển
                if (direction == Direction.LEFT) {
                    if (animTime > 0.5) {
                        animTime = 0; // Giới hạn animTime
                    }
                } else if (direction == Direction.RIGHT) {
                    if (animTime < 0.5 || animTime > 1) {
                        animTime = 0.5F;
                    }
                } else {
                    // Trường hợp mặc định: phát hoạt ảnh nếu animTime nằm trong khoảng
                    if (animTime > 1) {
                        animTime = 0;
                    }
                }
                break;
            // Dying adds 0.00125 per call starting from 1. It becomes DEAD after 81 calls, because
            // 1.10125 > 1.1.
            case DYING:
                animTime += 0.00125;
                if (animTime < 1) {
                    animTime = 1;
                }
                if (animTime > 1.1) {
                    setState(State.DEAD);
                }
                break;
        }
        return animTime;
    }

    public void think(float deltaTime) {
        // Tăng frameCount mài mốc về random
        frameCount++;
        // Unlike the other enemies, Doll keeps moving after it sets the player DYING.
        if (isNearPlayer()) {
            world.player.setState(PlayerState.DYING);
        }
        // Picks only after more than 50 updates and near a whole value, e.x. 7.05 gives 0.05 / 7 ≈
        // 0.007 < 0.01.
        if (Math.abs(position.x - ((int) position.x)) / ((int) position.x) < 0.01 &&
                Math.abs(position.y - ((int) position.y)) / ((int) position.y) < 0.01 && frameCount > 50) {
            // cứ đi được 50 step mới chọn hướng ngẫu nhiên
            chooseDirection(false);
        }
        checkEntityCollisions();
        // The speed 2.5 matches the speed that chooseDirection gives.
        avoidSafely(false, deltaTime, 2.5f);
    }

    // Chọn hướng ngẫu nhiên
    @Override
    public void chooseDirection(boolean isAvoidDirection) {
        // Only a regular pick resets the 50-update count; avoidance turns keep it.
        if (!isAvoidDirection) {
            frameCount = 0;
        }
        // rand is 1 to 4. When avoiding, drawing the current direction leaves the enemy stopped.
        int rand = this.random.nextInt(4) + 1;
        stopMoving(); // Dừng lại trước khi chọn hướng mới
        Direction tmpDirection = this.direction;
        // Di chuyển hướng lên
        if (rand == 1 && (this.direction != Direction.UP || !isAvoidDirection)) {
            getVelocity().y = 2.5F;
            this.direction = Direction.UP;
        }
        // Di chuyển hướng xuống
        if (tmpDirection == this.direction && rand == 2 && (this.direction != Direction.DOWN || !isAvoidDirection)) {
            getVelocity().y = -2.5F;
            this.direction = Direction.DOWN;
        }
        // Di chuyển hướng phải
        if (tmpDirection == this.direction && rand == 3 && (this.direction != Direction.RIGHT || !isAvoidDirection)) {
            getVelocity().x = 2.5F;
            this.direction = Direction.RIGHT;
        }
        // Di chuyển hướng trái
        if (tmpDirection == this.direction && rand == 4 && (this.direction != Direction.LEFT || !isAvoidDirection)) {
            getVelocity().x = -2.5F;
            this.direction = Direction.LEFT;
        }
    }

    /**
     * Outside NONE the velocity is zeroed, so the position step runs but does not move. The bounds
     * follow the position only after the move.
     */
    @Override
    public void update(float deltaTime) {
        if (this.state==State.NONE) {
            think(deltaTime);
        }else{
            this.stopMoving();
        }
        this.position.add(this.velocity.cpy().scl(deltaTime));// luồng vận tốc cập nhập vị trí
        this.bounds.setX(this.position.x);// luồng vận tốc chinh sửa lại bounds
        this.bounds.setY(this.position.y);// luồng vận tốc chinh sửa lại bounds
    }
}
