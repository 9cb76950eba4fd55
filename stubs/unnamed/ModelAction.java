package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for changing the map model. */
public class ModelAction extends Action {
    public ModelAction(Uri uri) {
        super(uri);
    }
}
