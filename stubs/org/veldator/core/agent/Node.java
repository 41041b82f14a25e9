// Stand-in for the host agent framework: agents in one process, their
// blackboards under one lock, relays carried between them and servlets served
// by Jetty on localhost.
package org.veldator.core.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.veldator.core.blackboard.IncrementalSubscription;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.plugin.ComponentPlugin;
import org.veldator.core.relay.Relay;

public class Node {
  private final ReentrantLock lock = new ReentrantLock();
  private int depth;
  private Object running;
  private final Map agents = new LinkedHashMap();
  private final List subscriptions = new ArrayList();
  private final Map copies = new IdentityHashMap();
  private final Map links = new IdentityHashMap();
  private final ServletContextHandler servlets = new ServletContextHandler();

  /** A source's link to its copy on one target agent. */
  private static class Link {
    final Relay.Source source;
    final MessageAddress from, to;
    final Relay.Token token = new Relay.Token();
    final Relay.Target copy;

    Link(Relay.Source source, MessageAddress from, MessageAddress to) {
      this.source = source;
      this.from = from;
      this.to = to;
      copy = source.getTargetFactory().create(source.getUID(), source.getSource(), source.getContent(), token);
    }
  }

  public Agent addAgent(String name) {
    Agent agent = new Agent(this, name);
    agents.put(agent.getAgentIdentifier(), agent);
    return agent;
  }

  public List getAgentNames() {
    List names = new ArrayList();
    for (Iterator i = agents.keySet().iterator(); i.hasNext(); ) names.add(i.next().toString());
    return names;
  }

  void addServlet(String path, HttpServlet servlet) {
    servlets.addServlet(new ServletHolder(servlet), path);
  }

  /** Sets up every plugin, then serves the servlets; returns the port. */
  public int start(int port) throws Exception {
    for (Iterator a = agents.values().iterator(); a.hasNext(); ) {
      for (Iterator p = ((Agent) a.next()).plugins.iterator(); p.hasNext(); ) {
        openTransaction();
        try {
          ((ComponentPlugin) p.next()).setupSubscriptions();
        } finally {
          closeTransaction();
        }
      }
    }
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    connector.setPort(port);
    server.addConnector(connector);
    server.setHandler(servlets);
    server.start();
    return connector.getLocalPort();
  }

  public IncrementalSubscription subscribe(IncrementalSubscription s) {
    subscriptions.add(s);
    return s;
  }

  public void openTransaction() {
    lock.lock();
    depth++;
  }

  /** Closing the outermost transaction runs the plugins whose subscriptions changed. */
  public void closeTransaction() {
    try {
      if (depth == 1) runPlugins();
    } finally {
      depth--;
      lock.unlock();
    }
  }

  public void publish(MessageAddress agent, Object o, Object client, boolean add) {
    openTransaction();
    try {
      for (Iterator i = subscriptions.iterator(); i.hasNext(); ) {
        IncrementalSubscription s = (IncrementalSubscription) i.next();
        // a plugin does not get back what it publishes while it runs
        if (client != running || s.getOwner() != client) s.publish(agent, o, add);
      }
      if (add) relayAdded(agent, o); else relayChanged(o);
    } finally {
      closeTransaction();
    }
  }

  private void relayAdded(MessageAddress from, Object o) {
    if (!(o instanceof Relay.Source)) return;
    Relay.Source source = (Relay.Source) o;
    List l = new ArrayList();
    links.put(source, l);
    for (Iterator i = source.getTargets().iterator(); i.hasNext(); ) {
      MessageAddress to = (MessageAddress) i.next();
      if (!agents.containsKey(to)) continue;
      Link link = new Link(source, from, to);
      l.add(link);
      copies.put(link.copy, link);
      publish(link.to, link.copy, null, true);
    }
  }

  private void relayChanged(Object o) {
    Link c = (Link) copies.get(o);
    if (c != null && c.source.updateResponse(c.to, c.copy.getResponse()) == Relay.RESPONSE_CHANGE)
      publish(c.from, c.source, null, false);
    for (Iterator i = ((List) links.getOrDefault(o, Collections.EMPTY_LIST)).iterator(); i.hasNext(); ) {
      Link link = (Link) i.next();
      if (link.copy.updateContent(link.source.getContent(), link.token) == Relay.CONTENT_CHANGE)
        publish(link.to, link.copy, null, false);
    }
  }

  private void runPlugins() {
    for (IncrementalSubscription s = nextChanged(); s != null; s = nextChanged()) {
      running = s.getOwner();
      for (Iterator i = subscriptions.iterator(); i.hasNext(); ) {
        IncrementalSubscription t = (IncrementalSubscription) i.next();
        if (t.getOwner() == running) t.next();
      }
      try {
        ((ComponentPlugin) running).cycle();
      } finally {
        running = null;
      }
    }
  }

  private IncrementalSubscription nextChanged() {
    for (Iterator i = subscriptions.iterator(); i.hasNext(); ) {
      IncrementalSubscription s = (IncrementalSubscription) i.next();
      if (s.hasChanges()) return s;
    }
    return null;
  }
}
