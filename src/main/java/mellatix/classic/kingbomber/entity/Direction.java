/*
 * Movement directions for held input; NONE means no direction.
 */
package mellatix.classic.kingbomber.entity;

public enum Direction {
    LEFT,
    RIGHT,
    UP,
    DOWN,
    NONE
}
