// Stand-in for the host agent framework: expires alarms at their time.
package org.veldator.core.service;

import java.util.Timer;
import java.util.TimerTask;

import org.veldator.core.agent.service.alarm.Alarm;

public class AlarmService {
  private static final Timer timer = new Timer("alarms", true);

  public void addRealTimeAlarm(final Alarm alarm) {
    timer.schedule(new TimerTask() {
      public void run() {
        if (!alarm.hasExpired()) alarm.expire();
      }
    }, Math.max(0, alarm.getExpirationTime() - System.currentTimeMillis()));
  }
}
