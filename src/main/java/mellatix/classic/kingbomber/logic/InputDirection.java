/*
 * The four directions used as keys of GameLogic's key-state map.
 */
package mellatix.classic.kingbomber.logic;

enum InputDirection 
{
    LEFT,
    RIGHT,
    UP,
    DOWN
}
