package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for previewing the route. */
public class NaviPreviewAction extends Action {
    public NaviPreviewAction(Uri uri) {
        super(uri);
    }
}
