package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for a pushed group message. */
public class GroupAction extends Action {
    private GroupAction(String title, String message, Uri uri) {
        super(title, message, uri);
    }

    public static GroupAction create(String title, String message, Uri uri) {
        return new GroupAction(title, message, uri);
    }
}
