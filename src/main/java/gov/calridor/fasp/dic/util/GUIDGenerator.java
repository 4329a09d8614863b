/*
 * Returns the string form of a new java.rmi.server.UID, which is unique with respect to the host
 * that made it.
 */
package gov.calridor.fasp.dic.util;

import java.io.Serializable;
import java.rmi.server.UID;

public class GUIDGenerator
  implements Serializable
{
  static final long serialVersionUID = -6163239155380515945L;

  public static String generateGUID()
  {
    UID uid = new UID();

    StringBuffer buf = new StringBuffer();
    buf.append(uid.toString());

    String guid = buf.toString();

    return guid;
  }
}
