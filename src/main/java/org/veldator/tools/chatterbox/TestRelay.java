/*
 * A relay that carries content from a source agent to one target agent and a response back, usable
 * at both ends. The sending side builds it with a target. The relay framework then uses
 * getTargetFactory to build target-side copies with the same UID and content but no target.
 * updateContent and updateResponse report whether anything changed. status is a local label set by
 * the plugins and the servlet.
 */
package org.veldator.tools.chatterbox;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import org.veldator.core.mts.MessageAddress;
import org.veldator.core.relay.Relay;
import org.veldator.core.util.UID;
import org.veldator.core.util.XMLizable;
import org.veldator.core.util.XMLize;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Simple relay carrying a content object from a source agent to a
 * target agent and a response back.
 **/
public class TestRelay implements Relay.Source, Relay.Target, XMLizable {

    // Required Atributes
    private MessageAddress source;  
    private MessageAddress target;
    private UID uid;
    private Object content;
    private Object response;
    /**
     * Plain status label that starts as NEW; it takes no part in equality or in the relay update
     * methods.
     */
    private Object status;

    // Relay implementation
    private transient Set _targets;

    /** Constructor **/
    public TestRelay(UID uid,
		     MessageAddress source, MessageAddress target,
		     Object content, Object response) {
	this.uid = uid;
	this.source = source;
	this.target = target;
	this.content = content;
	this.response = response;
	status = new String("NEW");
	// A null target, as in factory-made copies, gives an empty target set, so such a copy names no
	// further targets.
	_targets = target != null ? 
	    Collections.singleton(target) : Collections.EMPTY_SET;
    }

    /////////
    // Plan Objct requirements
    /////////

    public void setUID(UID uid) { 
	// The UID is fixed at construction because equals and hashCode depend on it.
	throw new RuntimeException("Attempt to change UID"); 
    }
    public UID getUID() { return uid; }

    public Object getStatus() { return status; }
    public void setStatus(String v) {status = v;}
    

    ////////////
    // Relay.Source implementation
    ////////////

    public Set getTargets() { return _targets; }
    public Object getContent() { return content; }

    // normally must be Serializable (for marshalling)
    private static final class SimpleRelayFactory 
    implements Relay.TargetFactory, Serializable {

	/**
	 * Single shared factory; readResolve maps any deserialized copy back to it.
	 */
	public static final SimpleRelayFactory INSTANCE = 
	    new SimpleRelayFactory();

	// slightly-higher-level interface:
	public Relay.Target create(
				   UID uid, MessageAddress source, 
				   Object content, Relay.Token token) {
	    // The copy keeps the UID, source and content, and has no target and no response yet.
	    return new TestRelay(uid, source, null, content, null);
	}
	
	// optimization/convention:
	//   singleton object is transient
	private Object readResolve() { return INSTANCE; }

    };

    // normally must be Serializable (for marshalling)
    public Relay.TargetFactory getTargetFactory() {
        return SimpleRelayFactory.INSTANCE;
    }

    ////////////
    // Relay.Source implementation
    ////////////

    public int updateResponse(
			      MessageAddress t, Object response) {
	boolean changed = false;
	// Calls equals on the new response, so it must not be null; the address t is ignored. Going
	// from null to "x" gives RESPONSE_CHANGE, and the same "x" again gives NO_CHANGE.
	if (!response.equals(this.response)) {
	    changed = true;
	    this.response = response;
	}
	return (changed ? Relay.RESPONSE_CHANGE : Relay.NO_CHANGE);
    }

    public MessageAddress getSource() { return source; }

    ////////////
    // Relay.Source, Relay.Target implementations
    ////////////

    public Object getResponse() { return response; }

    ////////////
    // Relay.Target implementation
    ////////////

    public int updateContent(Object c, Relay.Token token) {
	// Same pattern for content: c must be non-null, and only a different value is stored and
	// reported as CONTENT_CHANGE.
	if (!c.equals(content)) {
	    content = c;
	    return Relay.CONTENT_CHANGE;
	} else {
	    return Relay.NO_CHANGE;
	}
    }

    ////////
    // debugging:
    ///////

    public org.w3c.dom.Element getXML(org.w3c.dom.Document doc) {
        return XMLize.getPlanObjectXML(this, doc);
    }

    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof TestRelay)) return false;
      UID u = ((TestRelay)o).getUID();
      // Identity is the UID alone, so a sender's relay and its target-side copy are equal whatever
      // their content or response.
      return uid.equals(u);
    }

    public int hashCode() {
      return uid.hashCode();
    }

    public String toString() {
      return "TestRelay["+uid+", content="+content+", response="+response+"]";
    }

}
