// Stand-in for the host agent framework: a test on blackboard objects.
package org.veldator.util;

public interface UnaryPredicate {
  boolean execute(Object o);
}
