package unnamed;

import com.autonavi.amapauto.protocol.model.client.PageJumpModel;

/** Stand-in for the host app's action for opening the search page. */
public class SearchAction extends Action {
    public SearchAction(PageJumpModel model) {
        super(model);
    }
}
