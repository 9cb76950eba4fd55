package unnamed;

/** Stand-in for the host app's action for doing nothing. */
public class NoopAction extends Action {
    public NoopAction() {
        super();
    }
}
