// Stand-in for the host agent framework: an object that renders itself as XML.
package org.veldator.core.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface XMLizable {
  Element getXML(Document doc);
}
