/*
 * Placements an AnchoredSprite can take; each selects its starting offset.
 */
package mellatix.classic.kingbomber.entity;

public enum Anchor {
    MIDDLE,
    UP,
    DOWN,
    LEFT,
    RIGHT,
    HORIZONTAL,
    VERTICAL
}
