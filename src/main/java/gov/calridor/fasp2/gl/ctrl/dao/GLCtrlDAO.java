/*
 * Reads and writes general-ledger control data in an Oracle database through Spring JDBC, in two
 * ways. Balance queries, counts and paged listings use SQL built by string concatenation. Posting
 * work calls stored procedures in PKG_FASP_GL, PKG_FASP_GL_INDI, PKG_FASP_GL_BGT and
 * PKG_FASP_KEEP. The wrappers that take table names receive the temp table that
 * saveBillsToTempTable fills. Every wrapper that registers an integer result code and a cursor
 * hands both to paseGLResult, which builds a GLResultDTO holding either a back-write map or an
 * error list and message. Methods taking acctsystype and userId call
 * GLUtil.getAndSetGlobalYearAndProvince, directly or through a delegate, before touching the
 * database.
 */
package gov.calridor.fasp2.gl.ctrl.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IGLCtrlDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLCtrlDTO;
import gov.calridor.fasp2.gl.dto.impl.GLResultDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.ConnectionCallback;

/**
 * GL-子账控制主数据DAO
 */
public class GLCtrlDAO extends Fasp2DaoSupport{

	//转义SQL字符串常量中的单引号
	private static String quoteLiteral(String value){
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b. String.valueOf turns a null argument into the text null, so a null account
		// yields account='null' rather than an exception.
		return String.valueOf(value).replace("'", "''");
	}

	//查询数据Sql生成
	public String getSQLGLCtrlByWhereSql(String ctrlTable,String wheresql,boolean isFrozenAmt) throws AppException{
		// Delegates with isHaveZeroBal false, so rows whose computed balance is zero or negative
		// are dropped.
		return getSQLGLCtrlByWhereSql(ctrlTable,wheresql,isFrozenAmt,false);
	}
	
	//查询数据Sql生成
	public String getSQLGLCtrlByWhereSql(String ctrlTable,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		// A missing or empty filter becomes 1=1 so the trailing where clause always has a
		// condition to follow.
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		
		// isFrozenAmt true leaves frozenamt out of curbal; false subtracts it as well. With damt
		// 500, camt 200, dc 1, occupyamt 50 and frozenamt 30, curbal is (500-200)*1-50 = 250 in
		// the first case and 250-30 = 220 in the second.
		if(isFrozenAmt){
			// With isHaveZeroBal true every row is kept. Otherwise the inner query keeps only rows
			// whose balance is strictly above zero, before the caller's filter is applied in the
			// outer query.
			if(isHaveZeroBal){
				// curbal is computed in the inner query so that the caller's wheresql, applied
				// outside, can test curbal by name alongside any control-table column.
				return new StringBuilder().append("select * from(")
						.append(" select t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				return new StringBuilder().append("select * from(")
						.append(" select t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where ((t1.damt-t1.camt)*dc-t1.occupyamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}else{
			// Same two shapes as above, but the balance also subtracts frozenamt, both in the
			// curbal column and in the positive-balance test.
			if(isHaveZeroBal){
				return new StringBuilder().append("select * from(")
						.append(" select t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				return new StringBuilder().append("select * from(")
						.append(" select t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where  ((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}
	}
	
	//根据单据条件查询控制表
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctguid, String wheresql,String ctrltable,boolean isFrozenAmt) throws AppException {
		// Puts the account condition first and ANDs the caller's filter after it, e.g. acctguid A1
		// with wheresql curbal>100 gives account='A1'  and curbal>100. With no filter, only the
		// account test remains.
		StringBuilder s = new StringBuilder();
		s.append("account='")
		.append(quoteLiteral(acctguid))
		.append("' ");
		
		if(wheresql != null && !"".equals(wheresql))
			s.append(" and ")
			.append(wheresql);
		
		return this.getGLCtrlsByWhereSql(s.toString(),ctrltable,isFrozenAmt);
	}
	
	// 根据单据条件查询控制表
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String wheresql,String ctrltable,boolean isFrozenAmt) throws AppException {
		// Defaults isHaveZeroBal to false, so only positive balances come back.
		return getGLCtrlsByWhereSql(wheresql,ctrltable,isFrozenAmt,false);
	}

	//根据条件查询控制表
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String wheresql,String ctrltable,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		//查询sql
		String sql = getSQLGLCtrlByWhereSql(ctrltable,wheresql,isFrozenAmt,isHaveZeroBal);
		// The argument list stays empty because every value is already concatenated into the SQL
		// text. FaspDTORowMapper maps each row onto a new GLCtrlDTO.
		List args = new ArrayList();
		return (List<IGLCtrlDTO>) query(sql,args, new FaspDTORowMapper(GLCtrlDTO.class, null));
	}
	
	//保存用户所要录入的单据到临时表，方便后续关联新增控制数据
	public void saveBillsToTempTable(final List<IVoucherDTO> list,String ctrlTable,String ctrlTempTable) throws AppException{
		// Column codes registered for this temp table in fasp_t_glsyscolumns decide the insert
		// column list. Their order also fixes the parameter positions set in the batch below, so
		// both loops must walk the same array.
		final Object[] cols = getDynamicCols(ctrlTempTable).toArray();//获取动态数据列
		// The temp table is emptied before inserting, so the procedure that later reads it sees
		// only this batch. An empty voucher list therefore just leaves the table empty.
		getJdbcTemplate().execute("delete from "
				+ ctrlTempTable);
		
		String col = null;
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2   = new StringBuilder();
		// Builds the column list and a matching run of placeholders side by side, e.g. columns
		// GUID, AMT, YEAR give GUID,AMT,YEAR and ?,?,?.
		for(int i = 0;i<cols.length;i++){
			col = (String)cols[i];
			if(i==0){
				s1.append(col);
				s2.append("?");
			}else{
				s1.append(",").append(col);
				s2.append(",?");
			}
		}
		final String sql = new StringBuilder().append("insert into ")
				.append(ctrlTempTable)
				.append("(")
				.append(s1)
				.append(") values(")
				.append(s2)
				.append(")")
				.toString();
		
		// Year and province are read once, outside the batch. They serve as defaults for any
		// voucher that carries no value of its own.
		final String year = GLUtil.getYear();
		final String province = GLUtil.getProvince();
		getJdbcTemplate().batchUpdate(sql,
			new BatchPreparedStatementSetter(){
				// One batch entry per voucher, in list order.
				public int getBatchSize() {
				    return list.size();
				}
				public void setValues(PreparedStatement ps, int i) throws SQLException{
					IVoucherDTO dto = list.get(i);
					String col = null;
				    // JDBC parameters are 1-based, so column j fills position j+1. Column codes
				    // are compared in upper case, while voucher values are looked up under the
				    // lower-cased code, e.g. column YEAR reads key year.
				    for(int j = 0;j<cols.length;j++){
				    	col = (String)cols[j];
				    	// A null or empty frozenable value is written as 0. Any other value is
				    	// cast to String, so a non-String value here throws ClassCastException.
				    	if("FROZENABLE".equals(col)){//未传入时默认为0
				    		ps.setString(j+1, (dto.get("frozenable")==null||"".equals(dto.get("frozenable")))?
				    		"0":(String)dto.get("frozenable"));
				    	}else if("AMT".equals(col)){
				    		// AMT is read through getAmt() rather than the map, and is sent as the
				    		// text of that value.
				    		ps.setString(j+1, dto.getAmt().toString());
				    	}else if("PROVINCE".equals(col)){
				    		// PROVINCE and YEAR fall back to the session values read above when
				    		// the voucher has none. Present values are sent as their toString
				    		// text.
				    		ps.setString(j+1, dto.get(col.toLowerCase())==null?
				    				province:dto.get(col.toLowerCase()).toString());
				    	}else if("YEAR".equals(col)){
				    		ps.setString(j+1, dto.get(col.toLowerCase())==null?
				    				year:dto.get(col.toLowerCase()).toString());
				    	}else{
				    		// Every other column is written as the value's text, or as SQL NULL
				    		// when the voucher lacks the key.
				    		ps.setString(j+1, dto.get(col.toLowerCase())==null?null:dto.get(col.toLowerCase()).toString());
				    	}
				    }
				}
		});
	}
	
	//根据存储过程新增总账和子账主数据
	public GLResultDTO addGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  // A ConnectionCallback is used so a CallableStatement with out parameters can be prepared by
	  // hand. paseGLResult closes that statement after reading it.
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      // Inputs 1 to 4 are the control, temp, business and link table names. Output 5 is the
	      // integer result code and output 6 the cursor; paseGLResult is told those positions.
	      String sql = "{call PKG_FASP_GL.addGLVouchers(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // add selects the back-write branch that stores guid, fromctrlid, toctrlid, debitctrlid,
	      // creditctrlid and ruleguid per row, keyed by guid.
	      return paseGLResult("add",cstmt,5,6);
	    } 
	  }); 
	}
	
	//解析存储过程返回结果
	private GLResultDTO paseGLResult(String paseType, CallableStatement cstmt,int rtnum, int rsnum) throws SQLException{
		// Reads the result code at position rtnum and the cursor at rsnum from a statement that
		// has already executed. Code 0 is treated as success and fills the back-write map
		// according to paseType. A paseType that matches no success branch leaves the map unset.
		// Any other code is treated as an error: the cursor rows go into the error list and a
		// message is chosen. The statement is closed before returning on both paths.
		GLResultDTO rt = new GLResultDTO();
		
		// Everything below depends on this code: 0 takes the success path, any other value the
		// error path.
		Integer isRt = (Integer)cstmt.getObject(rtnum);
		rt.setResultType(isRt);
		
		List myList = null;
		if(isRt.intValue()==0){
			
			Map m = null;
			Map row = null;
			
			// These paseTypes share one row shape. The map is keyed by guid, so a guid repeated in
			// the cursor overwrites the earlier entry.
			if("keep".equals(paseType)//保留（记录返回）
					||"add".equals(paseType)//新增
					||"edit".equals(paseType)//修改
					||"audit".equals(paseType)//终审记账
					||"addandaudit".equals(paseType)//新增并终审记账
					||"cancelAfterVerificationAudit".equals(paseType)
			){
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				m = new HashMap();
				row = null;
				while (rs.next()){
					row = new HashMap();
					row.put("guid", rs.getString("guid"));
					row.put("fromctrlid", rs.getString("fromctrlid"));
					row.put("toctrlid", rs.getString("toctrlid"));
					row.put("debitctrlid", rs.getString("debitctrlid"));
					row.put("creditctrlid", rs.getString("creditctrlid"));
					row.put("ruleguid", rs.getString("ruleguid"));
					m.put(row.get("guid"), row);
				}
				rt.setBackWirteMap(m);
			}else if("sourceswh".equals(paseType)//分配来源
					||"newadd".equals(paseType)//新增
					||"newedit".equals(paseType)//修改
					||"newaudit".equals(paseType)//终审记账
					||"newcancelaudit".equals(paseType)//取消终审
					||"newaddandaudit".equals(paseType)//新增并终审记账
					||"addoredit".equals(paseType)//新增或修改
					||"batchmatchfromctrlids".equals(paseType)//批量模糊匹配来源
			){
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				m = new HashMap();
				row = null;
				while (rs.next()){
					row = new HashMap();
					row.put("guid", rs.getString("guid"));
					row.put("fromctrlid", rs.getString("fromctrlid"));
					row.put("toctrlid", rs.getString("toctrlid"));
					row.put("debitctrlid", rs.getString("debitctrlid"));
					row.put("creditctrlid", rs.getString("creditctrlid"));
					row.put("ruleguid", rs.getString("ruleguid"));
					row.put("fromruleid", rs.getString("fromruleid"));
					row.put("toruleid", rs.getString("toruleid"));
					m.put(row.get("guid"), row);
				}
				rt.setBackWirteMap(m);
			}else if("matchfromctrlids".equals(paseType)){//单条模糊匹配来源
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				List<IGLCtrlDTO> list = new ArrayList<IGLCtrlDTO>();
				m = new HashMap();
				
				ResultSetMetaData metadata = rs.getMetaData();
	            int columnCount = metadata.getColumnCount();  
	            
	            IGLCtrlDTO ctrlRow = null;
	            String columnName = null;
	            int j = 0;
				while (rs.next()){
					ctrlRow = new GLCtrlDTO();
					// j only ever moves from 0 to 1, so it simply marks whether the first row has
					// been handled.
					if(j==0){//第一行为过程中选择的额度信息
						ctrlRow.put("camt",rs.getString("camt"));
						ctrlRow.put("damt",rs.getString("damt"));
						ctrlRow.put("occupyamt",rs.getString("occupyamt"));
						ctrlRow.put("curbal",rs.getString("curbal"));
						ctrlRow.put("datakey",rs.getString("datakey"));
						ctrlRow.put("guid",rs.getString("guid"));
						j++;
						list.add(ctrlRow);
						continue;
					}
					
	                for (int i = 1; i <= columnCount; i++) {
	                	columnName = metadata.getColumnName(i).toLowerCase();
	                	ctrlRow.put(columnName,rs.getString(columnName));
	                }
	                list.add(ctrlRow);
				}
				m.put("matchfromctrlids", list);
				rt.setBackWirteMap(m);
			}else if("getdatabyfilter".equals(paseType)){
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				List list = new ArrayList();
				m = new HashMap();
				
				ResultSetMetaData metadata = rs.getMetaData();
	            int columnCount = metadata.getColumnCount();  
	            
	            String columnName = null;
	            row = null;
				while (rs.next()){
					row = new HashMap();
	                for (int i = 1; i <= columnCount; i++) {
	                	columnName = metadata.getColumnName(i).toLowerCase();
	                	row.put(columnName,rs.getString(columnName));
	                }
	                list.add(row);
				}
				m.put("getdatabyfilter", list);
				rt.setBackWirteMap(m);
			}else if("ajustgl".equals(paseType)){//单据额度调差
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				m = new HashMap();
				row = null;
				while (rs.next()){
					row = new HashMap();
					row.put("guid", rs.getString("guid"));
					row.put("fromctrlid", rs.getString("fromctrlid"));
					row.put("toctrlid", rs.getString("toctrlid"));
					row.put("bctypeid", rs.getString("bctypeid"));
					m.put(row.get("guid"), row);
				}
				rt.setBackWirteMap(m);
			}else if("bgtkeep".equals(paseType)){//数据保留
				ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
				rs.getFetchSize();
				m = new HashMap();
				row = null;
				while (rs.next()){
					row = new HashMap();
					row.put("guid", rs.getString("guid"));
					row.put("fromctrlid", rs.getString("fromctrlid"));
					row.put("toctrlid", rs.getString("toctrlid"));
					row.put("debitctrlid", rs.getString("debitctrlid"));
					row.put("creditctrlid", rs.getString("creditctrlid"));
					row.put("ruleguid", rs.getString("ruleguid"));
					row.put("creditaccount", rs.getString("creditaccount"));
					row.put("debitaccount", rs.getString("debitaccount"));
					row.put("dc", rs.getString("dc"));
					m.put(row.get("guid"), row);
				}
				rt.setBackWirteMap(m);
			}
		}else{
			// On the error path the cursor rows describe the failing records. The code picks both
			// which columns are read from each row and which message is set.
			myList = new ArrayList();
			ResultSet rs = (ResultSet)cstmt.getObject(rsnum);
			
			Map m = null;
			double amt = 0;
			if(isRt.intValue()==1){
				while (rs.next()){
			        // Each remaining balance is formatted with thousands grouping and exactly two
			        // decimals, followed by 元. For example, 1234.5 becomes 1,234.50元 and 0 becomes
			        // 0.00元.
			        NumberFormat formatter = new DecimalFormat("###,###,###,###,##0.00"); //格式化设置
			        amt = rs.getDouble("curbal");
					myList.add(formatter.format(amt)+"元");
				}
				rt.setErrorList(myList);
				rt.setErrormsg("额度不足！剩余额度为：");
			}else if(isRt.intValue()==2){
				// Code 2 rows pair the business guid with the fromctrlid that was not found.
				while (rs.next()){
					m = new HashMap();
					m.put("fromctrlid", rs.getString("fromctrlid"));
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("业务数据中来源id在控制表中不存在！");
			}else if(isRt.intValue()==3){
				// Code 3 rows carry guid and amt.
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					m.put("amt", rs.getString("amt"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("冻结金额总额过大或过小！");
			}else if(isRt.intValue()==4){
				// Code 4 rows carry guid with both account columns, so callers can see which side
				// was empty.
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					m.put("debitaccount", rs.getString("debitaccount"));
					m.put("creditaccount", rs.getString("creditaccount"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("借方科目和贷方科目不能为空！");
			}else if(isRt.intValue()==5){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("该单据不是在途数据，不能修改或删除！");
			}else if(isRt.intValue()==6){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("一条业务记录满足多个合并规则条件！");
			}else if(isRt.intValue()==7){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("满足条件的规则没有启用要素！");
			}else if(isRt.intValue()==8){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("未定义合并规则！");
			}else if(isRt.intValue()==9){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("根据要素guid未找到要素数据！");
			}else if(isRt.intValue()==10){
				// Code 10 rows identify the element by tablecode, elementcode and code rather than
				// by guid.
				while (rs.next()){
					m = new HashMap();
					m.put("tablecode", rs.getString("tablecode"));
					m.put("elementcode", rs.getString("elementcode"));
					m.put("code", rs.getString("code"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("根据要素code未找到要素数据！");
			}else if(isRt.intValue()==11){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("同一批记账数据中guid不能相同！");
			}else if(isRt.intValue()==12){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("要素的编码规则为空！");
			}else if(isRt.intValue()==13){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("所有数据不是来自相同财政、相同年度、相同账套！");
			}else if(isRt.intValue()==14){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("新增单据与在途数据guid冲突！");
			}else if(isRt.intValue()==15){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("要做“删除”、“修改”、“终审”操作的数据不是在途数据！");
			}else if(isRt.intValue()==17){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("未找到匹配的借方/贷方科目!");
			}else if(isRt.intValue()==18){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("业务数据的账套不能为空!");
			}else if(isRt.intValue()==19){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("新增单据与终审数据guid冲突！");
			}else if(isRt.intValue()==20){//需要取消记账相关单据的来源或去向单据不存在
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("业务单据来源或去向不存在,不能取消记账！");
			}else if(isRt.intValue()==81){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("没有匹配到可以使用的总账来源！");
			}else if(isRt.intValue()==90){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("超支额度不足！");
			}else if(isRt.intValue()==82){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("科目没有规则！");
			}else if(isRt.intValue()==83){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("业务数据对应的区划交易令不存在！");
			}else if(isRt.intValue()==84){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("已经有来源的数据不能模糊匹配！");
			}else if(isRt.intValue()==85){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("多条业务数据进行来源模糊匹配！");
			}else if(isRt.intValue()==21){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("没有过滤条件,又不是默认规则！");
			}else if(isRt.intValue()==22){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("默认规则但是有条件！");
			}else if(isRt.intValue()==23){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("匹配去向匹配多条！");
			}else if(isRt.intValue()==100){
				while (rs.next()){
					m = new HashMap();
					m.put("guid", rs.getString("guid"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("存在并发操作，请稍后再试!");
			}else if(isRt.intValue()==99){
				// Code 99 keeps its own result type and reads an errormsg column from each cursor
				// row.
				rt.setResultType(99);
				while (rs.next()){
					m = new HashMap();
					m.put("errormsg", rs.getString("errormsg"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("数据库未知异常！");
			}else{
				// Any code without its own branch, for example 16, is reported as -1 and reads
				// errormsg in the same way as code 99.
				rt.setResultType(-1);
				while (rs.next()){
					m = new HashMap();
					m.put("errormsg", rs.getString("errormsg"));
					myList.add(m);
				}
				rt.setErrorList(myList);
				rt.setErrormsg("未知异常！");
			}
			
			// The error list's toString is appended to the message. For example, code 1 with one
			// row gives 额度不足！剩余额度为：[1,234.50元].
			rt.setErrormsg(rt.getErrormsg()+rt.getErrorList());
			
			// The error cursor is closed here; the statement is closed below for both paths.
			rs.close();
		}
		cstmt.close();
		return rt;
		
	}
	
	//更新控制表和业务数据到子账主数据
	public GLResultDTO editGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      String sql = "{call PKG_FASP_GL.editGLVouchers(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      return paseGLResult("edit",cstmt,5,6);
	    } 
	  }); 
	}
	
	//删除控制表和业务数据到子账主数据
	public GLResultDTO deleteGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  // Uses the SQL-string form of execute with a CallableStatementCallback. No out parameters
	  // are registered and the callback returns null, so callers always receive null and no result
	  // code.
	  return (GLResultDTO)getJdbcTemplate().execute("{call PKG_FASP_GL.deleteGLVouchers(?,?,?,?)}", new CallableStatementCallback() {   
	    public GLResultDTO doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException 
	    {  
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.execute(); 
	      return null;
	    } 
	  }); 
	}
	
	//终审记账
	public GLResultDTO auditGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      // Same four table-name inputs and the same code and cursor positions as addGLVouchers.
	      String sql = "{call PKG_FASP_GL.auditGLVouchers(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      return paseGLResult("audit",cstmt,5,6);
	    } 
	  }); 
	}
	
	//取消终审记账
	public GLResultDTO cancelAuditGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      String sql = "{call PKG_FASP_GL.cancelAuditGLVouchers(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // Parses with the audit branch, so the success shape matches auditGLVouchers.
	      return paseGLResult("audit",cstmt,5,6);
	    } 
	  }); 
	}
	
	//cancelctrlguid为逗号分隔的guid，传入前转为带引号的列表
	public GLResultDTO cancelAfterVerificationAudit(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable,final String ctrlLinkTable, final String cancelctrlguid,final String ctrlguid) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      String sql = "{call PKG_FASP_GL.cancelAfterVerificationAudit(?,?,?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      // Turns a comma list into a quoted list, e.g. a,b,c becomes 'a','b','c'. A null
	      // cancelctrlguid throws NullPointerException before the procedure runs.
	      cstmt.setString(5,new StringBuilder().append("'").append(cancelctrlguid.replaceAll(",", "','")).append("'").toString());
	      cstmt.setString(6,ctrlguid);
	      // Two extra inputs push the result code and cursor to positions 7 and 8.
	      cstmt.registerOutParameter(7, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(8, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      return paseGLResult("cancelAfterVerificationAudit",cstmt,7,8);
	    } 
	  }); 
	}
	
	//新增并终审记账
	public GLResultDTO addAndAuditGLVouchers(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      // The combined add-and-audit procedure takes the same inputs as the separate calls.
	      String sql = "{call PKG_FASP_GL.addAndAuditGLVouchers(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      return paseGLResult("addandaudit",cstmt,5,6);
	    } 
	  }); 
	}
	
	//根据控制临时表，调差登记
	public GLResultDTO ajustGLVoucher(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      String sql = "{call PKG_FASP_GL.ajustGLVoucher(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      cstmt.setString(4,ctrlLinkTable);
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // Parses with addandaudit, so an adjustment returns the same back-write shape as add and
	      // audit.
	      return paseGLResult("addandaudit",cstmt,5,6);
	    } 
	  }); 
	}
	
	//根据控制临时表，冻结或解冻指定的总账数据
	public GLResultDTO frozenVoucher(final String ctrlTable,final String ctrlTempTable,final String ctrlBusTable, final boolean isCancel) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
	    {  
	      String sql = "{call PKG_FASP_GL.frozenVoucher(?,?,?,?,?,?)}"; 
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlBusTable);
	      // isCancel true is sent as the text 1 and false as 0.
	      cstmt.setString(4,isCancel?"1":"0");
	      cstmt.registerOutParameter(5, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(6, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // frozen matches no success branch in paseGLResult. On code 0 only the result type is
	      // set; no back-write map is filled.
	      return paseGLResult("frozen",cstmt,5,6);
	    } 
	  }); 
	}

	//获得动态数据列
	public List getDynamicCols(String tablecode){
		// The table code is upper-cased inside the SQL, so callers may pass it in any case.
		String sql = new StringBuilder().append("select columncode from fasp_t_glsyscolumns ")
						.append(" where tablecode = upper('")
						.append(tablecode)
						.append("')")
						.toString();
		List args = new ArrayList();
		List<FaspDTO> list = (List<FaspDTO>) query(sql,args, new FaspDTORowMapper(FaspDTO.class, null));
		List rt = new ArrayList();
		FaspDTO dto = null;
		// Keeps only the columncode values, in the order the query returns them; the query has no
		// order by.
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			rt.add(dto.get("columncode"));
		}
		return rt;
	}
	
	//读取当前选择的年度
	public Integer getCurrentYear(){
		// Returns the year currently chosen by the session user, as reported by SecureUtil.
		return SecureUtil.getUserSelectYear();
	}
	
	//读取当前选择的财政
	public String getCurrentProvince(){
		// Returns the finance region currently chosen by the session user, as reported by
		// SecureUtil.
		return SecureUtil.getUserSelectProvince();
	}
	
	//额度分配来源
	public GLResultDTO sourceSwh(final String ctrlTable,final String linkBusTable, final int swhtype, final String fromctrlid,final String swhfromctrlid, final BigDecimal amt, final String guid) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
	      String sql = "{call PKG_FASP_GL.sourceswh(?,?,?,?,?,?,?,?,?)}";  
	      CallableStatement cstmt = conn.prepareCall(sql);
	      // swhtype comes first, ahead of the table names; the result code and cursor sit at
	      // positions 8 and 9.
	      cstmt.setInt(1,swhtype);
	      cstmt.setString(2,ctrlTable);
	      cstmt.setString(3,linkBusTable);
	      cstmt.setString(4,fromctrlid);
	      cstmt.setString(5,swhfromctrlid);
	      // setObject passes the BigDecimal amount as-is, so it is not first rounded through a
	      // double.
	      cstmt.setObject(6,amt);
	      cstmt.setString(7,guid);
	      cstmt.registerOutParameter(8, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(9, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // swh matches no success branch, so a successful switch returns only the result type.
	      return paseGLResult("swh",cstmt,8,9);
	    } 
	  }); 
	}

	//总账数据保留
	@Deprecated
	public GLResultDTO keepGLVoucher(final String ctrlTable,final String ctrlTempTable,final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
	      String sql = "{call PKG_FASP_GL.keepGLVoucher(?,?,?,?,?)}";  
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlLinkTable);
	      cstmt.registerOutParameter(4, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(5, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // keep uses the standard six-field back-write branch keyed by guid.
	      return paseGLResult("keep",cstmt,4,5);
	    } 
	  }); 
	}
	
	/**
	 * Budget variant: calls PKG_FASP_GL_BGT.public_bgt_addGL with the account system type and
	 * bcttype, without setting the global year and province first, and parses with the bgtkeep
	 * branch.
	 */
	public GLResultDTO keepGLVoucher(final String acctsystype,final String bcttype) {
		  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
		      String sql = "{call PKG_FASP_GL_BGT.public_bgt_addGL(?,?,?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.setString(1,acctsystype);
		      cstmt.setString(2,bcttype);
		      cstmt.registerOutParameter(3, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(4, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      return paseGLResult("bgtkeep",cstmt,3,4);
		    } 
		  }); 
		}

	//总账数据删除保留
	public GLResultDTO delKeepGLVoucher(final String ctrlTable,final String ctrlTempTable,final String ctrlLinkTable) {
	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
	      String sql = "{call PKG_FASP_GL.delKeepGLVoucher(?,?,?,?,?)}";  
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.setString(1,ctrlTable);
	      cstmt.setString(2,ctrlTempTable);
	      cstmt.setString(3,ctrlLinkTable);
	      cstmt.registerOutParameter(4, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(5, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      // delkeep matches no success branch, so success carries only the result type.
	      return paseGLResult("delkeep",cstmt,4,5);
	    } 
	  }); 
	}

	/**
	 * Sets the global year and province for this account system and user, then calls the procedure
	 * with only the code and cursor outputs.
	 */
	public GLResultDTO delKeepGLVoucher(final String acctsystype,String userId) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);

	  return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
	    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
	      String sql = "{call PKG_FASP_GL_BGT.public_bgt_cancelGLNoLock(?,?)}";  
	      CallableStatement cstmt = conn.prepareCall(sql);
	      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
	      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
	      cstmt.execute(); 
	      return paseGLResult("delkeep",cstmt,1,2);
	    } 
	  }); 
	}
	
	//检查需要取消终审的单据是否都已终审记账
	public Map checkCancelAuditGLData(String ctrlTempTable,String ctrlBusTable,String linkBusTable){
		// Counts temp-table rows whose guid appears in a link-table row that either also exists in
		// the business table or has a null toctrlid. Any such row makes result false and adds msg.
		// result is always present, as a Boolean; msg is present only on failure.
		Map resultMap = new HashMap();
		boolean result = true;
		String sql = new StringBuilder().append(" select count(*)  from ")
						.append(ctrlTempTable)
						.append(" c ")
						.append(" where exists (select 1 from (select guid ")
						.append(" from ")
						.append(linkBusTable)
						.append("  a ")
						.append(" where exists (select 1 ")
						.append(" from ")
						.append(ctrlBusTable)
						.append("  b ")
						.append(" where a.guid = b.guid) or a.toctrlid is null) d where d.guid = c.guid )")
						.toString();
		int count = queryForInt(sql);
		if(count>0){
			result = false;
		}
		if(!result){
			resultMap.put("msg","存在未终审记账的单据，不能取消终审记账！");
		}
		resultMap.put("result",result);
		return resultMap;
	}
	
	//保存用户所要录入或导入的单据到临时表，方便后续关联新增控制数据
	public void saveBillsToTempTable(final List<IVoucherDTO> list,String ctrlTempTable) throws AppException{
		// Same staging steps as the three-argument overload: clear the table, build the insert
		// from the registered columns, then batch with defaults for frozenable, province and year.
		final Object[] cols = getDynamicCols(ctrlTempTable).toArray();//获取动态数据列
		getJdbcTemplate().execute("delete from "
						+ ctrlTempTable);
		
		String col = null;
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2   = new StringBuilder();
		for(int i = 0;i<cols.length;i++){
			col = (String)cols[i];
			if(i==0){
				s1.append(col);
				s2.append("?");
			}else{
				s1.append(",").append(col);
				s2.append(",?");
			}
		}
		final String sql = new StringBuilder().append("insert into ")
				.append(ctrlTempTable)
				.append("(")
				.append(s1)
				.append(") values(")
				.append(s2)
				.append(")")
				.toString();
		
		final String year = GLUtil.getYear();

		final String province = GLUtil.getProvince();
		
		getJdbcTemplate().batchUpdate(sql,
		new BatchPreparedStatementSetter(){
			public int getBatchSize() {
			    return list.size();
			}
			public void setValues(PreparedStatement ps, int i) throws SQLException{
				IVoucherDTO dto = list.get(i);
				String col = null;
			    for(int j = 0;j<cols.length;j++){
			    	col = (String)cols[j];
			    	// Same default rule as before: a null or empty frozenable is written as 0.
			    	if("FROZENABLE".equals(col)){//未传入时默认为0
			    		ps.setString(j+1, (dto.get("frozenable")==null||"".equals(dto.get("frozenable")))?
			    		"0":(String)dto.get("frozenable"));
			    	}else if("AMT".equals(col)){
			    		ps.setString(j+1, dto.getAmt().toString());
			    	}else if("PROVINCE".equals(col)){
			    		ps.setString(j+1, dto.get(col.toLowerCase())==null?
			    				province:dto.get(col.toLowerCase()).toString());
			    	}else if("YEAR".equals(col)){
			    		ps.setString(j+1, dto.get(col.toLowerCase())==null?
			    				year:dto.get(col.toLowerCase()).toString());
			    	}else{
				    	ps.setString(j+1, dto.get(col.toLowerCase())==null?null:dto.get(col.toLowerCase()).toString());
			    	}
			    }
			}
		});
	}
	
	//保存用户所要录入或导入的单据到临时表，方便后续关联修改总账数据
	public void saveBillsToKeepTempTable(final List<IVoucherDTO> list,String ctrlTempTable) throws AppException{
		
		// Columns come from the current schema's user_tab_columns for this table. STATUS and
		// DBVERSION are excluded, so this insert never writes them.
		String sqlcol = new StringBuilder()
							.append(" select column_name from user_tab_columns")
							.append(" where table_name  = upper('")
							.append(ctrlTempTable)
							.append("') ")
							.append(" and column_name not in('STATUS','DBVERSION')")
							.toString();

		List args = new ArrayList();
		List<FaspDTO> collist = (List<FaspDTO>) query(sqlcol,args, new FaspDTORowMapper(FaspDTO.class, null));
		List rt = new ArrayList();
		FaspDTO dto = null;
		for(int i=0;i<collist.size();i++){
			dto = collist.get(i);
			rt.add(dto.get("column_name"));
		}
		
		
		final Object[] cols = rt.toArray();//获取动态数据列
		// Cleared before inserting, as in the other staging methods, so the table holds only this
		// list.
		getJdbcTemplate().execute("delete from "
						+ ctrlTempTable);
		
		String col = null;
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();
		for(int i = 0;i<cols.length;i++){
			col = (String)cols[i];
			if(i==0){
				s1.append(col);
				s2.append("?");
			}else{
				s1.append(",").append(col);
				s2.append(",?");
			}
		}
		final String sql = new StringBuilder().append("insert into ")
				.append(ctrlTempTable)
				.append("(")
				.append(s1)
				.append(") values(")
				.append(s2)
				.append(")")
				.toString();
		
		getJdbcTemplate().batchUpdate(sql,
		new BatchPreparedStatementSetter(){
			public int getBatchSize() {
			    return list.size();
			}
			public void setValues(PreparedStatement ps, int i) throws SQLException{
				// Each element is cast to Map, so the vouchers passed here must also be Maps. No
				// defaults are applied; a missing key becomes SQL NULL.
				Map dto = (Map)list.get(i);
				String col = null;
			    for(int j = 0;j<cols.length;j++){
			    	col = (String)cols[j];
				    	ps.setString(j+1, dto.get(col.toLowerCase())==null?null:dto.get(col.toLowerCase()).toString());
			    }
			}
		});
	}
	
	/**
	 * Sets the global year and province first, then runs the same unpaged query that
	 * getSQLGLCtrlByWhereSql builds.
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String wheresql,String ctrltable,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		List args = new ArrayList();
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (List<IGLCtrlDTO>) query(getSQLGLCtrlByWhereSql(ctrltable,wheresql,isFrozenAmt,isHaveZeroBal),args, new FaspDTORowMapper(GLCtrlDTO.class, null));
	}
	
	/**
	 * 根据条件查询子账（分页），结果首行为汇总行
	 * @param acctsystype
	 * @param userId
	 * @param ctrlTable
	 * @param pageSize
	 * @param pagenum
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String ctrlTable,int pageSize,int pagenum,String wheresql,boolean isFrozenAmt) throws AppException{
		// Defaults isHaveZeroBal to false.
		return getGLCtrlByWhereSql( acctsystype, userId, ctrlTable, pageSize, pagenum, wheresql,isFrozenAmt,false);
	}
	
	/**
	 * Returns null when pageSize or pagenum is 0. Otherwise it returns one page of
	 * dictionary-driven columns plus curbal and datakey, with a summary row first.
	 */
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String ctrlTable,int pageSize,int pagenum,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		//读取当前账套所选择的年度和财政
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		//初始化返回结果
		List<IGLCtrlDTO> list = null;

		//标准分页
		if(pageSize!=0&&pagenum!=0){
			
			String sql = "";
			// The plain column list comes from fasp_t_diccolumn entries without a csid. Each code
			// is prefixed with ', ' so the combined text can follow curbal directly in a select
			// list.
			sql = "  select connstra( ', '|| columncode )cols from ( select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is null)";
			String columns1 = (String)queryForObject(sql,String.class);
			
			//预先找到所有需要关联的要素信息
			String sqlpre = new StringBuilder().append("select a.columncode,b.tablecode")
			.append(" from (select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is not null ) a,")
			.append(" (select case when substr(typeguid,1,1) = '3' then  tablecode else replace(upper(tablecode),'_T_','_V_') end ")
			.append(" tablecode,guid ,codetyep from fasp_t_dicds)  b")
			.append(" where  a.csid=b.guid(+) ")
			.toString();
			
			// For columns that do have a csid, fasp_t_dicds supplies the lookup table. Its
			// tablecode is kept as-is when typeguid starts with 3; otherwise it is upper-cased
			// with _T_ replaced by _V_, e.g. x_t_dept becomes X_V_DEPT. The (+) outer join keeps
			// columns that have no dictionary row.
			@SuppressWarnings("rawtypes")
			List listpre = queryForList(sqlpre);
			
			//编码字段列
			String dycolumns = "";
			String dycolumns1 = "";
			Map map;
			String tablename;
			
			// For a column AGENCY looked up in table L, the inner list gains ,(select distinct
			// code||'-'||name from L s where t1.AGENCY=s.guid) SNAME_AGENCY,AGENCY AGENCY. The
			// outer list gains ,SNAME_AGENCY,AGENCY, so each coded column is returned both raw and
			// as code-name text.
			for(int i=0;i<listpre.size();i++){
				map = (Map)listpre.get(i);
				tablename = (String)map.get("tablecode");
				dycolumns = new StringBuilder().append(dycolumns).append(",(select distinct code||'-'||name from ")
									.append(tablename)
									.append(" s where t1.")
									.append(map.get("columncode"))
									.append("=s.guid) SNAME_")
									.append(map.get("columncode"))
									.append(",").append(map.get("columncode")).append(" ").append(map.get("columncode"))
									.toString();
				dycolumns1 = new StringBuilder().append(dycolumns1).append(",SNAME_").append(map.get("columncode")).append(",").append(map.get("columncode")).toString();
			}
			//外层查询列
			String column2 = new StringBuilder().append(columns1).append(dycolumns1).toString();
			//内层查询列
			columns1= new StringBuilder().append(columns1).append(dycolumns).toString();
			
			// Page bounds are 1-based and inclusive: pageSize 20 and pagenum 3 give rows 41 to 60.
			int beginNum = pageSize*(pagenum-1)+1;
			int endNum = pageSize*pagenum;
			
			// Here the zero-balance filter is curbal>0 in the outer where, not in the inner query.
			// row_number is ordered by guid, so the same row keeps the same number between calls
			// and pages do not overlap.
			if(isFrozenAmt){
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select row_number()over(order by guid) rn,datakey ,curbal ")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal ")
							.append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, datakey ,curbal ")
						  .append(column2)
						  .append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal")
						  .append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1  ")
						  .append(") t  where curbal>0 and ")
						  .append(wheresql)
						  .toString();
				}
			}else{
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, datakey ,curbal ")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t where ")
							.append(wheresql)
							.toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, datakey ,curbal ")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal ")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t  where curbal>0 and  ")
							.append(wheresql)
							.toString();
				}
			}
			
			//汇总行
			String sql1 = new StringBuilder().append("select '****' datakey,sum(camt)camt,sum(damt)damt,sum(occupyamt)occupyamt,sum(curbal)curbal from (").append(sql).append(" )t ").toString();
			// The summary query wraps the full unpaged query, so its sums cover every matching
			// row, not only the current page. Its datakey is the fixed text ****.
			@SuppressWarnings("rawtypes")
			List list1 = queryForList(sql1);
			
			// Keeps only the rows numbered within the page bounds.
			sql = new StringBuilder().append("select datakey ,curbal ")
					.append(column2)
					.append(" From (")
					.append(sql)
					.append(")t where rn <= ")
					.append(endNum)
					.append(" and  RN >= ")
					.append(beginNum)
					.toString();
			
			list = queryForList(sql);
			List<IGLCtrlDTO> resultList=new ArrayList<IGLCtrlDTO>();
			// Each row map becomes a GLCtrlDTO, in query order.
			if (!list.isEmpty()) {
				Map temp = null;
				for (int i = 0; i < list.size(); i++) {
					temp = (Map) list.get(i);					
					resultList.add(new GLCtrlDTO(temp));
				}
			}	
			
			// The summary row is inserted at index 0, so callers find the totals first and the
			// page rows after it.
			if(list1!=null&&list1.size()>0)
				resultList.add(0,new GLCtrlDTO((Map)list1.get(0)));
			
			return resultList;			
		}
		
		//返回结果列表
		return list;
	}
	
	/**
	 * 根据条件查询子账（分页），结果首行为汇总行
	 * @param acctsystype
	 * @param userId
	 * @param ctrlTable
	 * @param account
	 * @param pageSize
	 * @param pagenum
	 * @param wheresql
	 * @param isFrozenAmt
	 * @param isHaveZeroBal
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String ctrlTable,String account,int pageSize,int pagenum,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		
		//读取当前账套所选择的年度和财政
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		
		//初始化返回结果
		List<IGLCtrlDTO> list = null;

		//标准分页
		if(pageSize!=0&&pagenum!=0){
			
			// Same column discovery as the overload without account.
			String sql = "";
			sql = "  select connstra( ', '|| columncode )cols from ( select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is null)";
			String columns1 = (String)queryForObject(sql,String.class);
			
			//预先找到所有需要关联的要素信息
			String sqlpre = new StringBuilder().append("select a.columncode,b.tablecode")
			.append(" from (select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is not null ) a,")
			.append(" (select case when substr(typeguid,1,1) = '3' then  tablecode else replace(upper(tablecode),'_T_','_V_') end ")
			.append(" tablecode,guid ,codetyep from fasp_t_dicds)  b")
			.append(" where  a.csid=b.guid(+) ")
			.toString();
			
			@SuppressWarnings("rawtypes")
			List listpre = queryForList(sqlpre);
			
			//编码字段列
			String dycolumns = "";
			String dycolumns1 = "";
			Map map;
			String tablename;
			
			for(int i=0;i<listpre.size();i++){
				map = (Map)listpre.get(i);
				tablename = (String)map.get("tablecode");
				dycolumns = new StringBuilder().append(dycolumns).append(",(select distinct code||'-'||name from ")
									.append(tablename)
									.append(" s where t1.")
									.append(map.get("columncode"))
									.append("=s.guid) SNAME_")
									.append(map.get("columncode"))
									.append(",").append(map.get("columncode")).append(" ").append(map.get("columncode"))
									.toString();
				dycolumns1 = new StringBuilder().append(dycolumns1).append(",SNAME_").append(map.get("columncode")).append(",").append(map.get("columncode")).toString();
			}
			//外层查询列
			String column2 = new StringBuilder().append(columns1).append(dycolumns1).toString();
			//内层查询列
			columns1= new StringBuilder().append(columns1).append(dycolumns).toString();
			
			int beginNum = pageSize*(pagenum-1)+1;
			int endNum = pageSize*pagenum;
			
			if(isFrozenAmt){
				if(isHaveZeroBal){
					// In this variant the inner query does not alias guid; datakey is taken from
					// t.guid outside, so guid must be among the dictionary columns for the query
					// to run.
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, t.guid as datakey,curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt)  CURBAL ")
							.append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, t.guid as datakey, curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt)  CURBAL ")
							.append(columns1)
							.append("  from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t  where curbal>0 and ")
						  .append(wheresql)
						  .toString();
				}
			}else{
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, t.guid as datakey,curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt - t1.frozenamt)  CURBAL ")
							.append(columns1)
						  .append("  from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(order by guid) rn, t.guid as datakey, curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt - t1.frozenamt)  CURBAL  ")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t  where curbal>0 and ")
							.append(wheresql)
							.toString();
				}
			}
			
			//汇总行
			String sql1 = new StringBuilder().append("select '****' datakey,sum(camt)camt,sum(damt)damt,sum(occupyamt)occupyamt,sum(curbal)curbal from (").append(sql).append(" )t ").toString();
			@SuppressWarnings("rawtypes")
			List list1 = queryForList(sql1);
			
			// The page query reads datakey from t.guid, matching the numbered query above.
			sql = new StringBuilder().append("select t.guid as datakey, curbal")
					.append(column2)
					.append(" From (")
					.append(sql)
					.append(" )t where rn <= ")
					.append(endNum)
					.append(" and RN >= ")
					.append(beginNum)
					.toString();
			
			list = queryForList(sql);
			List<IGLCtrlDTO> resultList=new ArrayList<IGLCtrlDTO>();
			if (!list.isEmpty()) {
				Map temp = null;
				for (int i = 0; i < list.size(); i++) {
					temp = (Map) list.get(i);					
					resultList.add(new GLCtrlDTO(temp));
				}
			}	
			
			if(list1!=null&&list1.size()>0)
				resultList.add(0,new GLCtrlDTO((Map)list1.get(0)));
			
			return resultList;			
		}
		
		//返回结果列表
		return list;
	}
	
	/**
	 * 根据查询条件返回总账子账信息（分页）
	 * 新增子查询条件（总账科目）
	 * @param acctguid
	 * @param wheresql
	 * @param ctrltable
	 * @param pageSize
	 * @param pagenum
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String acctguid, String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt) throws AppException {
		// Same account prefix as the unpaged overload, with the account value escaped by
		// quoteLiteral.
		StringBuilder s = new StringBuilder();
		s.append("account='")
		.append(quoteLiteral(acctguid))
		.append("' ");
		
		if(wheresql != null && !"".equals(wheresql))
			s.append(" and ")
			.append(wheresql);
		
		// acctguid goes both into the filter text and into the account argument; isHaveZeroBal is
		// fixed to false.
		return this.getGLCtrlByWhereSql(acctsystype, userId,ctrltable,acctguid,pageSize,pagenum,s.toString(),isFrozenAmt,false);
	}
	
	/**
	 * 根据查询条件返回总账子账信息（分页）
	 * @param wheresql
	 * @param ctrltable
	 * @param pageSize
	 * @param pagenum
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt) throws AppException {
		return getGLCtrlsByWhereSql(acctsystype,userId,wheresql,ctrltable,pageSize,pagenum,isFrozenAmt,false);
	}
	
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException {
		// Reorders the arguments into getGLCtrlByWhereSql's layout, where the table comes before
		// the page numbers and the filter after them.
		return getGLCtrlByWhereSql(acctsystype,userId,ctrltable,pageSize,pagenum,wheresql,isFrozenAmt,isHaveZeroBal);
	}
	
	/**
	 * 根据存储过程新增总账和子账主数据
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO addGLVouchers(final String acctsystype,String userId) throws AppException{ 
		// The INDI procedures take no table names. They run only after the global year and
		// province have been set for this account system and user.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      // Outputs only: the result code at position 1 and the cursor at position 2.
		      String sql = "{call PKG_FASP_GL_INDI.addGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      return paseGLResult("newadd",cstmt,1,2);
		    } 
		  }); 
	}
	
	/**
	 * 根据存储过程删除总账和子账主数据
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO deleteGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Calls the procedure with no parameters and returns null, so no result code is read.
		return (GLResultDTO)getJdbcTemplate().execute("{call PKG_FASP_GL_INDI.deleteGLVouchers}", new CallableStatementCallback() {   
		    public GLResultDTO doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException 
		    {  
		      cstmt.execute();
		      return null;
		    }
		  });
	}
	
	/**
	 * 根据存储过程修改总账和子账主数据
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO editGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.editGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // newedit shares the branch that adds fromruleid and toruleid to each back-write
		      // row.
		      return paseGLResult("newedit",cstmt,1,2);
		    } 
		}); 
	}
	
	/**
	 * 终审记账
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO auditGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.auditGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // newaudit uses the same rule-id back-write shape.
		      return paseGLResult("newaudit",cstmt,1,2);
		    } 
		});
	}
	
	/**
	 * 取消终审记账
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO cancelAuditGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.cancelAuditGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // newcancelaudit also uses the rule-id back-write shape.
		      return paseGLResult("newcancelaudit",cstmt,1,2);
		    } 
		});
	}
	
	/**
	 * 新增或修改总账和子账主数据
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO addOrEditGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.addOrEditGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // addoredit uses the rule-id back-write shape as well.
		      return paseGLResult("addoredit",cstmt,1,2);
		    } 
		}); 
	}
	
	/**
	 * 新增并终审记账
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO addAndAuditGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {
		      String sql = "{call PKG_FASP_GL_INDI.addAndAuditGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // newaddandaudit uses the rule-id back-write shape as well.
		      return paseGLResult("newaddandaudit",cstmt,1,2);
		    } 
		});
	}
	
	/**
	 * 单据额度调差
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO ajustGLVoucher(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.ajustGLVoucher(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // ajustgl stores guid, fromctrlid, toctrlid and bctypeid per row, keyed by guid.
		      return paseGLResult("ajustgl",cstmt,1,2);
		    } 
		});
	}
 
	/**
	 * 模糊匹配来源
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO matchFromCtrlIDS(final String acctsystype,String userId ) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
		      String sql = "{call PKG_FASP_GL_INDI.matchFromCtrlIDS(?,?)}";  
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // matchfromctrlids returns a list under one key: the chosen quota first, then full
		      // candidate rows.
		      return paseGLResult("matchfromctrlids",cstmt,1,2);
		    } 
		  }); 
	}
	
	/**
	 * 批量模糊匹配来源
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO batchMatchFromCtrlIDS(final String acctsystype,String userId ) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException {  
		      String sql = "{call PKG_FASP_GL_INDI.batchMatchFromCtrlIDS(?,?)}";  
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // The batch form is keyed by guid with rule ids, unlike the single-record list form.
		      return paseGLResult("batchmatchfromctrlids",cstmt,1,2);
		    } 
		  }); 
		
	}

	/**
	 * 批量新增预算数据,对应存储过程集为PKG_FASP_GL_INDI
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public GLResultDTO batchAddGLVouchers(final String acctsystype,String userId) throws AppException{ 
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
		    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
		    {  
		      String sql = "{call PKG_FASP_GL_INDI.batchAddGLVouchers(?,?)}"; 
		      CallableStatement cstmt = conn.prepareCall(sql);
		      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
		      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
		      cstmt.execute(); 
		      // Reuses the newadd parse type, so the result shape matches addGLVouchers.
		      return paseGLResult("newadd",cstmt,1,2);
		    } 
		  }); 
	}
	
	//根据条件查询子账总数量
	public int getGLCtrlByWhereSqlCount(String acctsystype,String userId,String ctrlTable,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		
		String sql = "";
		if(isFrozenAmt){
			if(isHaveZeroBal){
				// Applies the same balance rules as getSQLGLCtrlByWhereSql inside count(*). guid
				// is also aliased as datakey, so the filter can use either name.
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey,t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey,t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where ((t1.damt-t1.camt)*dc-t1.occupyamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}else{
			if(isHaveZeroBal){
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey,t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey,t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where  ((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}
		
		List<Map> list = queryForList(sql);
		int num = 0;
		if(list != null && !list.isEmpty())
			num = Integer.parseInt(String.valueOf(list.get(0).get("count")));
		return num;
	}
	
	//根据条件查询子账总数量
	public int getGLCtrlByWhereSqlCount(String acctsystype,String userId,String ctrlTable,String account,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		
		String sql = "";
		if(isFrozenAmt){
			if(isHaveZeroBal){
				// Same four count shapes as the overload without account.
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where ((t1.damt-t1.camt)*dc-t1.occupyamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}else{
			if(isHaveZeroBal){
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append(") t where ")
						.append(wheresql)
						.toString();
			}else{
				sql = new StringBuilder().append("select count(*) as count from(")
						.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from [")
						.append(ctrlTable)
						.append("] t1 ")
						.append("where  ((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt)>0 ")
						.append(") t  where ")
						.append(wheresql)
						.toString();
			}
		}
		
		List<Map> list = queryForList(sql);
		int num = 0;
		if(list != null && !list.isEmpty())
			num = Integer.parseInt(String.valueOf(list.get(0).get("count")));
		return num;
	}
	
	public int getGLCtrlsByWhereSqlCount(String acctsystype,String userId,String wheresql,String ctrltable,boolean isFrozenAmt) throws AppException{
		// Defaults isHaveZeroBal to false.
		return getGLCtrlsByWhereSqlCount(acctsystype,userId,wheresql,ctrltable,isFrozenAmt,false);
	}
	
	public int getGLCtrlsByWhereSqlCount(String acctsystype,String userId,String wheresql,String ctrltable,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		// Swaps the argument order so the table comes before the filter.
		return getGLCtrlByWhereSqlCount(acctsystype,userId,ctrltable,wheresql,isFrozenAmt,isHaveZeroBal);
	}
	
	//查询-匹配总账额度来源，分页
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String ctrlTable,int pageSize,int pagenum,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal,String sortSQL) throws AppException{
		
		//读取当前账套所选择的年度和财政
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";
		
		// A caller's sort becomes the leading key, with guid appended as a tie-breaker, e.g.
		// curbal desc gives order by curbal desc,guid. A null or blank sort orders by guid alone.
		String order = "";
		if(sortSQL!=null&&!"".equals(sortSQL.trim()))
			order = new StringBuilder().append("order by ").append(sortSQL).append(",guid").toString();
		else
			order = "order by guid";
		
		//初始化返回结果
		List<IGLCtrlDTO> list = null;

		//标准分页
		if(pageSize!=0&&pagenum!=0){
			
			String sql = "";
			sql = "  select connstra( ', '|| columncode )cols from ( select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is null)";
			String columns1 = (String)queryForObject(sql,String.class);
			
			//预先找到所有需要关联的要素信息
			String sqlpre = new StringBuilder().append("select a.columncode,b.tablecode")
			.append(" from (select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is not null ) a,")
			.append(" (select case when substr(typeguid,1,1) = '3' then  tablecode else replace(upper(tablecode),'_T_','_V_') end ")
			.append(" tablecode,guid ,codetyep from fasp_t_dicds)  b")
			.append(" where  a.csid=b.guid(+) ")
			.toString();
			
			@SuppressWarnings("rawtypes")
			List listpre = queryForList(sqlpre);
			
			//编码字段列
			String dycolumns = "";
			String dycolumns1 = "";
			Map map;
			String tablename;
			
			for(int i=0;i<listpre.size();i++){
				map = (Map)listpre.get(i);
				tablename = (String)map.get("tablecode");
				dycolumns = new StringBuilder().append(dycolumns).append(",(select distinct code||'-'||name from ")
									.append(tablename)
									.append(" s where t1.")
									.append(map.get("columncode"))
									.append("=s.guid) SNAME_")
									.append(map.get("columncode"))
									.append(",").append(map.get("columncode")).append(" ").append(map.get("columncode"))
									.toString();
				dycolumns1 = new StringBuilder().append(dycolumns1).append(",SNAME_").append(map.get("columncode")).append(",").append(map.get("columncode")).toString();
			}
			//外层查询列
			String column2 = new StringBuilder().append(columns1).append(dycolumns1).toString();
			//内层查询列
			columns1= new StringBuilder().append(columns1).append(dycolumns).toString();
			
			int beginNum = pageSize*(pagenum-1)+1;
			int endNum = pageSize*pagenum;
			
			if(isFrozenAmt){
				if(isHaveZeroBal){
					// The chosen order drives row_number, so pages follow the caller's sort while
					// guid keeps ties in a fixed order.
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn,datakey ,curbal")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal ")
							.append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, datakey ,curbal")
						  .append(column2)
						  .append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal")
						  .append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t  where curbal>0 and ")
						  .append(wheresql)
						  .toString();
				}
			}else{
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, datakey ,curbal")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t where ")
							.append(wheresql)
							.toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, datakey ,curbal")
							.append(column2)
							.append(" from( select t1.guid as datakey,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal ")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t  where curbal>0 and ")
							.append(wheresql)
							.toString();
				}
			}
			
			//汇总行
			String sql1 = new StringBuilder().append("select '****' datakey,sum(camt)camt,sum(damt)damt,sum(occupyamt)occupyamt,sum(curbal)curbal from (").append(sql).append(" )t ").toString();
			@SuppressWarnings("rawtypes")
			List list1 = queryForList(sql1);
			
			sql = new StringBuilder().append("select datakey ,curbal ")
					.append(column2)
					.append(" From (")
					.append(sql)
					.append(")t where rn <= ")
					.append(endNum)
					.append(" and  RN >= ")
					.append(beginNum)
					.toString();
			
			// Rows come back in the sorted page range; the summary row is still placed first
			// below.
			list = queryForList(sql);
			List<IGLCtrlDTO> resultList=new ArrayList<IGLCtrlDTO>();
			if (!list.isEmpty()) {
				Map temp = null;
				for (int i = 0; i < list.size(); i++) {
					temp = (Map) list.get(i);					
					resultList.add(new GLCtrlDTO(temp));
				}
			}	
			
			if(list1!=null&&list1.size()>0)
				resultList.add(0,new GLCtrlDTO((Map)list1.get(0)));
			
			return resultList;			
		}
		//返回结果列表
		return list;
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String ctrlTable,String account,int pageSize,int pagenum,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal,String sortSQL) throws AppException{
		
		//读取当前账套所选择的年度和财政
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		if(wheresql == null || "".equals(wheresql))
			wheresql = "1=1";

		String order = "";
		// Same sort rule as the overload without account.
		if(sortSQL!=null&&!"".equals(sortSQL.trim()))
			order = new StringBuilder().append("order by ").append(sortSQL).append(",guid").toString();
		else
			order = "order by guid";
		
		//初始化返回结果
		List<IGLCtrlDTO> list = null;

		//标准分页
		if(pageSize!=0&&pagenum!=0){
			
			String sql = "";
			sql = "  select connstra( ', '|| columncode )cols from ( select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is null)";
			String columns1 = (String)queryForObject(sql,String.class);
			
			//预先找到所有需要关联的要素信息
			String sqlpre = new StringBuilder().append("select a.columncode,b.tablecode")
			.append(" from (select csid,columncode from fasp_t_diccolumn where tablecode='"+ctrlTable+"' and csid is not null ) a,")
			.append(" (select case when substr(typeguid,1,1) = '3' then  tablecode else replace(upper(tablecode),'_T_','_V_') end ")
			.append(" tablecode,guid ,codetyep from fasp_t_dicds)  b")
			.append(" where  a.csid=b.guid(+) ")
			.toString();
			
			@SuppressWarnings("rawtypes")
			List listpre = queryForList(sqlpre);
			
			//编码字段列
			String dycolumns = "";
			String dycolumns1 = "";
			Map map;
			String tablename;
			
			for(int i=0;i<listpre.size();i++){
				map = (Map)listpre.get(i);
				tablename = (String)map.get("tablecode");
				dycolumns = new StringBuilder().append(dycolumns).append(",(select distinct code||'-'||name from ")
									.append(tablename)
									.append(" s where t1.")
									.append(map.get("columncode"))
									.append("=s.guid) SNAME_")
									.append(map.get("columncode"))
									.append(",").append(map.get("columncode")).append(" ").append(map.get("columncode"))
									.toString();
				dycolumns1 = new StringBuilder().append(dycolumns1).append(",SNAME_").append(map.get("columncode")).append(",").append(map.get("columncode")).toString();
			}
			//外层查询列
			String column2 = new StringBuilder().append(columns1).append(dycolumns1).toString();
			//内层查询列
			columns1= new StringBuilder().append(columns1).append(dycolumns).toString();
			
			int beginNum = pageSize*(pagenum-1)+1;
			int endNum = pageSize*pagenum;
			if(isFrozenAmt){
				if(isHaveZeroBal){
					// As in the unsorted account variant, datakey comes from t.guid and the sort
					// feeds row_number.
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, t.guid as datakey,curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt)  CURBAL ")
							.append(columns1)
						  .append(" from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, t.guid as datakey, curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt)  CURBAL ")
							.append(columns1)
							.append("  from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t  where curbal>0 and ")
						  .append(wheresql)
						  .toString();
				}
			}else{
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, t.guid as datakey,curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt - t1.frozenamt)  CURBAL ")
							.append(columns1)
						  .append("  from [")
						  .append(ctrlTable)
						  .append("] t1 ")
						  .append(") t where ")
						  .append(wheresql)
						  .toString();
				}else{
					sql = new StringBuilder().append("select row_number()over(").append(order).append(") rn, t.guid as datakey, curbal")
							.append(column2)
							.append(" from( select ((t1.damt - t1.camt) * dc - t1.occupyamt - t1.frozenamt)  CURBAL  ")
							.append(columns1)
							.append(" from [")
							.append(ctrlTable)
							.append("] t1 ")
							.append(") t  where curbal>0 and ")
							.append(wheresql)
							.toString();
				}
			}
			
			//汇总行
			String sql1 = new StringBuilder().append("select '****' datakey,sum(camt)camt,sum(damt)damt,sum(occupyamt)occupyamt,sum(curbal)curbal from (").append(sql).append(" )t ").toString();
			@SuppressWarnings("rawtypes")
			List list1 = queryForList(sql1);
			
			sql = new StringBuilder().append("select datakey, curbal")
					.append(column2)
					.append(" From (")
					.append(sql)
					.append(" )t where rn <= ")
					.append(endNum)
					.append(" and RN >= ")
					.append(beginNum)
					.toString();
			
			list = queryForList(sql);
			List<IGLCtrlDTO> resultList=new ArrayList<IGLCtrlDTO>();
			if (!list.isEmpty()) {
				Map temp = null;
				for (int i = 0; i < list.size(); i++) {
					temp = (Map) list.get(i);					
					resultList.add(new GLCtrlDTO(temp));
				}
			}	
			
			if(list1!=null&&list1.size()>0)
				resultList.add(0,new GLCtrlDTO((Map)list1.get(0)));
			
			return resultList;			
		}
		
		//返回结果列表
		return list;
	}
	
		/**
		 * 根据查询条件返回总账子账信息（分页）
		 * 新增子查询条件（总账科目）
		 * @param acctguid
		 * @param wheresql
		 * @param ctrltable
		 * @param pageSize
		 * @param pagenum
		 * @param isFrozenAmt
		 * @param sortSQL
		 * @return
		 * @throws AppException
		 */
		public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String acctguid, String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt,String sortSQL) throws AppException {
			StringBuilder s = new StringBuilder();
			s.append("account='")
			.append(quoteLiteral(acctguid))
			.append("' ");
			
			if(wheresql != null && !"".equals(wheresql))
				s.append(" and ")
				.append(wheresql);
			
			// Passes acctguid as the account argument and sortSQL through; isHaveZeroBal is fixed
			// to false.
			return this.getGLCtrlByWhereSql(acctsystype, userId,ctrltable,acctguid,pageSize,pagenum,s.toString(),isFrozenAmt,false,sortSQL);
		}
		
		/**
		 * 根据查询条件返回总账子账信息（分页）
		 * @param wheresql
		 * @param ctrltable
		 * @param pageSize
		 * @param pagenum
		 * @param isFrozenAmt
		 * @param sortSQL
		 * @return
		 * @throws AppException
		 */
		public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt,String sortSQL) throws AppException {
			// Defaults isHaveZeroBal to false and keeps the sort.
			return getGLCtrlsByWhereSql(acctsystype,userId,wheresql,ctrltable,pageSize,pagenum,isFrozenAmt,false,sortSQL);
		}
		
		public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String wheresql,String ctrltable,int pageSize,int pagenum,boolean isFrozenAmt,boolean isHaveZeroBal,String sortSQL) throws AppException {
			// Reorders the arguments into the sorted getGLCtrlByWhereSql layout.
			return getGLCtrlByWhereSql(acctsystype,userId,ctrltable,pageSize,pagenum,wheresql,isFrozenAmt,isHaveZeroBal,sortSQL);
		}
		
		public GLResultDTO getDataByFilter(final String acctsystype,String userId,final String bctypeid) throws AppException{ 
			GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
			return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
			    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
			    {  
			      // acctsystype is used twice: once for GLUtil and once as the first procedure
			      // input, with bctypeid second. The result code and cursor sit at positions 3 and
			      // 4.
			      String sql = "{call PKG_FASP_KEEP.getDataByFilter(?,?,?,?)}"; 
			      CallableStatement cstmt = conn.prepareCall(sql);
			      cstmt.setString(1,acctsystype);
			      cstmt.setString(2,bctypeid);
			      cstmt.registerOutParameter(3, OracleTypes.INTEGER);
			      cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			      cstmt.execute(); 
			      return paseGLResult("getdatabyfilter",cstmt,3,4);
			    } 
			  }); 
		}
		
		/*
		 * 分配来源（不分页）
		 */
		public GLResultDTO sourceswh(final String acctsystype,String userId,final String billguid) throws AppException{ 
			GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
			return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
			    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
			    { 
			      // The bill guid is the only input; the result code and cursor follow at
			      // positions 2 and 3.
			      String sql = "{call PKG_FASP_GL_INDI.sourceswh(?,?,?)}"; 
			      CallableStatement cstmt = conn.prepareCall(sql);
			      cstmt.setString(1,billguid);
			      cstmt.registerOutParameter(2, OracleTypes.INTEGER);
			      cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			      cstmt.execute(); 
			      return paseGLResult("sourceswh",cstmt,2,3);
			    } 
			  }); 
		}
		
		//根据查询条件返回总账子账信息（无分页）
		public List<IGLCtrlDTO> queryGLCtrlsByWhere(String acctsystype,String userId,String wheresql,String ctrltable,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
			List args = new ArrayList();
			String sql = null;

			GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
			
			if(wheresql == null || "".equals(wheresql))
				wheresql = "1=1";

			if(isFrozenAmt){
				if(isHaveZeroBal){
					// Same four balance shapes as getSQLGLCtrlByWhereSql, but the table name is
					// inserted without square brackets and guid is also exposed as datakey.
					sql = new StringBuilder().append("select * from(")
							.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from ")
							.append(ctrltable)
							.append(" t1 ")
							.append(") t where ")
							.append(wheresql)
							.toString();
				}else{
					sql = new StringBuilder().append("select * from(")
							.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt) curbal from ")
							.append(ctrltable)
							.append(" t1 ")
							.append("where ((t1.damt-t1.camt)*dc-t1.occupyamt)>0 ")
							.append(") t  where ")
							.append(wheresql)
							.toString();
				}
			}else{
				if(isHaveZeroBal){
					sql = new StringBuilder().append("select * from(")
							.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from ")
							.append(ctrltable)
							.append(" t1 ")
							.append(") t where ")
							.append(wheresql)
							.toString();
				}else{
					sql = new StringBuilder().append("select * from(")
							.append(" select t1.guid as datakey, t1.*,((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt) curbal from ")
							.append(ctrltable)
							.append(" t1 ")
							.append("where  ((t1.damt-t1.camt)*dc-t1.occupyamt-t1.frozenamt)>0 ")
							.append(") t  where ")
							.append(wheresql)
							.toString();
				}
			}

			// Rows map onto GLCtrlDTO as in the other unpaged queries.
			return (List<IGLCtrlDTO>) query(sql,args, new FaspDTORowMapper(GLCtrlDTO.class, null));
		}
		
		/*
		 * 过程检测所选单据的额度（不分页）
		 */
		public GLResultDTO checkcurbalGLVoucher(final String acctsystype,String userId) throws AppException{ 
			GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
			return (GLResultDTO)getJdbcTemplate().execute(new ConnectionCallback() {   
			    public GLResultDTO doInConnection(Connection conn) throws SQLException, DataAccessException 
			    { 
			      String sql = "{call PKG_FASP_GL_INDI.checkcurbalGLVoucher(?,?)}"; 
			      CallableStatement cstmt = conn.prepareCall(sql);
			      cstmt.registerOutParameter(1, OracleTypes.INTEGER);
			      cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			      cstmt.execute(); 
			      // checkcurbal has no success branch, so a passing check returns only result type
			      // 0. A failing check returns the error list, e.g. code 1 with the formatted
			      // remaining balances.
			      return paseGLResult("checkcurbal",cstmt,1,2);
			    } 
			  }); 
		}
}
