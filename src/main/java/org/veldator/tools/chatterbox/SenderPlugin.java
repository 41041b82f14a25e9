/*
 * Sends one TestRelay from this agent to the agent named in its parameters and watches for the
 * reply. setupSubscriptions fixes the source and target, subscribes to TestRelay objects and arms
 * an alarm. When the alarm fires, sendMessage publishes a relay with content message_N and records
 * that content in outstandingMessages. execute uses outstandingMessages to recognise its own relay
 * when it is added and, once the relay changes, marks it COMPLETE and stops tracking it.
 */
package org.veldator.tools.chatterbox;

import java.util.Iterator;
import java.util.Vector;

import org.veldator.core.agent.ClusterIdentifier;
import org.veldator.core.agent.service.alarm.Alarm;
import org.veldator.core.blackboard.IncrementalSubscription;
import org.veldator.core.mts.MessageAddress;
import org.veldator.core.plugin.ComponentPlugin;
import org.veldator.core.service.UIDService;

public class SenderPlugin extends ComponentPlugin 
{
	private UIDService UIDService;
	MessageAddress source;
	MessageAddress target;
  private int count = 1;
  /**
   * Contents of relays sent but not yet seen changed. Relays are matched against it by content
   * string, not by UID.
   */
  private Vector outstandingMessages = new Vector();
  private String lastMessageSent = "";
  IncrementalSubscription sub;

  /**
   *  This Alarm is set to send messages after a delay.
   * 
   */
  private class SendAfterDelay implements Alarm {
    /**
     * Absolute wall-clock time in ms, set in the constructor.
     */
    private long detonate = -1;
    private boolean expired = false;

    public SendAfterDelay(int delay) {
      detonate = delay + System.currentTimeMillis();
    }

    public long getExpirationTime() {
      return detonate;
    }

    /**
     * Sends at most once: after expire or cancel, expired is true and later calls do nothing.
     */
    public void expire() {
      if (!expired)
				sendMessage();
      expired = true;
    }

    public boolean hasExpired() {
      return expired;
    }

    public boolean cancel() {
      if (!expired) {
				expired = true;
				return true;
      }
      return false;
    }
  }
  
  private void delayedSend(int delay) {
    // alarmService comes from the plugin base class and calls expire once the expiration time is
    // reached.
    alarmService.addRealTimeAlarm(new SendAfterDelay(delay));
  }

  private void sendMessage(){
		// count starts at 1, so the first relay carries message_1 and the second message_2.
		lastMessageSent="message_"+(count++);
		outstandingMessages.add(lastMessageSent);

		//source(cluster_sender), 
		//target(cluster_receiver), 
		//content, 
		//response
		TestRelay tr = new TestRelay(getUIDService().nextUID(), source, target, lastMessageSent, null);
    
		tr.setStatus("SENDING");
    
    // This runs from the alarm callback rather than execute, so the publish opens and closes its
    // own transaction.
    getBlackboardService().openTransaction();
    getBlackboardService().publishAdd(tr);
    getBlackboardService().closeTransaction();

    System.out.println("SenderPlugin: sent message \'" + tr.getContent() +"\'");
  }

  public void setupSubscriptions() {
		source = getBindingSite().getAgentIdentifier();

    Iterator iter = getParameters().iterator();
    while(iter.hasNext()){
			// Each parameter replaces target, so only the last one is used. With no parameters,
			// target stays null and the relay gets an empty target set.
			target = new ClusterIdentifier((String)iter.next());
			System.out.println("SenderPlugin: sending to : " + target);
    }

    sub = (IncrementalSubscription) 
      getBlackboardService().subscribe(new GetTestRelayPredicate());

    // The first and only send is due 35001 ms after setup; setup at time t gives an expiration of
    // t+35001.
    delayedSend(35001);
  }

  protected void execute() {
		TestRelay tr;
		Iterator iter;

    //see if our own relays have appeared on the blackboard
    iter = sub.getAddedCollection().iterator();
    while(iter.hasNext()){
      tr = (TestRelay) iter.next();
      // Only logs; an added relay is not changed.
      if (outstandingMessages.contains(tr.getContent())){
				System.out.println("  SenderPlugin: saw my own message \'" +tr.getContent()+"\' on blackboard");
			}
    }

		//see if the receiver has changed an outstanding message; if so mark it COMPLETE
    iter = sub.getChangedCollection().iterator();
    while(iter.hasNext()) {
      tr = (TestRelay) iter.next();
      if (outstandingMessages.contains(tr.getContent())){
				System.out.println("SenderPlugin: complete saw Receiver's change");
				// The content is removed before publishChange. When this COMPLETE change is itself
				// reported on a later pass, the content is no longer outstanding and the else
				// branch logs it.
				outstandingMessages.remove(tr.getContent());
				tr.setStatus("COMPLETE");
				getBlackboardService().publishChange(tr);
      }
      else {
				System.out.println("SenderPlugin: unexpected message=" + tr.getContent());
      }
    }

    if (!outstandingMessages.isEmpty()) {
			System.out.println("SenderPlugin: outstandingMessages=" + outstandingMessages.toString());
    }
  }
	
  /** Get the service used to generate UIDs */
  public UIDService getUIDService() {
    return UIDService;
  }
  
  /** Access to the service used to generate UIDs */
  public void setUIDService(UIDService uIDService) {
    UIDService = uIDService;
  }
}
