// Stand-in for the host agent framework: one component's access to its
// agent's blackboard.
package org.veldator.core.service;

import org.veldator.core.agent.Node;
import org.veldator.core.blackboard.IncrementalSubscription;
import org.veldator.core.mts.MessageAddress;
import org.veldator.util.UnaryPredicate;

public class BlackboardService {
  private final Node node;
  private final MessageAddress agent;
  private final Object client;

  public BlackboardService(Node node, MessageAddress agent, Object client) {
    this.node = node;
    this.agent = agent;
    this.client = client;
  }

  public IncrementalSubscription subscribe(UnaryPredicate predicate) {
    return node.subscribe(new IncrementalSubscription(agent, client, predicate));
  }

  public void openTransaction() {
    node.openTransaction();
  }

  public void closeTransaction() {
    node.closeTransaction();
  }

  public void publishAdd(Object o) {
    node.publish(agent, o, client, true);
  }

  public void publishChange(Object o) {
    node.publish(agent, o, client, false);
  }
}
