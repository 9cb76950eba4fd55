package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for changing the route preference. */
public class RoutePreferAction extends Action {
    public RoutePreferAction(Uri uri) {
        super(uri);
    }
}
