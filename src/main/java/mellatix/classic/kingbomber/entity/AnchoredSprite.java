/*
 * Holds a position and an anchor, and keeps a float offset that starts at a fixed value chosen by
 * the anchor and then grows with frame time. The constructor and setAnchor both go through
 * updateOffset, so changing the anchor restarts the count from that anchor's value.
 */
package mellatix.classic.kingbomber.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class AnchoredSprite {

    /**
     * Read only by the constructor, so changing it affects sprites built afterwards, not existing
     * ones.
     */
    public static float defaultScale = 1.0f;
    public float offset;
    protected Vector2 position = new Vector2();
    protected Rectangle spriteScale = new Rectangle();
    Anchor anchor;

    public AnchoredSprite(Vector2 position, Anchor anchor) {


        this.position = position;
        this.spriteScale.width = defaultScale;
        this.spriteScale.height = defaultScale;
        this.anchor = anchor;
        this.offset = 0.0f;
        updateOffset();
    }

    private void updateOffset() {
        switch (anchor) {
            case HORIZONTAL:
                this.offset = 2.857143f;
                break;
            case VERTICAL:
                this.offset = 3.4285717f;
                break;
            case MIDDLE:
                this.offset = 2.2857144f;
                break;
            case LEFT:
                this.offset = 0.5714286f;
                break;
            case RIGHT:
                this.offset = 1.7142859f;
                break;
            case UP:
                this.offset = 0.0f;
                break;
            case DOWN:
                this.offset = 1.1428572f;
                break;

        }
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setAnchor(Anchor anchor) {
        this.anchor = anchor;
        updateOffset();
    }

    public float advanceOffset() {
        // Adds the frame's delta time in seconds; for example a MIDDLE anchor at 2.2857144 after a
        // 0.016 s frame returns about 2.3017.
        this.offset += Gdx.graphics.getDeltaTime();
        return this.offset;
    }
}
