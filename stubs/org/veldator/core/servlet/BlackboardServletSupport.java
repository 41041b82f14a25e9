// Stand-in for the host agent framework: servlet support with the agent's
// blackboard.
package org.veldator.core.servlet;

import org.veldator.core.agent.Agent;
import org.veldator.core.service.BlackboardService;

public class BlackboardServletSupport extends SimpleServletSupport {
  private final BlackboardService blackboard;

  public BlackboardServletSupport(Agent agent, BlackboardService blackboard) {
    super(agent);
    this.blackboard = blackboard;
  }

  public BlackboardService getBlackboardService() {
    return blackboard;
  }
}
