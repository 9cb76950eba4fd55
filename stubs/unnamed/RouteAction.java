package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for planning a route. */
public class RouteAction extends Action {
    public RouteAction(Uri uri) {
        super(uri);
    }
}
