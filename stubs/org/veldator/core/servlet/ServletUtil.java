// Stand-in for the host agent framework: hands a request's parameters on.
package org.veldator.core.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class ServletUtil {
  public interface ParamVisitor {
    void setParam(String name, String value);
  }

  public static void parseParams(ParamVisitor visitor, HttpServletRequest request) {
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
      String name = (String) e.nextElement();
      visitor.setParam(name, request.getParameter(name));
    }
  }
}
