/*
 * Explosion phases: NONE for the first 500 ms, BOOM once the timer fires.
 */
package mellatix.classic.kingbomber.entity;

public enum ExplosionState {
    NONE, BOOM
}
