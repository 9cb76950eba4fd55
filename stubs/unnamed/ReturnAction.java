package unnamed;

/** Stand-in for the host app's action for going back. */
public class ReturnAction extends Action {
    public ReturnAction() {
        super();
    }
}
