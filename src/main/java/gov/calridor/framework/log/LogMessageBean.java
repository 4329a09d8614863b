/*
 * Receives JMS messages whose ObjectMessage payload is an AbstractLog and stores each one through
 * the injected ILogMessageDAO.
 */
package gov.calridor.framework.log;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogMessageBean implements MessageListener {
	private ILogMessageDAO logMessageDAO;
	private Log log = LogFactory.getLog(LogMessageBean.class);

	public void onMessage(Message msg) {
		try {
			AbstractLog log = (AbstractLog) ((ObjectMessage) msg).getObject();

			logMessageDAO.createLogMessage(log);
		} catch (JMSException ex) {
			ex.printStackTrace();
		}
	}

	public ILogMessageDAO getLogMessageDAO() {
		return logMessageDAO;
	}

	public void setLogMessageDAO(ILogMessageDAO logMessageDAO) {
		this.logMessageDAO = logMessageDAO;
	}
}
