// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package http;

import wire.Payload;

public final class ServerConnection {

    public static final class Call {

        private final Payload payload;
        private final String server;

        public Call(Payload payload, String server) {
            this.payload = payload;
            this.server = server;
        }
    }
}
