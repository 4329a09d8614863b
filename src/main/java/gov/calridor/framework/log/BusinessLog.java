/*
 * Business audit log entry that adds a bill type and a bill id to the shared AbstractLog fields;
 * JDBCLogAppender writes both into t_pubbusinesslog.
 */
package gov.calridor.framework.log;

public class BusinessLog extends AbstractLog {
	private static final long serialVersionUID = 7808244637153631010L;
	private String billtype;
	private String billid;

	public String getBillid() {
		return billid;
	}
	public void setBillid(String billid) {
		this.billid = billid;
	}
	public String getBilltype() {
		return billtype;
	}
	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" user = " + username+"/");
		buffer.append(" func = " + functionname+"/");
		// Optional parts are left out when null, so with no billtype or billid the text is " user
		// = u/ func = f/ msg = m/ time = t/", followed by the ip if it is set.
		if(billtype != null) {
			buffer.append(" billtype = " + billtype+"/");
		}
		if(billid != null) {
			buffer.append(" billid = " + billid+"/");
		}
		buffer.append(" msg = " + message+"/");
		buffer.append(" time = " + datetime+"/");
		if(remoteip != null) {
			buffer.append(" ip = " + remoteip);
		}

		return buffer.toString();
	}
}
