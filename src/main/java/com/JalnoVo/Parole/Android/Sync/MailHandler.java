package com.JalnoVo.Parole.Android.Sync;

import app.resolve.ResolverRegistry;
import app.serial.ByteTransform;

/**
 * Sends to the server at an address: a request's answer goes to the sync server through the
 * provider ResolverRegistry gives for its URL.
 */
public class MailHandler {

  private final String server;

  public MailHandler(String server) {
    this.server = server;
  }

  /** Posts data to the server under payload (the request it answers); false when it isn't reached. */
  public boolean send(String payload, byte[] data) {
    ResolverRegistry.Provider provider = ResolverRegistry.findProvider(server);
    ByteTransform post = provider == null ? null : provider.openWithName(null, payload);
    return post != null && post.apply(data) != null;
  }
}
