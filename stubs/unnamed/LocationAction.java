package unnamed;

/** Stand-in for the host app's action for showing the current location. */
public class LocationAction extends Action {
    public LocationAction(int type, boolean showMyLocation) {
        super(type, showMyLocation);
    }
}
