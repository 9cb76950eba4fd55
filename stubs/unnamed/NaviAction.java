package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for starting navigation. */
public class NaviAction extends Action {
    public NaviAction(Uri uri) {
        super(uri);
    }
}
