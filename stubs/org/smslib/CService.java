// Stand-in for smslib v2 org.smslib.CService (a GSM modem on a serial port; not served): no device is
// driven, a message "sent" while connected is written to the log.
package org.smslib;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CService {
	private static final Log logger = LogFactory.getLog(CService.class);
	private final String port;
	private final int baud;
	private boolean connected;

	public CService(String port, int baud, String manufacturer, String model) {
		this.port = port;
		this.baud = baud;
	}

	public synchronized void connect() throws Exception {
		connected = true;
	}

	public synchronized void sendMessage(COutgoingMessage message) throws Exception {
		if (!connected)
			throw new IllegalStateException("GSM modem on " + port + " is not connected");
		logger.info("SMS via " + port + "@" + baud + " to " + message.recipient + " (encoding "
				+ message.encoding + ", validity " + message.validityHours + "h, status report "
				+ message.statusReport + "): " + message.text);
	}

	public synchronized void disconnect() throws Exception {
		connected = false;
	}
}
