/*
 * Runs the example node once for the whole class and checks it two ways: by what the plugins and
 * servlet print to System.out, and by HTTP requests to the servlet page. The stream is swapped
 * before the node starts, so every line from setup onward is captured, and it is put back after
 * all tests. The tests share that node in no fixed order, so the page test counts only what its
 * own request adds. One test builds a separate node to compare relay UIDs, and one test expects
 * the servlet to reject support that has no blackboard.
 */
package org.veldator.tools.chatterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.veldator.core.agent.Node;
import org.veldator.core.servlet.SimpleServletSupport;

/** Runs the example's node, with System.out captured. */
public class ChatterBoxTest {
  private static final PrintStream original = System.out;
  private static final ByteArrayOutputStream captured = new ByteArrayOutputStream();
  private static int port;

  @BeforeClass
  public static void start() throws Exception {
    // Autoflush writes each println straight into the buffer, and writes from any thread land
    // there too, since System.out is global.
    System.setOut(new PrintStream(captured, true));
    // Port 0 lets the system choose a free port, and the port that start returns is kept for every
    // request.
    port = ChatterBoxExample.start(0);
  }

  @AfterClass
  public static void restore() {
    System.setOut(original);
  }

  private static int count(String s) {
    // The limit of -1 keeps trailing empty pieces, so n matches always give n+1 pieces: "a,b,"
    // split on "," gives 3 pieces, a count of 2. The argument is a regex, so callers pass only
    // plain text.
    return captured.toString().split(s, -1).length - 1;
  }

  private static String get(String query) throws Exception {
    return get(port, "Sender", query);
  }

  private static String get(int port, String agent, String query) throws Exception {
    // Callers pass the query already URL-encoded, and try-with-resources closes the stream.
    try (InputStream in = new URL("http://localhost:" + port + "/$" + agent + "/ChatterBox" + query).openStream()) {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  @Test
  public void senderAndReceiverChatter() throws Exception {
    // Checks every 200 ms for up to 300 tries, about a minute, and stops once the completion line
    // appears; the asserts then require each line exactly once.
    for (int i = 0; i < 300 && count("complete saw Receiver's change") == 0; i++) Thread.sleep(200);
    assertEquals(1, count("Receiver: got message 'message_1'"));
    assertEquals(1, count("SenderPlugin: complete saw Receiver's change"));
  }

  @Test
  public void pageListsAgentsAndSends() throws Exception {
    String page = get("");
    // A count of 2 expects each agent to be offered twice, once for each of the SendingAgent and
    // ReceivingAgent choices.
    assertEquals(2, page.split("<option value=\"Sender\">Sender</option>").length - 1);
    assertEquals(2, page.split("<option value=\"Receiver\">Receiver</option>").length - 1);

    // This is taken before the request, so the check holds whatever other tests printed first.
    int got = count("Receiver: got message");
    String sent = get("?SendingAgent=Sender&ReceivingAgent=Receiver&formSubmit=Send+Message");
    assertTrue(sent.contains("Sending message from Sender to Receiver"));
    // There is no polling here, so the receiver's line must already be printed when the response
    // comes back.
    assertEquals(got + 1, count("Receiver: got message"));

    // parameter names in any case; markup escaped; no agent of that name gets nothing
    sent = get("?sendingagent=%3Cb%3E&RECEIVINGAGENT=Nobody&formSubmit=Send+Message");
    // %3Cb%3E arrives as "<b>". The page must show it escaped, while the printed log line keeps it
    // raw.
    assertTrue(sent.contains("Sending message from &lt;b&gt; to Nobody"));
    assertEquals(got + 1, count("Receiver: got message"));
    assertEquals(1, count("ChatterBoxServlet: <b> sending to Nobody"));
  }

  @Test
  public void servletsInTwoAgentsSendRelaysWithDistinctUids() throws Exception {
    final List uids = new ArrayList();
    Node node = new Node();
    // Two servlets in two agents each send one relay to R, and their UIDs must not collide.
    node.addAgent("A").addServlet("/ChatterBox", new ChatterBoxServlet());
    node.addAgent("B").addServlet("/ChatterBox", new ChatterBoxServlet());
    node.addAgent("R").addPlugin(new ReceiverPlugin() {
      protected void execute() {
        for (Iterator i = sub.getAddedCollection().iterator(); i.hasNext(); ) uids.add(((TestRelay) i.next()).getUID());
      }
    }, Collections.EMPTY_LIST);
    // Port 0 again, so this node does not clash with the class-wide one.
    int p = node.start(0);
    get(p, "A", "?SendingAgent=A&ReceivingAgent=R&formSubmit=Send+Message");
    get(p, "B", "?SendingAgent=B&ReceivingAgent=R&formSubmit=Send+Message");
    // Exactly two means each request's relay reached R once before its response returned.
    assertEquals(2, uids.size());
    assertNotEquals(uids.get(0), uids.get(1));
  }

  @Test(expected = RuntimeException.class)
  public void servletRefusesSupportWithoutBlackboard() {
    // A bare SimpleServletSupport offers no blackboard, and the servlet is expected to throw a
    // RuntimeException when given one.
    new ChatterBoxServlet().setSimpleServletSupport(new SimpleServletSupport(new Node().addAgent("A")));
  }
}
