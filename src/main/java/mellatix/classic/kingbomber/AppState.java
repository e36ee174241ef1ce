package mellatix.classic.kingbomber;

/**
 * True while the app runs; the exit dialog clears it.
 */
public class AppState {
    public static boolean running = false;
}
