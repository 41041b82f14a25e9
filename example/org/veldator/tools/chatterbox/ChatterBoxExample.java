/*
 * Builds and starts one node of two agents, then prints the page address using the port that start
 * returns. Only Sender carries the servlet, and its plugin's single parameter names Receiver.
 */
package org.veldator.tools.chatterbox;

import java.util.Collections;

import org.veldator.core.agent.Node;

/**
 * Does the host's part: a node with agent Sender (SenderPlugin sending to
 * Receiver, ChatterBoxServlet at /ChatterBox) and agent Receiver
 * (ReceiverPlugin). The port comes from -Dchatterbox.port (default 8800).
 */
public class ChatterBoxExample {

  /** Builds and starts the node; returns the port it serves on. */
  public static int start(int port) throws Exception {
    Node node = new Node();
    node.addAgent("Sender")
      .addPlugin(new SenderPlugin(), Collections.singletonList("Receiver"))
      .addServlet("/ChatterBox", new ChatterBoxServlet());
    node.addAgent("Receiver").addPlugin(new ReceiverPlugin(), Collections.EMPTY_LIST);
    return node.start(port);
  }

  public static void main(String[] args) throws Exception {
    // Integer.getInteger falls back to 8800 when the property is absent or not a number; the tests
    // call start with 0 instead.
    int port = start(Integer.getInteger("chatterbox.port", 8800).intValue());
    System.out.println("ChatterBox page: http://localhost:" + port + "/$Sender/ChatterBox");
  }
}
