/*
 * Brick lifecycle: intact, destruction animation running, then fully destroyed.
 */
package mellatix.classic.kingbomber.entity;

public enum BrickState {
    NONE,
    DESTROYING,
    DESTROYED
}
