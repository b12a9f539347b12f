package com.appbrain.a;

import events.RequestContext;
import http.ServerConnection;
import messages.ConfigRequest;
import messages.RequestHeader;
import messages.ServerResponse;
import messages.StatsRequest;
import remote.AbstractStore;
import wire.BaseMessage;
import wire.DecodeException;
import wire.Payload;

public final class ServerStore extends AbstractStore {
  private static ServerStore f;

  /**
   * Created lazily on first call. Synchronized so concurrent first calls share one instance.
   */
  public static synchronized ServerStore c() {
    if (f == null) {
      f = new ServerStore();
    }
    return f;
  }

  @Override
  protected final ServerConnection.Call createCall(Payload caller, String server) {
    return e.e(caller, server);
  }

  /**
   * Null when fetch returns nothing. A malformed response raises DecodeException.
   */
  public final ServerResponse d(ConfigRequest config) throws DecodeException {
    byte[] resp = fetch(config, "conf");
    if (resp == null) {
      return null;
    }
    return ServerResponse.parseFrom(resp);
  }

  public final ServerResponse e(StatsRequest config) throws DecodeException {
    byte[] resp = fetch(config, "stat");
    if (resp == null) {
      return null;
    }
    return ServerResponse.parseFrom(resp);
  }

  private ServerStore() {
    super(ServerConnections.g);
  }

  /**
   * Used by createCall to attach the request context as a header.
   */
  private final CallFactory e = new CallFactory() {

    @Override
    public final void d(BaseMessage.Builder originalRequest, RequestContext response) {
      // Only config and stats builders get the header; other builders are left unchanged.
      if (originalRequest instanceof ConfigRequest.Builder) {
        ((ConfigRequest.Builder) originalRequest).setHeader(RequestHeader.newBuilder().setContext(response));
      } else if (originalRequest instanceof StatsRequest.Builder) {
        ((StatsRequest.Builder) originalRequest).setHeader(RequestHeader.newBuilder().setContext(response));
      }
    }

  };
}
