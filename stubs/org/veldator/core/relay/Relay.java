// Stand-in for the host agent framework: an object that the host copies from
// its source agent to its targets, carrying content out and responses back.
package org.veldator.core.relay;

import java.util.Set;

import org.veldator.core.mts.MessageAddress;
import org.veldator.core.util.UID;

public interface Relay {
  int NO_CHANGE = 0;
  int CONTENT_CHANGE = 1;
  int RESPONSE_CHANGE = 2;

  UID getUID();

  interface Source extends Relay {
    Set getTargets();
    Object getContent();
    TargetFactory getTargetFactory();
    MessageAddress getSource();
    int updateResponse(MessageAddress target, Object response);
  }

  interface Target extends Relay {
    Object getResponse();
    int updateContent(Object content, Token token);
  }

  interface TargetFactory {
    Target create(UID uid, MessageAddress source, Object content, Token token);
  }

  /** Marks the host's link between a source and one of its copies. */
  class Token {
  }
}
