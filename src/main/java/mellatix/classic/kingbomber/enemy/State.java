/*
 * NPC lifecycle: NONE lets it think, DYING plays the death animation until getAnimTime sets DEAD.
 */
package mellatix.classic.kingbomber.enemy;

public enum State {
    NONE, DYING, DEAD
}
