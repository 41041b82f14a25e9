// Stand-in for the host agent framework: the address of an agent, by its name.
package org.veldator.core.agent;

import org.veldator.core.mts.MessageAddress;

public class ClusterIdentifier extends MessageAddress {
  public ClusterIdentifier(String name) {
    super(name);
  }
}
