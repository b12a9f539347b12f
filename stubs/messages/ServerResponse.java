// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package messages;

import wire.BaseMessage;
import wire.DecodeException;

public final class ServerResponse extends BaseMessage {

    private ServerResponse() {
    }

    /** The stand-in knows no wire format: any bytes are rejected as malformed. */
    public static ServerResponse parseFrom(byte[] bytes) throws DecodeException {
        throw new DecodeException("AppBrain server responses are not decoded by the stand-in");
    }
}
