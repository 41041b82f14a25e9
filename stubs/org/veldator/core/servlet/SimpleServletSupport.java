// Stand-in for the host agent framework: what a servlet learns of its agent
// and node.
package org.veldator.core.servlet;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.veldator.core.agent.Agent;

public class SimpleServletSupport {
  protected final Agent agent;

  public SimpleServletSupport(Agent agent) {
    this.agent = agent;
  }

  public String getEncodedAgentName() {
    return URLEncoder.encode(agent.getAgentIdentifier().toString(), StandardCharsets.UTF_8);
  }

  public List getAllEncodedAgentNames() {
    List names = new ArrayList();
    for (Iterator i = agent.getNode().getAgentNames().iterator(); i.hasNext(); )
      names.add(URLEncoder.encode((String) i.next(), StandardCharsets.UTF_8));
    return names;
  }
}
