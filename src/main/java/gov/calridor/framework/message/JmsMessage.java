package gov.calridor.framework.message;

import java.io.Serializable;

/**
 * A short message from one user to another (sendto 0 = all users), sent over the JMS topic.
 */
public class JmsMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int sendfrom;
	private int sendto;
	private String message;

	public JmsMessage(int sendfrom, int sendto, String message) {
		this.sendfrom = sendfrom;
		this.sendto = sendto;
		this.message = message;
	}

	public int getSendfrom() {
		return sendfrom;
	}

	public int getSendto() {
		return sendto;
	}

	public String getMessage() {
		return message;
	}
}
