package unnamed;

/** Stand-in for the host app's start-up state: the host is up once it hands anything over. */
public class SystemState {
    public static boolean isReady() {
        return true;
    }
}
