package unnamed;

/** Stand-in for the host app's action for doing the default when the host is not ready. */
public class DefaultAction extends Action {
    public DefaultAction() {
        super();
    }
}
