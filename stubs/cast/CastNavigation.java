package cast;

/**
 * Stand-in for the casting SDK's navigation hook: casting can't run here. It holds the screen a cast
 * session left for the app to open (set by the app's own code or a test) until CastActivity takes it.
 */
public class CastNavigation {
    private static Object pendingHandler;

    public static synchronized void setPendingHandler(Object handler) {
        pendingHandler = handler;
    }

    /** The pending handler, or null; taking it clears it. */
    public static synchronized Object getPendingHandler() {
        Object handler = pendingHandler;
        pendingHandler = null;
        return handler;
    }
}
