package unnamed;

import com.autonavi.amapauto.protocol.model.client.drive_module.ShareTripByTelNumModel;

/** Stand-in for the host app's action for sharing the trip by phone number. */
public class ShareTripAction extends Action {
    public ShareTripAction(ShareTripByTelNumModel model) {
        super(model);
    }
}
