/*
 * Matches any blackboard object that is a TestRelay, for subscriptions.
 */
package org.veldator.tools.chatterbox;

import org.veldator.util.UnaryPredicate;

public class GetTestRelayPredicate implements UnaryPredicate {

  public boolean execute(Object o) {
    return (o instanceof TestRelay);
  }

}
