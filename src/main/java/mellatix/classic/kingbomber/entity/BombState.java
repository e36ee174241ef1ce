/*
 * Fuse states: NONE until the fuse runs out, then BOOM.
 */
package mellatix.classic.kingbomber.entity;

public enum BombState {
    NONE,
    BOOM
}
