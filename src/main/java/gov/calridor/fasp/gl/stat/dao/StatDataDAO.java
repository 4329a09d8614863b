/*
 * Reads and writes rows of the t_glstatdata statistics table and combines each row with the
 * balance columns of a per-control-type table, whose name comes from CtrlTypeDTO.getCtrltable().
 * Single-row lookups go through findByJDBC, which flushes the Hibernate session, runs plain JDBC
 * with the key as the only parameter, and attaches the control type fetched through ctrlDAO. Paged
 * listings query a left-join derived table built by getTableName, optionally under the next-year
 * schema returned by sysSetService. reCalStatData queues one message's control record in a
 * temporary table and has a stored procedure recompute the balances. ctrlDAO and sysSetService are
 * set through setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.gl.stat.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 
 * 控制信息数据访问层
 *
 */
public class StatDataDAO extends CommonHibernateDAOSupport implements IStatDataDAO {
    
    /**
     * Shared zero that findStatDataByIdAndType assigns to all three balances when the control
     * table has no row.
     */
    private static final  BigDecimal BIG_DECIMAL_ZERO=new BigDecimal("0");
    /**
     * Set by setCtrlDAO; turns control type ids into CtrlTypeDTO objects in findByJDBC,
     * findStatDataByIdAndType and initRecord.
     */
    IControlTypeDAO ctrlDAO;
    
    //系统设置 service
    ISystemSetService sysSetService;
    

    /**
     * 创建控制信息
     *@param statData
     */
    public void createStatData(GLStatDataDTO statData){
        super.save(statData);
    }


    /**
     * 更新控制信息
     *@param statData
     */
    public void updateStatData(GLStatDataDTO statData){
        super.update(statData);
    }


    /**
     * 删除控制信息
     *@param statData
     */
    public void deleteStatData(GLStatDataDTO statData){
        super.delete(statData);
    }


    /**
     * 删除控制信息
     *@param ctrlId
     */
    public void deleteStatData(int ctrlId){
        DTOLogger.log("GL","StatDataDAO.deleteStatData() is call for delete: ctrlid="+ctrlId,this);
        // Deletes through a query on ctrlid, so no entity has to be loaded first, unlike the
        // overload above.
        super.delete("from GLStatDataDTO where ctrlid="+ctrlId);
    }

    /**
     * 
     * 根据主键查询控制信息
     * @param ctrlId
     * @param ctrlType
     * @return
     */
    public GLStatDataDTO findStatDataByPK(int ctrlId, CtrlTypeDTO ctrlType){
    	StringBuffer buffer = new StringBuffer();
    	// The control table name is spliced into the FROM clause, so one query serves every
    	// control type; with the inner join, a ctrlid missing from either table gives no row and a
    	// null result.
    	buffer.append("select t.*, c.curbal, c.endbal, c.originalbal from t_glstatdata t, ");
    	buffer.append(ctrlType.getCtrltable());
    	buffer.append(" c WHERE t.ctrlid = c.ctrlid ");
    	buffer.append(" AND t.ctrlid=:ctrlid ");
    	List paramsList = new ArrayList();
    	paramsList.add(new Integer(ctrlId));
    	List arr = super.executeQuery(buffer.toString(),paramsList,new GLStatDataDTO(true));
    	if(arr == null || arr.isEmpty() || arr.size()==0){
    		return null;
    	}
    	GLStatDataDTO statData = (GLStatDataDTO) arr.get(0);
    	// The query carries only the type id, so the caller's ctrlType is attached for later use
    	// of its table name and record factory.
    	statData.setCtrltype(ctrlType);
    	return statData;
    }
    
    
    /**
     * 
     * 根据分组ID查询临时统计数据
     * @param groupid
     * @return
     */
    public GLStatDataDTO findStatDataByTmp(int groupid){
        // The temporary table keeps the group id in its ctrlid column.
        String sql = "SELECT * FROM T_Tmpstatdata t WHERE t.ctrlid = :groupid";
        
    	return findByJDBC(sql, groupid);
    	
    }
    
    /**
	 * 根据主键获得统计信息
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId, int year) {
		String sql="SELECT * FROM T_GlStatData t where t.ctrlid=:ctrlid";
		// When a row exists, its stored ctrltypeid is used and the ctrlTypeId argument is ignored.
		GLStatDataDTO statData =this.findByJDBC(sql, ctrlId);
		//如果为空，认为此条数据不存在，新建一条记录
		if(statData==null){
			statData = new GLStatDataDTO();
			statData.setCtrlid(ctrlId);
			statData.setCtrltypeid(ctrlTypeId);
		}
			
		// A type id of 0 leaves the balances unset, because there is no control table to read them
		// from.
		if(statData.getCtrltypeid()!=0){
			statData.setCtrltype(ctrlDAO.findCtrlTypeByPK(statData.getCtrltypeid())); //如果从控制类型表中查询，则可能查询不到数据，与报出null pointer exception
			  sql="select t.* from "+statData.getCtrltype().getCtrltable()+" t where t.ctrlid=:ctrlid";
				List paramsList = new ArrayList();
		    	paramsList.add(new Integer(ctrlId));
			// createCtrlRecord() supplies the type-specific record that the control table's rows
			// are mapped into.
			List arr=this.executeQuery(sql, paramsList,
					statData.getCtrltype().createCtrlRecord());
			 // With no control-table row, all three balances become 0 rather than null, so sums
			 // over them still work.
			 if(arr == null || arr.size()==0){
			    	statData.setCurbal(BIG_DECIMAL_ZERO);
			    	statData.setEndbal(BIG_DECIMAL_ZERO);
			    	statData.setOriginalbal(BIG_DECIMAL_ZERO);
		    }else{
		    	// Only the first row is used; copyTo then lets the record fill in its
		    	// type-specific fields on the statistics DTO.
		    	CtrlRecordDTO ctrlRecord=(CtrlRecordDTO)arr.get(0); 	
		    	statData.setCurbal(ctrlRecord.getCurbal());
		    	statData.setEndbal(ctrlRecord.getEndbal());
		    	statData.setOriginalbal(ctrlRecord.getOriginalbal());
		    	//在dto里实现
		    	ctrlRecord.copyTo(statData);
		    	
		    }
			
		}
		return statData;
	}
	
    public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL, PaginationDTO page,int nextYearFlag,String orderSQL) throws AppException {
    	String sFilter = plusSQL;
    	String user = null;
    	//判断是否为下一年查询
    	if(nextYearFlag == 1){
    		user = sysSetService.findNextYear();
    	}  
    	//构造查询的表的名称
    	String tableName = getTableName(ctrltable,user);
		Class genClass = genClass("GLStatDataDTO");
    	// The derived table from getTableName is the query source; the filter and ordering are
    	// passed along unchanged.
    	PaginationDTO result = findPageBySql(null, sFilter, page,tableName, orderSQL,false,genClass);
    	// An empty page is only logged and is still returned to the caller.
    	if(CollectionUtils.isEmpty(result.getResult())){
    		DTOLogger.log("GL", "StatDataDAO.findStatDataByCtrlTable()查询结果为空。[sql="+plusSQL+"]", this);
    	}
        return result;
    }
    
    
    /**
     * Null or empty input gives "", and anything else is lower-cased.
     */
    public  String getSFilter(String plusSQL){
        String sFilter = "";
		if (plusSQL != null && !"".equals(plusSQL)) {
		    sFilter = plusSQL.toLowerCase();
		}
        return sFilter;
    }
    /**
     * 构造查询的SQL
     * @param ctrltable 
     * @param user
     * @return
     */
    public  String getTableName(String ctrltable,String user){
        String statTable = "t_glstatdata";
        
        // An empty or null control table yields "" instead of a derived table.
        if(ctrltable==null||"".equals(ctrltable))
        	return ""	;
        //如果有年份，则词语句为用户的表
        if(user!=null){
        	// For example, user "ny" and ctrltable "t_ctrlx" give "ny.t_ctrlx" and
        	// "ny.t_glstatdata".
        	ctrltable = user+"."+ctrltable;
        	statTable = user+"."+statTable;
        }
        
        String tableNamePattern = null;
        tableNamePattern = new StringBuilder("(SELECT {0} FROM {1} b LEFT JOIN ")
            .append(statTable).append(" a ON a.ctrlid=b.ctrlid) t ").toString();
        // {0} takes the column list and {1} the control table, giving "(SELECT cols FROM
        // ny.t_ctrlx b LEFT JOIN ny.t_glstatdata a ON a.ctrlid=b.ctrlid) t".
        String tableName = StringUtils.format(tableNamePattern, buildColumns(),ctrltable);
        return tableName.toString();
    }
    /**
     * 构造select的column字段
     * @return
     */
    public static String buildColumns(){
    	// Because of the left join, control rows without a statistics row have null a.* columns;
    	// nvl turns amt01 through amt50 into 0, and a.ctrlid is aliased actrlid so it does not
    	// clash with b.ctrlid from b.*.
    	StringBuffer sb = new StringBuffer();
    		sb.append(" a.ctrlid as actrlid,  a.ctrltypeid,");
    		sb.append(" nvl(a.amt01, 0) amt01, nvl(a.amt02, 0) amt02, nvl(a.amt03, 0) amt03, nvl(a.amt04, 0) amt04, nvl(a.amt05, 0) amt05, nvl(a.amt06, 0) amt06, nvl(a.amt07, 0) amt07, nvl(a.amt08, 0) amt08, nvl(a.amt09, 0) amt09, nvl(a.amt10, 0) amt10,");
    		sb.append(" nvl(a.amt11, 0) amt11, nvl(a.amt12, 0) amt12, nvl(a.amt13, 0) amt13, nvl(a.amt14, 0) amt14, nvl(a.amt15, 0) amt15, nvl(a.amt16, 0) amt16, nvl(a.amt17, 0) amt17, nvl(a.amt18, 0) amt18, nvl(a.amt19, 0) amt19, nvl(a.amt20, 0) amt20,");
    		sb.append(" nvl(a.amt21, 0) amt21, nvl(a.amt22, 0) amt22, nvl(a.amt23, 0) amt23, nvl(a.amt24, 0) amt24, nvl(a.amt25, 0) amt25, nvl(a.amt26, 0) amt26, nvl(a.amt27, 0) amt27, nvl(a.amt28, 0) amt28, nvl(a.amt29, 0) amt29, nvl(a.amt30, 0) amt30,");
    		sb.append(" nvl(a.amt31, 0) amt31, nvl(a.amt32, 0) amt32, nvl(a.amt33, 0) amt33, nvl(a.amt34, 0) amt34, nvl(a.amt35, 0) amt35, nvl(a.amt36, 0) amt36, nvl(a.amt37, 0) amt37, nvl(a.amt38, 0) amt38, nvl(a.amt39, 0) amt39, nvl(a.amt40, 0) amt40,");
    		sb.append(" nvl(a.amt41, 0) amt41, nvl(a.amt42, 0) amt42, nvl(a.amt43, 0) amt43, nvl(a.amt44, 0) amt44, nvl(a.amt45, 0) amt45, nvl(a.amt46, 0) amt46, nvl(a.amt47, 0) amt47, nvl(a.amt48, 0) amt48, nvl(a.amt49, 0) amt49, nvl(a.amt50, 0) amt50,");
    		sb.append(" b.* ");
    	return sb.toString();
    }
    
    /**
     * @param sClassName
     * @return
     */
    private Class genClass(String sClassName) {
		Class cls = null;
		try {
			// The class is resolved by simple name inside the stat dto package, and a missing
			// class becomes an unchecked AppRuntimeException.
			cls = Class.forName("gov.calridor.fasp.gl.stat.dto." + sClassName);
			return cls;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类：gov.calridor.fasp.gl.stat.dto." + sClassName);
		}
	}
     
    /**
    *
    * 初始化控制信息记录
    *@param ctrlId
    *@param ctrlTypeId
    */
     public void initRecord(int ctrlId, int ctrlTypeId){
         String hql = "SELECT * FROM T_GLStatData t where t.ctrlid=:ctrlid";
         GLStatDataDTO statData =this.findByJDBC(hql, ctrlId);
         // The row is saved only when none exists, so calling this twice for the same ctrlId adds
         // no duplicate.
         if (statData==null)
         {
         	statData = new GLStatDataDTO();
         	statData.setCtrlid(ctrlId);
         	CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(ctrlTypeId);
         	statData.setCtrltype(ctrlType);
         	super.save(statData);
         }
     }

    
    /**
     * 更新统计表
     */
	public void updateStatData2(final String sql, final int ctrlid) {
		// Pending Hibernate changes are written before the raw SQL runs, and the session is
		// cleared so cached entities do not hide the rows the SQL changes.
		super.flush();
		super.clear();
		this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
	  			 PreparedStatement ps  = null;
	  			 // The caller's SQL must have two parameter markers, and both are bound to ctrlid.
	  			 ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
		     	 ps.setInt(1,ctrlid);
		     	 ps.setInt(2, ctrlid);
		     	 ps.execute();
		     	 ps.close();  
				return null;
			}		 
		});
	}
	
	
	/**
	 * 注入
	 */
	public void setCtrlDAO(IControlTypeDAO ctrlDAO) {
		this.ctrlDAO = ctrlDAO;
	}
	
    
	/**
	 * 用JDBC根据主键查询
	 * @param sql
	 * @param pk
	 * @return
	 */
	private GLStatDataDTO findByJDBC(final String sql,final int pk){
			// Flushing first lets the JDBC query see changes still pending in this session.
			super.flush();
			List arr = executeFind(new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					 List statData = null;		
					 Connection con = session.connection();
				     PreparedStatement ps  = null;
				     ResultSet rs = null;
				     ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
				     ps.setInt(1,pk);
				     rs = ps.executeQuery();
					 // getListByRs maps every row of the result set, but only the first one is
					 // used below.
					 statData = new GLStatDataDTO().getListByRs(rs);		
			         rs.close();
			         ps.close();
					return statData;
				}
			});
			GLStatDataDTO glStatDataDTO = null;
			if(arr!=null&&!arr.isEmpty()){
				glStatDataDTO = (GLStatDataDTO)arr.get(0);
				// The control type is looked up from the row's own ctrltypeid and attached to the
				// DTO.
				CtrlTypeDTO ctrlType = ctrlDAO.findCtrlTypeByPK(glStatDataDTO.getCtrltypeid());
				glStatDataDTO.setCtrltype(ctrlType);
			}
			
			
	    	
			return glStatDataDTO;
			
			
	}


	/**
	 * 重新计算动态余额
	 */
	public void reCalStatData(final AsynchMessage msg) throws AppException {
			this.execute(new HibernateCallback(){
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
						 PreparedStatement ps  = null;
						 CallableStatement cs = null;
						 ResultSet rs = null;
						 CallableStatement csEnable = null;
						 CallableStatement csDisable = null;
						 CallableStatement csOutput=null;
						 try{
						     Connection conn = session.connection();
						     
						     // Autocommit is turned off so the insert and the procedure call are
						     // not committed one by one.
						     conn.setAutoCommit(false);
						     // Copies STRING2 to STRING5 of the message as account system type,
						     // account, control type and control id with CALTAG 0, and skips a
						     // control id that is already queued.
						     String sql="INSERT INTO TMP_GLRECALSTATCTRLDATA (ACCTSYSTYPE, ACCOUNT,CTRLTYPEID,CTRLID,CALTAG) "
								+"SELECT M.STRING2,M.STRING3,M.STRING4,M.STRING5,0  FROM T_PUBASYNCHMESSAGE M  WHERE NOT EXISTS (SELECT 1 FROM TMP_GLRECALSTATCTRLDATA T WHERE M.STRING5=T.CTRLID) AND M.ID=? ";
						     ps = conn.prepareStatement(sql);
						     ps.setLong(1, msg.getMsgid());
						     ps.execute();
						     		
						     
						     
						     // When Globals.DBMS_OUTPUT is on, the output buffer is enabled with
						     // Globals.OUTPUT_SIZE before the procedure runs, so its messages are
						     // kept.
						     if(Globals.DBMS_OUTPUT){
						    	  csEnable = conn.prepareCall("begin dbms_output.enable(:1); end;");
						    	  csEnable.setInt(1, Globals.OUTPUT_SIZE);
						    	  csEnable.execute(); 	
						     }
						     // The procedure recomputes the balances from the rows queued in
						     // TMP_GLRECALSTATCTRLDATA.
						     String s = "{call PKG_GL_STATVALIDATE.p_reCalByTempTable()}";
						     cs = conn.prepareCall(s);
						     
						     cs.execute();
						     if(Globals.DBMS_OUTPUT){
						    	  int finish = 0;
						    	  //打印出存储过程中输出的内容
						    	  csOutput = conn.prepareCall("{call " + "PKG_GL_STATVALIDATE.getOutput(?, ?)" + "}");
						    	  csOutput.registerOutParameter(1, Types.VARCHAR);
						    	  csOutput.registerOutParameter(2, Types.NUMERIC);
						    	  // Each call returns one output line and a finish flag; the loop
						    	  // logs the lines at debug level until the flag is nonzero.
						    	  while ( finish == 0 ) {
						    	    csOutput.execute();

						    	    String msg1 = csOutput.getString( 1 );
						    	    finish      = csOutput.getInt( 2 );
						    	    LogHelper.debug(msg1, StatDataDAO.class, "重算动态额度");
						    	  }
						    	  // The buffer is disabled once all of its output has been read.
						    	  csDisable = conn.prepareCall("begin dbms_output.disable; end;");
							      csDisable.execute();
						     }
						 }finally{

							 
						     // The statements are closed in finally, so they are released even
						     // when the insert or the procedure call throws.
						     if(rs != null)
						     {
						         rs .close();
						     }
						     if(cs != null)
						     {
						         cs.close();
						     }
						     if(ps != null)
						     {
						         ps.close();
						     }
						     if(csEnable!=null){
						    	 csEnable.close();
						     }
						     if(csDisable!=null){
						    	 csDisable.close();
						     }
						     if(csOutput!=null){
						    	 csOutput.close();
						     }
						 }
						 return null;
					
				}
				
			});
	}


	/**
	 * 获得系统设置service
	 * @param sysSetService
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
    
}
