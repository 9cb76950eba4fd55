package unnamed;

import java.util.Arrays;

/** Stand-in for the host app's protocol action: keeps what it is given and the flags set on it. */
public abstract class Action {
    private final Object[] held;
    private boolean needResponse = true;
    private boolean needCallback = false;
    private int protocolId = 0;

    protected Action(Object... held) {
        this.held = held;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(held) + " protocolId=" + protocolId
                + " needResponse=" + needResponse + " needCallback=" + needCallback;
    }
}
