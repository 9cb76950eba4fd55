package unnamed;

/** Stand-in for the host app's action for opening the offline data pages. */
public class OfflineDataAction extends Action {
    public OfflineDataAction(int page) {
        super(page);
    }
}
