// Stand-in for the host agent framework: renders an object as an element
// with a child per readable property.
package org.veldator.core.util;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLize {
  public static Element getPlanObjectXML(Object o, Document doc) {
    Element e = doc.createElement(o.getClass().getSimpleName());
    try {
      PropertyDescriptor[] props = Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors();
      for (int i = 0; i < props.length; i++) {
        if (props[i].getReadMethod() == null) continue;
        Element child = doc.createElement(props[i].getName());
        child.setTextContent(String.valueOf(props[i].getReadMethod().invoke(o)));
        e.appendChild(child);
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    return e;
  }
}
