package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for handling a raw scheme URI. */
public class UriAction extends Action {
    public UriAction(Uri uri) {
        super(uri);
    }
}
