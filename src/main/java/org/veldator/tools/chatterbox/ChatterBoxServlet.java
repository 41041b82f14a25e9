/*
 * Serves a page at /ChatterBox for picking a sending and a receiving agent, and publishes a
 * TestRelay between them onto the local blackboard when that form is submitted. doGet draws the
 * form unless formSubmit equals "Send Message", in which case it hands off to executeSendMessage.
 * That method resets the shared sendingAgent and receivingAgent fields and refills them from the
 * request through getSettings. It then writes a confirmation page and calls sendMessage to
 * publish. setSimpleServletSupport and setUIDService must both be called before a message can be
 * sent.
 */
package org.veldator.tools.chatterbox;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.veldator.core.agent.ClusterIdentifier;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.service.BlackboardService;
import org.veldator.core.service.UIDService;
import org.veldator.core.servlet.BlackboardServletSupport;
import org.veldator.core.servlet.ServletUtil;
import org.veldator.core.servlet.SimpleServletSupport;
import org.veldator.core.util.UID;

public class ChatterBoxServlet extends HttpServlet
{
  /**
   * Holds a BlackboardServletSupport, which supplies the agent names for the form and the
   * blackboard that sendMessage publishes to.
   */
  private BlackboardServletSupport support;
  private UIDService UIDService;
  
  private static final String SENDING_AGENT = "SendingAgent";
  private static final String RECEIVING_AGENT = "ReceivingAgent";

  private PrintWriter out;
  /**
   * These fields are shared across requests: executeSendMessage clears both, getSettings fills
   * them from the parameters and sendMessage reads them, all inside one synchronized call.
   */
  private String receivingAgent = "";
  private String sendingAgent = "";
  /**
   * Hit counter shown on the form page; it starts at 1 and goes up once per form drawn.
   */
  private int hitCount = 1;
  private int uidCount = 1;

  /**
   * Requires a BlackboardServletSupport, otherwise fails.
   */
  public void setSimpleServletSupport(final SimpleServletSupport support) {
      // Any other support type is rejected at setup, because sendMessage needs
      // getBlackboardService.
      if (support instanceof BlackboardServletSupport)
          this.support = (BlackboardServletSupport) support;
      else
          throw new RuntimeException("ChatterBoxServlet must be started with BlackboardServletComponent");
  }
  
  protected String getPath() {
      return "/ChatterBox";
  }
  
  /**
   * Returns a form to allow selection of sending and receiving agents
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
  {

    try {
      response.setContentType("text/html");

      // check if we're executing a request originated from this servlet
      String message = request.getParameter("formSubmit");
      // The form submits back here by GET, with formSubmit set to its button's value. The result
      // page's Done button sends "Done", which falls through to redraw the form.
      if (message != null && message.compareTo("Send Message") == 0) {
	  executeSendMessage(request, response);
      }
      else {
	  PrintWriter out = response.getWriter();
	  out.println("<HTML><HEAD>");
	  out.println("<title> ChatterBox </title></HEAD><BODY>");
	  out.println("<h1> ChatterBox </h1>");
	  out.println("<em> The message sending servlet (hit="+(hitCount++)+")</em>");
	  out.println("<form METHOD=\"GET\" >");
	  out.println("<p>Originating Agent = <b>" + support.getEncodedAgentName() + "</b>");
	  out.print("<p>Sending Agent = ");
	  out.println("<SELECT name=\"" + SENDING_AGENT + "\">\n");
	  // Both selects list the same agent names, so the sending and receiving agent may be the same
	  // one.
	  defineAgentOption(out, support.getAllEncodedAgentNames());
	  out.println("<p>");
	  out.print("<p>Receiving Agent = ");
	  out.println("<SELECT name=\"" + RECEIVING_AGENT + "\">\n");
	  defineAgentOption(out, support.getAllEncodedAgentNames());
	  out.println("<input type=\"submit\" name=\"formSubmit\" value=\"Send Message\"><br>\n");
	  out.println("</FORM></BODY></HTML>");
	  out.println("<p>");
      }
    } 
    catch(Exception e){ e.printStackTrace(); throw new ServletException(e);}
  }
		
 
  /**
   * Writes one option per name, using the name as both value and label, then closes the SELECT the
   * caller opened. An empty list gives an empty select.
   */
  private void defineAgentOption(PrintWriter out, List names){
    int size = names.size();
    for(int i = 0; i < size; i++){
      String name = (String)names.get(i);
      out.print("  <option ");
      out.print("value=\""); out.print(name); out.print("\">");
      out.print(name);
      out.print("</option>\n");
    }
    out.println("</SELECT><p>");
  }

  protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
      // Only logs; no response body is written.
      System.out.println("ChatterBoxServlet: doPut");
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
      System.out.println("ChatterBoxServlet: doPost");
  }

  public synchronized void executeSendMessage(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
    PrintWriter out = response.getWriter();
    // Cleared first so that a parameter missing from this request leaves an empty name rather than
    // one from an earlier request.
    sendingAgent = receivingAgent = "";

    ServletUtil.ParamVisitor vis = new ServletUtil.ParamVisitor() {
	public void setParam(String name, String value) {
	    getSettings(name, value);
	}
    };
    // Each request parameter is passed to getSettings, which keeps only the two agent selections.
    ServletUtil.parseParams(vis, request);

    out.println("<HTML><HEAD>");
    out.println("<title> ChatterBox </title></HEAD><BODY>");
    out.println("<h1> ChatterBox </h1>");
    out.println("<em> The message sending servlet </em>");
    out.println("<p>");
    // The names come from the request, so they are escaped before being placed in the page.
    out.println("Sending message from " + escapeHtml(sendingAgent) + " to " + escapeHtml(receivingAgent));

    out.println("<form METHOD=\"GET\" >");
    out.println("<input type=\"submit\" name=\"formSubmit\" value=\"Done\"><br>\n");
    out.println("</BODY></HTML>");

    // Publishing happens after the page text is written and still under this method's lock, so the
    // fields it reads are the ones parsed above.
    sendMessage();
  }

  /** Escapes request-supplied text before writing it into the page */
  private static String escapeHtml(String s) {
    // Null passes through unchanged. Otherwise each of the five HTML-special characters becomes an
    // entity, e.g. a<b&c becomes a&lt;b&amp;c.
    if (s == null) return null;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  private void sendMessage(){
    
     //source(cluster_sender), target(cluster_receiver), content String, response string
     MessageAddress source = new ClusterIdentifier(sendingAgent);
     MessageAddress receiver = new ClusterIdentifier(receivingAgent);
     // The content is the current date's string form, so sends made at different times carry
     // different content.
     String lastMessageSent = "message_" + (new Date());
     // Needs setUIDService to have been called first; TestRelay equality and hashing use this UID.
     UID uid = getUIDService().nextUID();
     TestRelay tr = new TestRelay(uid, source, receiver, lastMessageSent, null);
     tr.setStatus("SENDING");
     
     BlackboardService blackboard = support.getBlackboardService();

     // The request thread publishes on its own, so the add is wrapped in its own open/close
     // transaction pair.
     blackboard.openTransaction();
     blackboard.publishAdd(tr);
     blackboard.closeTransaction();

     System.out.println("ChatterBoxServlet: " + sendingAgent + " sending to " + receivingAgent + " message=" + lastMessageSent);
  }

  protected void getSettings(String name, String value) {
    // Matching goes through eq, so parameter names are compared ignoring case.
    if (eq(RECEIVING_AGENT, name)) {
      receivingAgent = value;
    }
    else if (eq(SENDING_AGENT, name)) {
      sendingAgent = value;
    }
  }

    public String getBlackboardClientName() {
	// Uses the object's toString as its client name.
	return this.toString();
    }

    public long currentTimeMillis() {
	return (new Date()).getTime();
    }

    public boolean triggerEvent(Object event) {
	// Ignores the event and always reports false.
	return false;
    }

  /** Get the service used to generate UIDs */
  public UIDService getUIDService() {
    return UIDService;
  }
  
  /** Access to the service used to generate UIDs */
  public void setUIDService(UIDService uIDService) {
    UIDService = uIDService;
  }

  public static final boolean eq(final String first, final String second) {
    // True when second starts with first, ignoring case. eq("SendingAgent", "sendingagent") is
    // true, and so is eq("SendingAgent", "SendingAgentX"), since only first.length() characters
    // are compared. A second shorter than first gives false.
    return first.regionMatches(true, 0, second, 0, first.length());
  }

}
