// Stand-in for a piece of the AppBrain ad SDK (com.appbrain), which is not rebuilt here: only the
// members that the SDK classes in com/appbrain/a/*.java call. No ad is shown and no server is reached.
package com.appbrain.a;

import events.RequestContext;
import http.ServerConnection;
import wire.BaseMessage;
import wire.Payload;

abstract class CallFactory {

    abstract void addHeader(BaseMessage.Builder request, RequestContext context);

    ServerConnection.Call createCall(Payload payload, String server) {
        return new ServerConnection.Call(payload, server);
    }
}
