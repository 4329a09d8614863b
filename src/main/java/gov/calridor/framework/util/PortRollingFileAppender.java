/*
 * A log4j rolling file appender that inserts the address and port from ContextUtil into the file
 * name, after the directory part: for address a and port p, logs/app.log becomes
 * logs/a[p]_app.log.
 */
package gov.calridor.framework.util;

import java.io.File;

import org.apache.log4j.RollingFileAppender;

public class PortRollingFileAppender extends RollingFileAppender {
	  public synchronized void setFile(String fileName)
	  {
	    super.setFile(rename(fileName));
	  }

	  private static String rename(String fileName) {
	    int last_sep = fileName.lastIndexOf(File.separator);
	    if (last_sep == -1) {
	      last_sep = fileName.lastIndexOf("/");
	    }
	    last_sep++;

	    StringBuffer buf = new StringBuffer();
	    buf.append(fileName.substring(0, last_sep));
	    try {
	    	String[] addressPort = ContextUtil.getAddressPort();
			buf.append(addressPort[0]).append("[")
					.append(addressPort[1]).append("]_");
		} catch (Exception e1) {
			// If the lookup throws, the trace is printed and the name keeps no prefix.
			e1.printStackTrace();
		}
	    buf.append(fileName.substring(last_sep, fileName.length()));

	    return buf.toString();
	  }
}
