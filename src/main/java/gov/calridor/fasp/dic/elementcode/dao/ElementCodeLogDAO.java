/*
 * Records and reads change logs for dictionary element codes, using JDBC on the Hibernate
 * session's connection. Writing a log inserts one header row into t_dicelementcodelog. It then
 * batch-inserts one detail row for each column of the attached table whose datatype is S, N, D, T
 * or L, reading each value from the log's data object by column code. Reading joins header rows
 * with t_pubbusinesslog for paged listing, fetches detail rows by logsubid, finds the latest
 * logsubid for an element code and key value, and lists the elements whose table has logtype 2.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ElementCodeLogDAO extends CommonHibernateDAOSupport implements IElementCodeLogDAO {
	/* 字典要素代码日志视图 */
	private static final String SQL_ELEMENTCODELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode," 
										 + "e.* from t_pubbusinesslog l,t_dicelementcodelog e where l.logid=e.logid)";
	
	/* 字典要素日志表插入语句 */
	private static final String INSERT_ELEMENTCODELOG = "insert into t_dicelementcodelog "
														 + "(logsubid, logid, prevlogid, elementcode, keyvalue, code, name, "
														 + "tablecode) values (?, ?, ?, ?, ?, ?, ?, ?)";
	
	/* 字典要素明细日志表插入语句 */
	private static final String INSERT_ELEMENTCODEITEMLOG = 
		"insert into t_dicelementcodeitemlog (logitemid, logsubid, logid, columncode, value) values (?, ?, ?, ?, ?)";
	
	/* 字典要素日志明细表查询语句 */
	private static final String SQL_SELECT_ELEMENTCODEITEMLOG = "select * from t_dicelementcodeitemlog where logsubid=?";

	/* 查询当前字典要素代码日志的上一版本 */
	private static final String SQL_SELECT_ELEMENTCODELOG_PREVLOGID = "select max(logsubid) logsubid from t_dicelementcodelog "
																	 + "where elementcode=? and keyvalue=?";
	
	/* 查询需要登记日志的字典要素 */
	private static final String SQL_SELECT_ELEMENT_NEEDLOG = "select e.elementcode,e.name,e.tablecode,t.name as tablename " 
															 + "from t_dicelement e,t_dictable t where e.tablecode=t.tablecode and t.logtype=2";
	
	/**
	 * Shared by every call on this instance; because SimpleDateFormat is not thread-safe,
	 * setSQLParam formats only while holding a lock on it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * The header insert runs in its own callback before the detail rows, and both take logsubid
	 * and logid from the DTO, so the caller must set those and prevlogid beforehand.
	 */
	public void createElementCodeLog(final ElementCodeLogDTO log){
		execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(INSERT_ELEMENTCODELOG);
				ps.setInt(1, log.getLogsubid());
				ps.setInt(2, log.getLogid());
				ps.setInt(3, log.getPrevlogid());
				ps.setString(4, log.getElementcode());
				ps.setInt(5, log.getKeyvalue());
				ps.setString(6, log.getCode());
				ps.setString(7, log.getName());
				ps.setString(8, log.getTablecode());
				ps.executeUpdate();
				ps.close();
				
				return null;
			}});
		
		/* 日志明细 */
		createElementCodeItemLog(log);
	}
	
	private void createElementCodeItemLog(final ElementCodeLogDTO log){
		execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(INSERT_ELEMENTCODEITEMLOG);
				// The table DTO and its column list must be non-null; columns of any other
				// datatype are skipped and get no detail row.
				Iterator iter = log.getTableDTO().getColumns().iterator();
				while(iter.hasNext()){
					ColumnDTO column = (ColumnDTO)iter.next();
					if("S".equals(column.getDatatype()) ||
							"N".equals(column.getDatatype()) ||
							"D".equals(column.getDatatype())||
							"T".equals(column.getDatatype())||
							"L".equals(column.getDatatype())){
						// Each detail row takes a fresh id from the log sequence helper.
						ps.setInt(1, FaspSystemLogHelper.getLogSeq());
						ps.setInt(2, log.getLogsubid());
						ps.setInt(3, log.getLogid());
						ps.setString(4, column.getColumncode());
						setSQLParam(ps, 5, log.getData(), column.getDatatype(), column.getColumncode());
						ps.addBatch();
					}
				}
				// All qualifying rows are sent in one batch; if no column qualifies, the batch is
				// empty.
				ps.executeBatch();
				ps.close();
				return null;
			}});
	}
	
	/**
	 * 为“数据操作日志”指定ps字段赋值
	 * @param ps
	 * @param no
	 * @param object
	 * @param dataType
	 * @param columnCode
	 * @throws SQLException
	 */
	private void setSQLParam(PreparedStatement ps, int no, Object object,String dataType, String columnCode) throws SQLException 
	{
		try {
			Object value = null;
			// The column code is used as the property name on the log data; a property access
			// failure surfaces to the caller as SQLException.
			value = PropertyAccessUtil.getPropValue(object, columnCode);
			// A null value stores SQL NULL whatever the datatype.
			if(value==null){
				ps.setObject(no, null);
				return;
			}
			String strValue = value.toString();
			if (dataType.equalsIgnoreCase("N")) 
			{
				// An empty string for a numeric column is stored as 0 rather than NULL, e.g.
				// "12.50" becomes 12.50 and "" becomes 0; a non-numeric string throws
				// NumberFormatException.
				if(strValue.length()>0){
					ps.setBigDecimal(no, new BigDecimal(value.toString()));
				}else{
					ps.setBigDecimal(no, new BigDecimal("0"));
				}
			} 
			else if(dataType.equalsIgnoreCase("D"))
			{
				// Date objects are stored as yyyy-MM-dd text; any other value is stored as its
				// toString.
				if(value instanceof java.util.Date){
					synchronized (dateFormat) {
						ps.setString(no, dateFormat.format(value));
					}
				}else{
					ps.setString(no, strValue);
				}
				
			}
			else  
			{
				// S, T and L values are all stored in their string form.
				ps.setString(no, value.toString());
			}
		} catch (AppException e) {
			throw new SQLException("记录日志时属性访问错误!");
		}
	}
	
	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page) {
		// The shared paging helper applies the filter to the header-plus-business-log join and
		// maps rows onto ElementCodeLogDTO.
		return super.findPageBySqlWDto(null, filter, page, SQL_ELEMENTCODELOGVIEW, "logsubid", new ElementCodeLogDTO());
	}
	
	public List findElementCodeItemLog(int logsubid) {
		 List params = new ArrayList();
		 // logsubid is bound as a string parameter.
		 params.add(logsubid+"");
		 return executeQuery(SQL_SELECT_ELEMENTCODEITEMLOG, params);
	}
	
	public int findPrevLogId(String elementCode, int keyvalue) {
		 List params = new ArrayList();
		 params.add(elementCode);
		 params.add(new Integer(keyvalue));
		 List list = executeQuery(SQL_SELECT_ELEMENTCODELOG_PREVLOGID, params);
		 // No row, or a NULL max when no earlier log exists, yields 0; otherwise the max is parsed
		 // from a String, e.g. logs 7 and 12 give 12.
		 if((list==null)||(list.size()==0)){
			 return 0;
		 }else{
			 HashMap hm = (HashMap)list.get(0);
			 String prev = (String)hm.get("logsubid");
			 if(prev==null){
				 return 0;
			 }else{
				 return Integer.parseInt(prev);
			 }
		 }
	}

	/**
	 * Returns each element whose dictionary table has logtype 2, with the element and table names.
	 */
	public List findElement() throws AppException {
		return executeQuery(SQL_SELECT_ELEMENT_NEEDLOG, null);
	}
}
