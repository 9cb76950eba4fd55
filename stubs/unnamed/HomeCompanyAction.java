package unnamed;

import android.net.Uri;

/** Stand-in for the host app's action for setting home or company. */
public class HomeCompanyAction extends Action {
    public HomeCompanyAction(Uri uri) {
        super(uri);
    }
}
