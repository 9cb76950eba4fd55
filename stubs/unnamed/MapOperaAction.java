package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for a map operation such as switchView. */
public class MapOperaAction extends Action {
    public MapOperaAction(Uri uri) {
        super(uri);
    }
}
