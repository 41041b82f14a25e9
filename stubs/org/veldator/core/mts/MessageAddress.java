// Stand-in for the host agent framework: an agent's address, equal by name.
package org.veldator.core.mts;

public class MessageAddress {
  private final String name;

  public MessageAddress(String name) {
    this.name = name;
  }

  public boolean equals(Object o) {
    return o instanceof MessageAddress && name.equals(o.toString());
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
