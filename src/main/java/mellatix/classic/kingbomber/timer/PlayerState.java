/*
 * Declares five package-private enum constants that carry no fields or behavior.
 */
package mellatix.classic.kingbomber.timer;

enum PlayerState {
    walking,
    dying,
    dying2,
    none, won
}
