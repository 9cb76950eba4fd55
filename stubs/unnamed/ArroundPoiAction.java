package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for searching around a point. */
public class ArroundPoiAction extends Action {
    public ArroundPoiAction(Uri uri) {
        super(uri);
    }
}
