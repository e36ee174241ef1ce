package mellatix.classic.kingbomber.powerup;

/**
 * States a hidden item can be in; every pickup starts at NONE.
 */
public enum ItemState {
    NONE,
    TAKEN,
    DESTROYED
}
