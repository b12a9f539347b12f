/*
 * A process-wide client that sends config and stats requests through AbstractStore.fetch with the
 * keys "conf" and "stat", then parses the returned bytes into a ServerResponse. The base class is
 * built with ServerConnections.DEFAULT and asks createCall for each call, and createCall hands the
 * call to callFactory, which attaches the request context as a header. Field initializers run
 * after super(...) returns, so createCall would see a null callFactory if it were called during
 * that super call.
 */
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
  /**
   * Null until the first getInstance call, and guarded by the class lock.
   */
  private static ServerStore instance;

  /**
   * Created lazily on first call. Synchronized so concurrent first calls share one instance.
   */
  public static synchronized ServerStore getInstance() {
    if (instance == null) {
      instance = new ServerStore();
    }
    return instance;
  }

  @Override
  protected final ServerConnection.Call createCall(Payload payload, String server) {
    return callFactory.createCall(payload, server);
  }

  /**
   * Null when fetch returns nothing. A malformed response raises DecodeException.
   */
  public final ServerResponse fetchConfig(ConfigRequest request) throws DecodeException {
    byte[] resp = fetch(request, "conf");
    if (resp == null) {
      return null;
    }
    return ServerResponse.parseFrom(resp);
  }

  /**
   * Follows the same flow as fetchConfig with the "stat" key: it returns null when fetch yields
   * nothing and throws DecodeException on bytes that do not parse.
   */
  public final ServerResponse sendStats(StatsRequest request) throws DecodeException {
    byte[] resp = fetch(request, "stat");
    if (resp == null) {
      return null;
    }
    return ServerResponse.parseFrom(resp);
  }

  /**
   * Private, so getInstance is the only way to get one.
   */
  private ServerStore() {
    super(ServerConnections.DEFAULT);
  }

  /**
   * Used by createCall to attach the request context as a header.
   */
  private final CallFactory callFactory = new CallFactory() {

    @Override
    public final void addHeader(BaseMessage.Builder request, RequestContext context) {
      // Only config and stats builders get the header; other builders are left unchanged.
      if (request instanceof ConfigRequest.Builder) {
        ((ConfigRequest.Builder) request).setHeader(RequestHeader.newBuilder().setContext(context));
      } else if (request instanceof StatsRequest.Builder) {
        ((StatsRequest.Builder) request).setHeader(RequestHeader.newBuilder().setContext(context));
      }
    }

  };
}
