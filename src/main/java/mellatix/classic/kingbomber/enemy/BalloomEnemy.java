package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class BalloomEnemy extends NpcBase {
    public static String TYPE_NAME = "Balloom";
    Random random = new Random();
    private int frameCount = 0;
    public BalloomEnemy(GameWorld world,Vector2 position) {
        super(position);
        this.world = world;
        this.health = 100;
        this.name = "Balloom";
        this.animTime = 0;
    }
    /**
     * Each call adds 0.5 and can change state, so call it once per frame. LEFT loops 0 to 10,
     * RIGHT loops 13 to 22, and other directions loop 0 to 20.
     */
    @Override
    public float getAnimTime() {
        animTime += 0.5;
        switch (this.state) {
            case NONE:
                // Điều kiện dựa trên hướng di chuyển
                if (direction == Direction.LEFT) {
                    if (animTime > 10) {
                        animTime = 0; // Giới hạn animTime
                    }
                } else if (direction == Direction.RIGHT) {
                    if (animTime < 12 || animTime > 22) {
                        animTime =13;
                    }
                } else {
                    // Trường hợp mặc định: phát hoạt ảnh nếu animTime nằm trong khoảng
                    if (animTime > 20) {
                        animTime = 0;
                    }
                }
                break;
            // Dying frames start at 25. After 35 calls, 25 + 35 × 0.5 = 42.5 passes 42 and the
            // enemy becomes DEAD.
            case DYING:
                if (animTime < 24) {
                    animTime = 25;
                }
                if (animTime > 42 ) {
                    setState(State.DEAD);
                }
                break;
        }
        return animTime;
    }
    public void think(float deltaTime) {
        // Tăng frameCount mài mốc về random
        frameCount++;
        if (isNearPlayer()) {
            world.player.setState(PlayerState.DYING);
            stopMoving();
        } else {
            // A new direction is picked only after more than 50 updates and near a whole value.
            // For example, 5.03 gives 0.03 / 5 = 0.006, which is below 0.01.
            if (Math.abs(position.x - ((int) position.x)) / ((int) position.x) < 0.01 &&
                    Math.abs(position.y - ((int) position.y)) / ((int) position.y) < 0.01&& frameCount > 50) {
                // cứ đi được 50 step mới chọn hướng ngẫu nhiên
                chooseDirection(false);
            }

            checkEntityCollisions();
            // The speed 2.0 matches the speed that chooseDirection gives.
            avoidSafely(false, deltaTime, 2.0F);

        }
    }
    // Chọn hướng ngẫu nhiên
    @Override
    public void chooseDirection(boolean isAvoidDirection) {
        if (!isAvoidDirection) {
            // Only a regular pick resets the 50-update count; avoidance turns keep it.
            frameCount = 0;
        }
        // rand is 1 to 4. When avoiding, drawing the current direction leaves the enemy stopped.
        int rand = this.random.nextInt(4) + 1;
        stopMoving(); // Dừng lại trước khi chọn hướng mới
        Direction tmpDirection = this.direction;
        // Di chuyển hướng lên
        if (rand == 1 && (this.direction != Direction.UP || !isAvoidDirection)) {
            getVelocity().y = 2.0F;
            this.direction = Direction.UP;
        }
        // Di chuyển hướng xuống
        if (tmpDirection == this.direction && rand == 2 && (this.direction != Direction.DOWN || !isAvoidDirection)) {
            getVelocity().y = -2.0F;
            this.direction = Direction.DOWN;
        }
        // Di chuyển hướng phải
        if (tmpDirection == this.direction && rand == 3 && (this.direction != Direction.RIGHT || !isAvoidDirection)) {
            getVelocity().x = 2.0F;
            this.direction = Direction.RIGHT;
        }
        // Di chuyển hướng trái
        if (tmpDirection == this.direction && rand == 4 && (this.direction != Direction.LEFT || !isAvoidDirection)) {
            getVelocity().x = -2.0F;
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
