/*
 * Log4j JDBC appender that writes BusinessLog and ErrorLog objects, carried as the event's
 * message, directly into t_pubbusinesslog or t_puberrorlog. append dispatches on the message type
 * to one of two execute overloads. Each overload takes a connection from getConnection, draws a
 * new id from a named sequence through IDGenerator and inserts one row per event. Events with any
 * other message are dropped, and AppException failures are logged through commons-logging rather
 * than rethrown.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.IDGenerator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

public class JDBCLogAppender extends JDBCAppender {

	private final Log log = LogFactory.getLog(JDBCLogAppender.class);

	public void append(LoggingEvent event) {
		Object obj = event.getMessage();
		try {
			if (obj instanceof BusinessLog){
				BusinessLog bLog = (BusinessLog)obj;
				execute(bLog);
			}else if(obj instanceof ErrorLog){
				ErrorLog errorLog = (ErrorLog)obj;
				execute(errorLog);
			}
		} catch(AppException ex){
			// 本类中log没有走日志，走的是系统缺省的日志总，以下Error日志不会再次出现在数据库中，除非控制台特地注意，否则不会发现该错误信息的
			log.error("持久化日志信息失败! 错误原因：发生异常："+ex);
		}
	}

	protected void execute(BusinessLog bLog) throws AppException {
		PreparedStatement st = null;
		try{
			// The connection is stored in JDBCAppender's inherited field, and the id is generated
			// on that same connection.
			connection = getConnection();
			// The insert names no columns, so the parameter order must match the table's column
			// order: id, user, function, bill type, bill id, message, time, ip.
			st = connection.prepareStatement("insert into t_pubbusinesslog values(?,?,?,?,?,?,?,?)");
			int logid = IDGenerator.generate(connection,"s_businesslog");
			st.setInt(1,logid);
			st.setString(2,bLog.getUsername());
			st.setString(3,bLog.getFunctionname());
			st.setString(4,bLog.getBilltype());
			st.setString(5,bLog.getBillid());
			st.setString(6,bLog.getMessage());
			st.setString(7,bLog.getDatetime());
			st.setString(8,bLog.getRemoteip());
			st.executeUpdate();
			st.close();
		}catch(SQLException e){
			throw DBUtil.convertException(DBUtil.convertException(e));
		}
	}

	protected void execute(ErrorLog bLog) throws AppException {
		PreparedStatement st = null;
		try{
			connection = getConnection();
			// Error rows use a different column order: id, user, function, code, message, stack
			// text, time, ip.
			st = connection.prepareStatement("insert into t_puberrorlog values(?,?,?,?,?,?,?,?)");
			int logid = IDGenerator.generate(connection,"s_errorlog");
			st.setInt(1,logid);
			st.setString(2,bLog.getUsername());
			st.setString(3,bLog.getFunctionname());
			st.setString(4,bLog.getCode());
			st.setString(5,bLog.getMessage());
			st.setString(6,bLog.getSystemmessage());
			st.setString(7,bLog.getDatetime());
			st.setString(8,bLog.getRemoteip());
			st.executeUpdate();
			st.close();
		}catch(SQLException e){
			throw DBUtil.convertException(DBUtil.convertException(e));
		}
	}
}
