/*
 * Heading of an NPC; NONE means none is set and forces a fresh pick.
 */
package mellatix.classic.kingbomber.enemy;

public enum Direction{
    LEFT, RIGHT, UP, DOWN, NONE
}
