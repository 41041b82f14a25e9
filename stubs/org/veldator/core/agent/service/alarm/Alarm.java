// Stand-in for the host agent framework: something to do at a given time.
package org.veldator.core.agent.service.alarm;

public interface Alarm {
  long getExpirationTime();
  void expire();
  boolean hasExpired();
}
