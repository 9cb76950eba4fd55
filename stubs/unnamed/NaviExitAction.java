package unnamed;

/** Stand-in for the host app's action for ending navigation. */
public class NaviExitAction extends Action {
    public NaviExitAction() {
        super();
    }
}
