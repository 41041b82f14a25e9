package org.veldator.tools.chatterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.veldator.core.agent.ClusterIdentifier;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.relay.Relay;
import org.veldator.core.util.UID;
import org.w3c.dom.Document;

public class TestRelayTest {
  private final MessageAddress sender = new ClusterIdentifier("Sender");
  private final TestRelay relay =
    new TestRelay(new UID("Sender", 1), sender, new ClusterIdentifier("Receiver"), "hi", null);

  @Test
  public void updatesSayWhetherAnythingChanged() {
    assertEquals(Relay.RESPONSE_CHANGE, relay.updateResponse(sender, "ok"));
    assertEquals(Relay.NO_CHANGE, relay.updateResponse(sender, "ok"));
    assertEquals(Relay.NO_CHANGE, relay.updateContent("hi", null));
    assertEquals(Relay.CONTENT_CHANGE, relay.updateContent("bye", null));
    assertEquals("bye", relay.getContent());
  }

  @Test
  public void copyHasSameUidAndNoTargets() {
    Relay.Target copy = relay.getTargetFactory().create(relay.getUID(), sender, "hi", new Relay.Token());
    assertEquals(relay.getUID(), copy.getUID());
    assertEquals(relay, copy);
    assertTrue(((TestRelay) copy).getTargets().isEmpty());
  }

  @Test(expected = RuntimeException.class)
  public void uidCannotChange() {
    relay.setUID(new UID("Sender", 2));
  }

  @Test
  public void xmlHoldsContent() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    assertEquals("hi", relay.getXML(doc).getElementsByTagName("content").item(0).getTextContent());
  }
}
