// Stand-in for the host agent framework: a plugin that an agent loads; it
// subscribes once, then runs whenever its subscriptions change.
package org.veldator.core.plugin;

import java.util.Collection;

import org.veldator.core.agent.Agent;
import org.veldator.core.service.AlarmService;
import org.veldator.core.service.BlackboardService;

public abstract class ComponentPlugin {
  protected AlarmService alarmService = new AlarmService();
  private Agent agent;
  private Collection parameters;

  /** Host: binds the plugin to its agent. */
  public void load(Agent agent, Collection parameters) {
    this.agent = agent;
    this.parameters = parameters;
  }

  public Agent getBindingSite() {
    return agent;
  }

  protected BlackboardService getBlackboardService() {
    return new BlackboardService(agent.getNode(), agent.getAgentIdentifier(), this);
  }

  protected Collection getParameters() {
    return parameters;
  }

  public abstract void setupSubscriptions();

  protected abstract void execute();

  /** Host: runs the plugin once. */
  public void cycle() {
    execute();
  }
}
