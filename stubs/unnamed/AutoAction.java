package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for opening a pushed feature. */
public class AutoAction extends Action {
    public AutoAction(Uri uri) {
        super(uri);
    }
}
