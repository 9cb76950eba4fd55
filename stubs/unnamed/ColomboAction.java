package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for the colombo request. */
public class ColomboAction extends Action {
    public ColomboAction(Uri uri) {
        super(uri);
    }
}
