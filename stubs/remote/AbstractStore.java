// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package remote;

import http.ServerConnection;
import wire.BaseMessage;
import wire.Payload;

public abstract class AbstractStore {

    protected AbstractStore(ServerConnection connection) {
    }

    protected abstract ServerConnection.Call createCall(Payload payload, String server);

    /** No AppBrain server exists here: every fetch answers nothing. */
    protected final byte[] fetch(BaseMessage request, String path) {
        return null;
    }
}
