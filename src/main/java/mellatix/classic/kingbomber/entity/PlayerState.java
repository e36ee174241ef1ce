/*
 * Player states; dying runs DYING, then DYING2, then DEAD.
 */
package mellatix.classic.kingbomber.entity;

public enum PlayerState {
    IDLE,
    WALKING,
    JUMPING,
    DYING2,
    DYING,
    DEAD,
    WON
}
