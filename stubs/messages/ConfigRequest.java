// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package messages;

import wire.BaseMessage;

public final class ConfigRequest extends BaseMessage {

    private ConfigRequest() {
    }

    public static final class Builder extends BaseMessage.Builder {

        private Builder() {
        }

        public Builder setHeader(RequestHeader.Builder header) {
            return this;
        }
    }
}
