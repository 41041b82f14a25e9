// Stand-in for the host agent framework: a named agent of a node, with its
// UIDService and the plugins and servlets loaded into it.
package org.veldator.core.agent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServlet;

import org.veldator.core.mts.MessageAddress;
import org.veldator.core.plugin.ComponentPlugin;
import org.veldator.core.service.BlackboardService;
import org.veldator.core.service.UIDService;
import org.veldator.core.servlet.BlackboardServletSupport;
import org.veldator.core.servlet.SimpleServletSupport;

public class Agent {
  private final Node node;
  private final MessageAddress id;
  private final UIDService uidService;
  final List plugins = new ArrayList();

  Agent(Node node, String name) {
    this.node = node;
    id = new ClusterIdentifier(name);
    uidService = new UIDService(name);
  }

  public MessageAddress getAgentIdentifier() {
    return id;
  }

  public Node getNode() {
    return node;
  }

  public Agent addPlugin(ComponentPlugin plugin, Collection parameters) {
    plugin.load(this, parameters);
    handIn(plugin, UIDService.class, uidService);
    plugins.add(plugin);
    return this;
  }

  /** Serves the servlet at /$name + path. */
  public Agent addServlet(String path, HttpServlet servlet) {
    handIn(servlet, UIDService.class, uidService);
    handIn(servlet, SimpleServletSupport.class,
           new BlackboardServletSupport(this, new BlackboardService(node, id, servlet)));
    node.addServlet("/$" + id + path, servlet);
    return this;
  }

  /** Calls the component's public setter for the service's type, if it has one. */
  private static void handIn(Object component, Class type, Object service) {
    try {
      component.getClass().getMethod("set" + type.getSimpleName(), type).invoke(component, service);
    } catch (NoSuchMethodException e) {
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
