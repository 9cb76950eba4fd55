package unnamed;

/** Stand-in for the host app's action for the voice to-do request. */
public class TodoAction extends Action {
    public TodoAction() {
        super();
    }
}
