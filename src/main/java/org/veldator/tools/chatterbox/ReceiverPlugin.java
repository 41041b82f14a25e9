/*
 * Acknowledges every TestRelay that appears on this agent's blackboard. setupSubscriptions records
 * the agent address and subscribes with GetTestRelayPredicate. Each execute pass logs each newly
 * added relay, sets a response naming this agent, marks it RECEIVED and publishes the change.
 */
package org.veldator.tools.chatterbox;

import java.util.Iterator;

import org.veldator.core.blackboard.IncrementalSubscription;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.plugin.ComponentPlugin;

public class ReceiverPlugin extends ComponentPlugin {

  MessageAddress myName;
  IncrementalSubscription sub;

  public void setupSubscriptions() {
    myName = getBindingSite().getAgentIdentifier();
    sub = (IncrementalSubscription) getBlackboardService().subscribe
      (new GetTestRelayPredicate());
  }

  protected void execute() {
    Iterator iter = sub.getAddedCollection().iterator();
    while(iter.hasNext()) {
      TestRelay tr = (TestRelay) iter.next();
      System.out.println(myName + ": got message \'" + tr.getContent() + "\'");

      // The response is a new non-null string, as updateResponse requires; the address argument is
      // unused there.
      tr.updateResponse(null, myName + " received message " + tr.getContent() + " from " + tr.getSource());
      tr.setStatus("RECEIVED");
      getBlackboardService().publishChange(tr);

    }
  }
}
