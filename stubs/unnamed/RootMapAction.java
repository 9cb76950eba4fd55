package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for opening the root map. */
public class RootMapAction extends Action {
    public RootMapAction(Uri uri) {
        super(uri);
    }
}
