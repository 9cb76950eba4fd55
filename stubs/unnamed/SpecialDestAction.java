package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for navigating to a special destination. */
public class SpecialDestAction extends Action {
    public SpecialDestAction(Uri uri) {
        super(uri);
    }
}
