/*
 * Error log entry that adds an error code, a stack-trace text and a data source to the shared
 * AbstractLog fields; LogErrorAdvice fills it in and log4j appenders persist or send it.
 */
package gov.calridor.framework.log;

/**
 * 错误消息Log对象
 */
public class ErrorLog extends AbstractLog {
	private static final long serialVersionUID = -4562348759712831719L;

	/**
	 * 错误码，对应的某个异常所指定的错误码
	 */
	private String code;

	/**
	 * 相关系统异常信息，即系统异常的异常栈
	 */
	private String systemmessage;

	/**
	 * 相关的数据源信息
	 */
	private String datasource;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSystemmessage() {
		return systemmessage;
	}
	public void setSystemmessage(String systemmessage) {
		// The stack text is capped at 200 characters, so a 350-character trace keeps only its
		// first 200, and null is stored as null.
		if(systemmessage!=null && systemmessage.length()>200) {
			systemmessage = systemmessage.substring(0, 200);
		}
		this.systemmessage = systemmessage;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" user = " + username+"/");
		buffer.append(" func = " + functionname+"/");
		// Code and sysmsg are printed only when they are non-null.
		if(code!=null)
			buffer.append(" code = " + code+"/");
		buffer.append(" msg = " + message+"/");
		if(systemmessage!=null)
			buffer.append(" sysmsg = " + systemmessage+"/");
		buffer.append(" time = " + datetime+"/");
		if(remoteip != null) {
			buffer.append(" ip = " + remoteip);
		}

		return buffer.toString();
	}

}
