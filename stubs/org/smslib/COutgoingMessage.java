// Stand-in for smslib v2 org.smslib.COutgoingMessage (not served): one SMS to send.
package org.smslib;

public class COutgoingMessage {
	final String recipient;
	final String text;
	int encoding;
	boolean statusReport;
	int validityHours;

	public COutgoingMessage(String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}

	public void setMessageEncoding(int encoding) {
		this.encoding = encoding;
	}

	public void setStatusReport(boolean statusReport) {
		this.statusReport = statusReport;
	}

	public void setValidityPeriod(int hours) {
		this.validityHours = hours;
	}
}
