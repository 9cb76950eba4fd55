package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for a standalone search. */
public class AloneSearchAction extends Action {
    public AloneSearchAction(Uri uri) {
        super(uri);
    }
}
