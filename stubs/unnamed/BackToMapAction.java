package unnamed;

import com.autonavi.amapauto.protocol.model.client.BackToMapModel;

/** Stand-in for the host app's action for returning to the map. */
public class BackToMapAction extends Action {
    public BackToMapAction(BackToMapModel model) {
        super(model);
    }
}
