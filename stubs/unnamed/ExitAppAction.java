package unnamed;

/** Stand-in for the host app's action for exiting the app. */
public class ExitAppAction extends Action {
    public ExitAppAction() {
        super();
    }
}
