package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for searching a point of interest. */
public class PoiSearchAction extends Action {
    public PoiSearchAction(Uri uri) {
        super(uri);
    }
}
