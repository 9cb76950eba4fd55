package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for showing a place: from a URI, or from a point and name. */
public class GeoAction extends Action {
    public GeoAction(Uri uri) {
        super(uri);
    }

    public GeoAction(double lat, double lon, String name) {
        super(lat, lon, name);
    }
}
