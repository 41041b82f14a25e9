// Stand-in for the host agent framework: one plugin's view of the objects on
// its agent's blackboard that pass a predicate, as added and changed since
// the plugin last ran.
package org.veldator.core.blackboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.veldator.core.mts.MessageAddress;
import org.veldator.util.UnaryPredicate;

public class IncrementalSubscription {
  private final MessageAddress agent;
  private final Object owner;
  private final UnaryPredicate predicate;
  private List added = new ArrayList(), changed = new ArrayList();
  private List lastAdded = added, lastChanged = changed;

  public IncrementalSubscription(MessageAddress agent, Object owner, UnaryPredicate predicate) {
    this.agent = agent;
    this.owner = owner;
    this.predicate = predicate;
  }

  public Object getOwner() {
    return owner;
  }

  /** Host: notes an object published on an agent's blackboard. */
  public void publish(MessageAddress on, Object o, boolean add) {
    if (agent.equals(on) && predicate.execute(o) && !added.contains(o) && !changed.contains(o))
      (add ? added : changed).add(o);
  }

  public boolean hasChanges() {
    return !added.isEmpty() || !changed.isEmpty();
  }

  /** Host: what was noted becomes what the owner sees on its next run. */
  public void next() {
    lastAdded = added;
    lastChanged = changed;
    added = new ArrayList();
    changed = new ArrayList();
  }

  public Collection getAddedCollection() {
    return lastAdded;
  }

  public Collection getChangedCollection() {
    return lastChanged;
  }
}
