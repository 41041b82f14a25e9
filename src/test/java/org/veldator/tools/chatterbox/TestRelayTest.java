/*
 * Checks TestRelay's relay methods directly, with no node. An update reports a change only when
 * the new value differs from the one held. The copy made by the target factory equals the source
 * and shares its UID, but it has no targets of its own.
 */
package org.veldator.tools.chatterbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.veldator.core.agent.ClusterIdentifier;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.relay.Relay;
import org.veldator.core.util.UID;

public class TestRelayTest {
  private final MessageAddress sender = new ClusterIdentifier("Sender");
  private final TestRelay relay =
    new TestRelay(new UID("Sender", 1), sender, new ClusterIdentifier("Receiver"), "hi", null);

  @Test
  public void updatesSayWhetherAnythingChanged() {
    // The same response given twice reports a change the first time and no change the second.
    assertEquals(Relay.RESPONSE_CHANGE, relay.updateResponse(sender, "ok"));
    assertEquals(Relay.NO_CHANGE, relay.updateResponse(sender, "ok"));
    // Content equal to the constructor's "hi" is no change, while "bye" replaces it.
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
}
