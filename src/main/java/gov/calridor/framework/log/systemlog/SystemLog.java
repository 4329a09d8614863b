/*
 * Platform log record that extends AbstractLog with a log type, an operation type and the code of
 * the table it concerns, and maps JDBC result rows onto itself.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.framework.log.AbstractLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台日志
 * 
 * 
 */
public class SystemLog extends AbstractLog {
	

	/**
	 * UID
	 */
	private static final long serialVersionUID = 6950038476914786208L;
	
	//在缓存中保存的日志id Key
	public static String SYSTEMLOG_LOGID_KEY = "SYSTEMLOG_LOGID";//日志编号
		
	/******日志基本内容信息******/
	
	
	//日志类型
	private int logtype;	
	//日志类型-系统操作日志
	public static int LOGTYPE_SYS = 1;
	//日志类型-参数项操作日志
	public static int LOGTYPE_ELEMENT = 2;
	//日志类型-用户操作日志
	public static int LOGTYPE_USER = 3;
	//日志类型-角色操作日志
	public static int LOGTYPE_ROLE = 4;
	//日志类型-数据权限操作日志
	public static int LOGTYPE_DATARIGHT = 5;
	//日志类型-数据权限范围操作日志
	public static int LOGTYPE_DATARIGHT_SCOPE = 6;
	
	
	//操作类型
	private int operatetype;
	//操作类型-新建
	public static int OPERATETYPE_INSERT = 1;
	//操作类型-修改
	public static int OPERATETYPE_UPDATE = 2;
	//操作类型-删除
	public static int OPERATETYPE_DELETE = 3;
	//操作类型-初始化
	public static int OPERATETYPE_INIT = 9;
	
	//数据表名
	private String logtablecode;

	
	/**
     * @desc 将 ResultSet 转为 SystemLog 列表
     *
     * @param rs
     * @return
	 * @throws SQLException
     */
    public List getListByRs(ResultSet rs)throws SQLException 
    {
        List list = new ArrayList();

        // Reads from the cursor's current position to the end; the caller keeps ownership of rs
        // and must close it.
        while (rs.next()) {
        	// Each row gets a fresh SystemLog, so no two list entries share state.
        	SystemLog logDTO = new SystemLog();
            getDtoByRs(logDTO, rs);            
            list.add(logDTO);
        }

        return list;
    }
             
    /**
     * @desc 用ResultSet的当前纪录，生成一个DTO
     * @param logDTO
     * @param rs
     * @exception SQLException
     */
    public void getDtoByRs(SystemLog logDTO, ResultSet rs) throws SQLException {
    	// The superclass mapping runs first; the lines after it set each field again from its own
    	// column, so these values win.
    	super.getDtoByRs(logDTO, rs);
    	// rs.getInt returns 0 for SQL NULL, so a null logid, logtype or operatetype reads as 0.
    	logDTO.setLogid(rs.getInt("logid"));
    	logDTO.setLogtype(rs.getInt("logtype"));
    	logDTO.setUsername(rs.getString("username"));
    	logDTO.setFunctionname(rs.getString("functionname"));
		logDTO.setOperatetype(rs.getInt("operatetype"));
		logDTO.setMessage(rs.getString("message"));
		logDTO.setDatetime(rs.getString("datetime"));
		logDTO.setRemoteip(rs.getString("remoteip"));
		logDTO.setLogtablecode(rs.getString("logtablecode"));
    }
    
	public int getLogtype() {
		return logtype;
	}


	public void setLogtype(int logtype) {
		this.logtype = logtype;
	}


	public int getOperatetype() {
		return operatetype;
	}


	public void setOperatetype(int operatetype) {
		this.operatetype = operatetype;
	}

	public String getLogtablecode() {
		return logtablecode;
	}

	public void setLogtablecode(String logtablecode) {
		this.logtablecode = logtablecode;
	}	

}
