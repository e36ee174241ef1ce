package mellatix.classic.kingbomber.enemy;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import mellatix.classic.kingbomber.entity.GameWorld;
import mellatix.classic.kingbomber.entity.PlayerState;

public class MinvoEnemy extends NpcBase{
    public static String TYPE_NAME = "Minvo";

    private int frameCount = 0;

    public MinvoEnemy(GameWorld world, Vector2 position) {
        super(position);
        this.world = world;
        this.health = 800;
        this.name = "Minvo";
        this.animTime = 0F;
    }
    // Kiểm tra va chạm rồi di chuyển
    private void moveStep(float deltaTime) {
        checkEntityCollisions();
        // The speed 3.5 must match the speed used by chooseDirection and turnAtIntersection.
        avoidSafely(false, deltaTime, 3.5f);
    }

    /**
     * LEFT loops 0 to 1, RIGHT loops 1 to 2, and others loop 0 to 2. Calling this changes state,
     * so call it once per frame.
     */
    @Override
    public float getAnimTime() {
        switch (this.state) {
            case NONE:
                animTime += Gdx.graphics.getDeltaTime();
                // Điều kiện dựa trên hướng di chuyển
                if (direction == Direction.LEFT) {
                    if (animTime > 1) {
                        animTime = 0; // Giới hạn animTime
                    }
                } else if (direction == Direction.RIGHT) {
                    if (animTime < 1 || animTime > 2) {
                        animTime = 1;
                    }
                } else {
                    // Trường hợp mặc định: phát hoạt ảnh nếu animTime nằm trong khoảng
                    if (animTime > 2) {
                        animTime = 0;
                    }
                }
                break;
            // Dying adds 0.0025 per call starting from 2. It becomes DEAD after 81 calls, because
            // 2.2025 > 2.2.
            case DYING:
                animTime += 0.0025;
                if (animTime < 2) {
                    animTime = 2;
                }
                if (animTime > 2.2 ) {
                    setState(State.DEAD);
                }
                break;
        }
        return animTime;
    }

    public void think(float deltaTime) {
        if (isNearPlayer()) {
            world.player.setState(PlayerState.DYING);
            stopMoving();
        } else {
            // Tăng frameCount mài mốc về random
            frameCount++;
            // The count also grows while turning on a clear path, so a random pick can come right
            // after the path stops being clear.
            if (isPathClear()) {
                stopMoving();
                // người chơi gần với nó
                turnAtIntersection(deltaTime, 3.5f);
            }
            else if (Math.abs(position.x - ((int) position.x)) / ((int) position.x) < 0.01 &&
                        Math.abs(position.y - ((int) position.y)) / ((int) position.y) < 0.01&& frameCount > 50) {
                    // cứ đi được 50 step mới chọn hướng ngẫu nhiên
                    chooseDirection(false);
            }

            moveStep(deltaTime);
        }
    }
    @Override
    public void chooseDirection(boolean isAvoidDirection) {
        // Only a regular pick resets the count; avoidance turns keep it.
        if (!isAvoidDirection) {
            frameCount = 0;
        }
        // Khởi tạo đối tượng Random
        Random random = new Random();
        // A new Random is made on every pick. When avoiding, drawing the current direction leaves
        // the enemy stopped.
        int rand = random.nextInt(4) + 1;
        stopMoving(); // Dừng lại trước khi chọn hướng mới
        Direction tmpDirection = this.direction;
        // Di chuyển hướng lên
        if (rand == 1 && (this.direction != Direction.UP || !isAvoidDirection)) {
            getVelocity().y = 3.5F;
            this.direction = Direction.UP;
        }
        // Di chuyển hướng xuống
        if (tmpDirection == this.direction && rand == 2 && (this.direction != Direction.DOWN || !isAvoidDirection)) {
            getVelocity().y = -3.5F;
            this.direction = Direction.DOWN;
        }
        // Di chuyển hướng phải
        if (tmpDirection == this.direction && rand == 3 && (this.direction != Direction.RIGHT || !isAvoidDirection)) {
            getVelocity().x = 3.5F;
            this.direction = Direction.RIGHT;
        }
        // Di chuyển hướng trái
        if (tmpDirection == this.direction && rand == 4 && (this.direction != Direction.LEFT || !isAvoidDirection)) {
            getVelocity().x = -3.5F;
            this.direction = Direction.LEFT;
        }
    }
    /**
     * Outside NONE the velocity is zeroed, so the position step runs but does not move. The bounds
     * follow the position after the move.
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
