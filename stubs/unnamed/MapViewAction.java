package unnamed;

/** Stand-in for the host app's action for switching the map view. */
public class MapViewAction extends Action {
    public MapViewAction() {
        super();
    }
}
