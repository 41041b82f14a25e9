// Stand-in for the host agent framework: hands out an agent's UIDs.
package org.veldator.core.service;

import org.veldator.core.util.UID;

public class UIDService {
  private final String owner;
  private long count;

  public UIDService(String owner) {
    this.owner = owner;
  }

  public synchronized UID nextUID() {
    return new UID(owner, ++count);
  }
}
