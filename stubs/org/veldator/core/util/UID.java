// Stand-in for the host agent framework: a unique id, an owner and a number.
package org.veldator.core.util;

public class UID {
  private final String owner;
  private final long id;

  public UID(String owner, long id) {
    this.owner = owner;
    this.id = id;
  }

  public boolean equals(Object o) {
    return o instanceof UID && owner.equals(((UID) o).owner) && id == ((UID) o).id;
  }

  public int hashCode() {
    return owner.hashCode() * 31 + (int) id;
  }

  public String toString() {
    return owner + "/" + id;
  }
}
