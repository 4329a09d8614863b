/*
 * Pulls payment rows from a remote feed into a local middle table and, for audited rows, creates
 * the matching ledger records; it also reads settings and writes processing results back.
 * insertFasp1Data drives the main path: it batch-inserts the incoming rows, picks the rows that
 * need an audit entry and hands them to checkToCtrlidAndInsert. That method builds each missing
 * ledger row from its source ledger row and passes them to insertGLctrl. The settings come from
 * getBctypeid and getPaytype, and the start point comes from getMaxOrderNum. Two injected helpers
 * run the SQL: GLCtrlDAO for plain queries, and Fasp2DaoSupport's JdbcTemplate for parameterized
 * queries and batches. Both must be set before any method runs.
 */
package gov.calridor.fasp2.gl.efmisPay;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.ctrl.dao.GLCtrlDAO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.service.IGLService;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class EfmisPayDAO{

	/**
	 * These table names are joined straight into SQL text. GLCTRLTABLE is both the ledger insert
	 * target and the key used to look up its columns in fasp_t_glsyscolumns.
	 */
	private final String GLCTRLLINKTABLE = "FASP_T_GLCTRLLINK288000";
	private final String GLCTRLTABLE = "FASP_T_GLCTRL288000";
	private final String FASPGLMIDDLETABLE = "FASP_T_GLMIDDLETABLE";//中间表--凭证
	private final String FASPGLMIDDLETABLEV = "FASP_T_GLMIDDLETABLEV";
	private final String FASP2GLMIDDLETABLE = "FASP_T_GL2MIDDLETABLE";
	private final String FASPGL2MIDDLETABLESET = "FASP_T_GL2MIDDLETABLESET";
	/**
	 * 总账Dao
	 */
	private GLCtrlDAO dao = null;
	public GLCtrlDAO getDao() {
		return dao;
	}
	public void setDao(GLCtrlDAO dao) {
		this.dao = dao;
	}

	/**
	 * Left null until the first getGLService call, which fetches the "fasp2.gl.service" bean from
	 * ServiceFactory and keeps it.
	 */
	private IGLService gLService = null;

	/**
	 * Supplies the JdbcTemplate used for the batch inserts and the "?"-bound ledger queries.
	 */
	private Fasp2DaoSupport fasp2Dao = null;

	public Fasp2DaoSupport getFasp2Dao() {
		return fasp2Dao;
	}

	public void setFasp2Dao(Fasp2DaoSupport fasp2Dao) {
		this.fasp2Dao = fasp2Dao;
	}

	public IGLService getGLService() {
		if (gLService == null) {
			gLService = (IGLService) ServiceFactory
					.getBean("fasp2.gl.service");
		}
		return gLService;
	}

	/**
	 * Returns true on every call, with no lookup.
	 */
	public boolean isHaveBCtype() {
		return true;
	}

	/**
	 * 回写中间表的处理结果，guid格式为 vchtypeid-billid
	 */
	public void backWirteDataMsg(String guid, String msg,
			boolean isSuccess, int dataflag, int businessflag) {
		List param = null;
		// The guid "V01-B99" gives vchtypeid V01 and billid B99. With no hyphen, v[1] throws
		// ArrayIndexOutOfBoundsException; with more than one hyphen, parts after the second are
		// dropped.
		String[] v = guid.split("-");
		String billid = v[1];
		String vchtypeid = v[0];
		// Both branches set glstatus to 1 on the rows matching billid, vchtypeid, dataflag and
		// businessflag. Success stamps gltime1, while failure stamps gltime2 and stores msg in
		// glremark.
		if (isSuccess) {
			param = new ArrayList();
			String successSql = " update FASP_T_GLMIDDLETABLE t set t.gltime1=?,t.glstatus=1 where "
					+ " t.billid=? and t.vchtypeid=? and dataflag=? and businessflag=?";
			param.add(this.getDBTime());
			param.add(billid);
			param.add(vchtypeid);
			param.add(Integer.valueOf(dataflag));
			param.add(Integer.valueOf(businessflag));
			this.getDao().update(successSql, param);
		} else {

			param = new ArrayList();
			String errorSql = "update FASP_T_GLMIDDLETABLE t set t.gltime2=?,t.glstatus=1,t.glremark=? "
					+ "where t.billid=? and t.vchtypeid=? and dataflag=? and businessflag=?";
			param.add(this.getDBTime());
			param.add(msg);
			param.add(billid);
			param.add(vchtypeid);
			param.add(Integer.valueOf(dataflag));
			param.add(Integer.valueOf(businessflag));
			this.getDao().update(errorSql, param);
		}
	}

	public String getDBTime() {
		// Reads the database clock rather than the JVM clock, as a 17-character string: four-digit
		// year, then month, day, 24-hour hour, minute and second, then three millisecond digits.
		String sql = "select (to_char(systimestamp, 'yyyymmddhh24missff3')) dbtime from dual";
		List l = this.getDao().queryForList(sql);
		Map m = (Map) l.get(0);
		// Reads the column under the lower-case alias "dbtime", so this depends on the DAO
		// returning lower-case map keys.
		return m.get("dbtime") + "";
	}
	
	/**
	 * 将获取到的工作流参数和适配器参数封装到map中
	 * @return
	 */
	public Map getBctypeid() {
		Map param = new HashMap();
		// Skips FASP1PAYURL here because getFasp1RemoteUrl reads it separately.
		String sql = "select paramcode,paramvalue from  "+FASPGL2MIDDLETABLESET+" where paramcode <> 'FASP1PAYURL'";
		List<Map> list = getDao().queryForList(sql);
		if (list != null && list.size() > 0) {
			for (Map data : list) {
				// Keys are lower-cased, so the paramcode BUSINESSFLAG3 is found later as
				// "businessflag3".
				param.put((data.get("paramcode") + "").toLowerCase(), data.get("paramvalue"));
			}
			// Resets the database-side province/year context from the settings before returning. A
			// missing key is passed as the text "null" through string concatenation.
			regeProvinceYear(param.get("province")+"", param.get("year")+"");
			return param;
		} else {
			// With no settings rows, returns the empty map without resetting the province/year
			// context.
			return param;
		}
	}
	
	/**
	 * 重新全局赋值-省份+年度
	 */
	public void regeProvinceYear(String province, String year) {
		// Calls the stored function through a select from dual, with province and year spliced
		// into the SQL literal; the query result is discarded.
		String regeProvinceYear = new StringBuilder(" select global_multyear_cz.Secu_f_GLOBAL_SetPARM('', '").append(province).append("', '").append(year).append("', '') ").append(" from  dual").toString();
		getDao().queryForList(regeProvinceYear);
	}
	
	/**
	 * 获取平台1远程支付接口url
	 * @return
	 * @throws AppException
	 */
	public String getFasp1RemoteUrl() throws AppException {
		String sql = "select paramcode,paramvalue from  "+FASPGL2MIDDLETABLESET+"  where paramcode = 'FASP1PAYURL'";
		List list = getDao().queryForList(sql);
		if (list != null && list.size() > 0) {
			Map m = (Map) list.get(0);
			// If several rows match, the first one returned is used.
			return m.get("paramvalue")+"";
		} else {
			// Throws AppException code "5" when the URL row is missing, which stops fasp1service
			// before any proxy is built.
			throw new AppException("5","一体化远程支付接口url没有配置，请配置！");
		}
	}

	public List getCancelAuditDatas(List<IVoucherDTO> datas) {

		// guids is never null here, so an empty datas list is the only case that returns null
		// below.
		List<String> guids = new ArrayList<String>();
		for (int n = 0; n < datas.size(); n++) {
			guids.add(datas.get(n).get("guid") + "");
		}

		if (guids != null && guids.size() > 0) {
			StringBuffer datasql = new StringBuffer(
					" select toctrlid,guid  from  "+GLCTRLLINKTABLE+" where guid in (");
			for (int i = 0; i < guids.size(); i++) {
				if (i == 0) {
					// Builds a quoted IN list; for guids g1 and g2 it becomes 'g1','g2'.
					datasql.append("'" + guids.get(i) + "'");
				} else {
					datasql.append(",'" + guids.get(i) + "'");
				}
			}
			datasql.append("  )  ");
			Map toctrlmap = new HashMap();

			List list = getDao().queryForList(datasql.toString());

			for (int i = 0; i < list.size(); i++) {
				// Maps each link-table guid to its toctrlid; if a guid has two link rows, the
				// later row wins.
				toctrlmap.put(((Map) list.get(i)).get("guid"), ((Map) list
						.get(i)).get("toctrlid"));
			}
			
			for(IVoucherDTO dto:datas){
				// Sets toctrlid on each input voucher in place, keyed by getGuid(); vouchers with
				// no link get null. The list returned is the same one passed in.
				dto.put("toctrlid", toctrlmap.get(dto.getGuid()));
			}
			
			return datas;
		}else{
			return null;
		}

	}
	
	/**
	 * 专项转移流程优化批量插入总账
	 * @param list
	 */
	public void insertGLctrl(final List list){
		// The column order from getDynamicCols fixes the order of the placeholders. For example,
		// columns GUID, DAMT and ACCOUNT give "insert into FASP_T_GLCTRL288000(GUID,DAMT,ACCOUNT)
		// values(?,?,?)".
		Object cols[] = this.getDynamicCols(this.GLCTRLTABLE).toArray();
		StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        String col = null ;
        for (int i = 0; i < cols.length; i++) {
        	col = (String)cols[i];
        	
            if (i == 0) {
            	s1.append(col);
                s2.append("?");
            } else {
            	s1.append(",").append(col);
                s2.append(",?");
            }
        }
        String sqls = new StringBuilder("insert into ").append(this.GLCTRLTABLE)
                .append("(").append(s1).append(") values(")
                .append(s2).append(")").toString(); 
        
        // Runs one JDBC batch with one statement per map in list; an empty list gives a batch of
        // size zero.
        getFasp2Dao().getJdbcTemplate().batchUpdate(sqls,  
                new BatchPreparedStatementSetter() {  
                    public int getBatchSize() {  
                        return list.size();  
                    }  
                      
                    public void setValues(PreparedStatement ps, int i)  
                            throws SQLException {  
                    	    // Binds every column as a string. Amount columns get "0", PROGUID gets
                    	    // an empty string, and GUID takes the map's toctrlid. The named
                    	    // columns read fixed lower-case keys through +"", so a missing key is
                    	    // written as the text "null". Other columns use the lower-cased column
                    	    // name and bind SQL null when the key is missing. Matching is
                    	    // case-sensitive, so only upper-case column codes reach the named
                    	    // branches.
                    	    Map dto = (Map)(list.get(i));
	                        String col = null ;
	                        for (int j = 0; j < cols.length; j++) {
	                        	col = (String) cols[j];
	                        	if ("FROZENAMT".equals(col)) {
	                            	ps.setString(j + 1, "0");
	                            } else 
	                            	if ("PROGUID".equals(col)) {
	                                ps.setString(j + 1, ""); 
	                            } else 
	                            	if ("GUID".equals(col)) {
	                            	ps.setString(j + 1, dto.get("toctrlid")+""); 
	                            } else 
	                            	if ("DAMT".equals(col)) {
	                                ps.setString(j + 1, "0");
	                            } else 
	                            	if ("CAMT".equals(col)) {
	                                ps.setString(j + 1, "0");
	                            } else 
	                            	if ("OCCUPYAMT".equals(col)) {
	                                ps.setString(j + 1, "0");
	                            } else 
	                            	if ("PROVINCE".equals(col)) {
	                                ps.setString(j + 1, dto.get("province")+"");
	                            }else 
	                            	if ("YEAR".equals(col)) {
	                                ps.setString(j + 1, dto.get("year")+"");
	                            }else 
	                            	if ("PAYTYPEGUID".equals(col)) {
	                                ps.setString(j + 1, dto.get("paytypeguid")+"");
	                            }else 
	                            	if ("MONTH".equals(col)) {
	                                ps.setString(j + 1, dto.get("month")+"");
	                            }else 
	                            	if ("DC".equals(col)) {
	                                ps.setString(j + 1, dto.get("dc")+"");
	                            }else 
	                            	if ("ACCOUNT".equals(col)) {
	                                ps.setString(j + 1, dto.get("account")+"");
	                            }
	                        	else {
	                                ps.setString(j + 1, dto.get(col.toLowerCase()) == null ? null
	                                        : dto.get(col.toLowerCase()).toString());
	                            }
	                        }
	                    }
                });
	}
	
	/**
	 * 检查toctrlid在总账中是否已存在，不存在的按fromctrlid对应的总账数据补全后批量插入总账
	 * @param datas
	 */
	public void checkToCtrlidAndInsert(List datas){
		
		// Collects only the entries whose toctrlid has no ledger row yet; all of them are inserted
		// in one batch at the end.
		List newdata = new ArrayList();
		for(int i=0;i<datas.size();i++){
			
			// A null toctrlid is looked up as an empty string.
			String toctrlid = ((Map)datas.get(i)).get("toctrlid")==null ? "" :((Map)datas.get(i)).get("toctrlid")+"";
			
			String sql = new StringBuilder(" select  *  from ").append(GLCTRLTABLE).append("  where guid = ?").toString();
			List checkdata = getFasp2Dao().getJdbcTemplate().queryForList(sql, new Object[] { toctrlid });
			if(checkdata==null || checkdata.size()<=0){
				
				String bctypeid = ((Map)datas.get(i)).get("bctypeid")+"";
				
				String bcsql = new StringBuilder(" select account,dc  from  Fasp_t_Bctypesub where   bctypeid = ?").append("  and issource = '0' ").toString();
				// Takes account and dc from the first non-source (issource '0') row of the
				// business type. If the business type has no such row, bclist.get(0) throws
				// IndexOutOfBoundsException and the whole call fails.
				List bclist = getFasp2Dao().getJdbcTemplate().queryForList(bcsql, new Object[] { bctypeid });
				
				Map tm = (Map)datas.get(i);
				Map m = new HashMap();
				// Copies the audit entry (toctrlid, month, province, year, paytypeguid and so on)
				// so insertGLctrl's named branches find those keys.
				m.putAll(tm);
				m.put("dc", ((Map)bclist.get(0)).get("dc"));
				m.put("account", ((Map)bclist.get(0)).get("account"));
				
				String fromSql = new StringBuilder("select * from FASP_T_GLCTRL288000 where guid = ?").toString();
				List fromdata = getFasp2Dao().getJdbcTemplate().queryForList(fromSql, new Object[] { String.valueOf(((Map)datas.get(i)).get("fromctrlid")) });
				// An entry whose fromctrlid has no ledger row is skipped and nothing is inserted
				// for it.
				if(fromdata==null || fromdata.size()<=0){
					continue;
				}
				Map fromm = (Map)fromdata.get(0);
				
				Iterator iterator = fromm.entrySet().iterator();
				Map.Entry entry = null;
				String key = null;
				while (iterator.hasNext()) {
					entry = (Map.Entry) iterator.next();
					key = ((String) entry.getKey()).toUpperCase();
					
					// Skips the keys that insertGLctrl sets itself or that come from the audit
					// entry. TOTALDOCNO and BGTDOCNO are skipped too, so they are not copied from
					// the source row.
					if ("FROZENAMT".equals(key) || "TOTALDOCNO".equals(key)
							|| "BGTDOCNO".equals(key) || "PROGUID".equals(key)
							|| "GUID".equals(key) || "DAMT".equals(key)
							|| "CAMT".equals(key) || "OCCUPYAMT".equals(key)
							|| "PROVINCE".equals(key) || "YEAR".equals(key)
							|| "MONTH".equals(key) || "PAYTYPEGUID".equals(key)
							|| "DC".equals(key) || "ACCOUNT".equals(key)) {
						continue;
					}
					// Copies every other source column under its lower-case name, overwriting any
					// same-named key already taken from the audit entry.
					m.put(key.toLowerCase(), entry.getValue());
				}
				newdata.add(m);
			}
		}
		
		// Called even when nothing was collected, which then runs an empty batch.
		insertGLctrl(newdata);
	}
	
	/**
	 * 根据表名动态获取表中的字段名称
	 * @param tablecode
	 * @return
	 */
	public List getDynamicCols(String tablecode){
		// tablecode is upper-cased inside the SQL; the column codes come back in whatever order
		// the query returns, and that order drives insertGLctrl.
		String sql = new StringBuilder("select columncode from fasp_t_glsyscolumns  where tablecode = upper('").append(tablecode).append("')").toString();
		List args = new ArrayList();
		List list = getFasp2Dao().query(sql,args,new FaspDTORowMapper(FaspDTO.class,null));
		List rt = new ArrayList();
        FaspDTO dto = null;
		for(int i=0;i<list.size();i++){
			dto = (FaspDTO)list.get(i);
			rt.add(dto.get("columncode"));
		}
		return rt;
	}
	/**
	 * 获取总账表中已有的guid
	 * @return
	 */
	public Map getGlFromctrlid(){
		
		String sql = " select guid from  "+GLCTRLTABLE;
		List<Map> list = getDao().queryForList(sql);
		Map m = new HashMap();
		for(Map obj:list){
			// Builds a set-like map with each ledger guid mapped to "1", for membership checks.
			m.put(obj.get("guid"), "1");
		}
		return m;
	}
	
	/**
	 *将FASP1返回的数据插入中间表
	 * @param datas
	 */
	public void insertFasp1Data(List<Map> datas, Map payMap, Map param, Map monthMap1){
		
		//获取字段
    	String sql = "select lower(column_name) column_name from user_tab_columns where table_name ='"+FASPGLMIDDLETABLE+"'";
    	
    	// Column names are lower-cased so they match the lower-case keys of the incoming row maps.
    	// The table_name comparison uses the literal name as stored.
    	List<Map> list = getDao().queryForList(sql);
    	final List<Map> dataList = list;
	
    	List auditList = new ArrayList();
    	
    	// When datas is null, both the insert and the audit scan are skipped, but
    	// checkToCtrlidAndInsert still runs with an empty list.
    	if(datas!=null){
			StringBuilder s1 = new StringBuilder();
	        StringBuilder s2 = new StringBuilder();
	        String col = null ;
	        for (int i = 0; i < list.size(); i++) {
	        	col = list.get(i).get("column_name")+"";
	            if (i == 0) {
	            	s1.append(col);
	                s2.append("?");
	            } else {
	            	s1.append(",").append(col);
	                s2.append(",?");
	            }
	        }
	        String sqls = new StringBuilder("insert into ").append(FASPGLMIDDLETABLE)
	                .append("(").append(s1).append(") values(")
	                .append(s2).append(")").toString(); 
	        final List<Map> finalDatas = datas;
	        getFasp2Dao().getJdbcTemplate().batchUpdate(sqls,  
	                new BatchPreparedStatementSetter() {  
	                    public int getBatchSize() {  
	                        return finalDatas.size();  
	                    }  
	                      
	                    public void setValues(PreparedStatement ps, int i)  
	                            throws SQLException {  
	                    	    // Each middle-table column is bound from the row map by its
	                    	    // lower-case name; a missing or null value becomes SQL null.
	                    	    Map dto = (finalDatas.get(i));  
	                        for (int j = 0; j < dataList.size(); j++) {
	                            String col = dataList.get(j).get("column_name")+"";
	                            ps.setString(j + 1, dto.get(col) == null ? null
                                        : dto.get(col).toString());
	                        }
	                    }
	                });

	//审核---start
			for(Map m:datas){
				// dataflag and businessflag must parse as integers, or NumberFormatException stops
				// the audit scan after the batch has already been inserted.
				int dataflag = Integer.parseInt(""+m.get("dataflag"));
				int businessflag = Integer.parseInt(m.get("businessflag")+"");
				// Only rows with dataflag 4 and businessflag 1 or 3 produce an audit entry.
				if (dataflag == 4 && (businessflag == 1 || businessflag == 3)) {
					
					Map mm = new HashMap();
					String month = m.get("month")+"";
					String toctrlid = m.get("toctrlid")==null ? "" : m.get("toctrlid")+"";
					// The source ledger id is carried in the row's text16 column.
					String fromctrlid = m.get("text16")==null ? "" : m.get("text16")+"";
					String paytype = m.get("paytype")+"";
					String acctsystype = param.get("acctsystype")==null ? "" :param.get("acctsystype")+"";
					// The business type comes from the setting named by the flag; businessflag 3
					// reads param key "businessflag3".
					String bctypeid = param.get("businessflag"+businessflag)==null ? "" :param.get("businessflag"+businessflag)+"";
					
					// Drops the row when toctrlid is "0" or when toctrlid, fromctrlid, acctsystype
					// or bctypeid is empty.
					if(!"0".equals(toctrlid) && !"".equals(toctrlid) && !"".equals(fromctrlid) && !"".equals(acctsystype) && !"".equals(bctypeid)){
					
						mm.put("toctrlid", toctrlid);
						mm.put("fromctrlid", fromctrlid);
						// Translates the row's paytype code into a guid through the getPaytype
						// map; an unmapped code gives null here.
						mm.put("paytypeguid", payMap.get(paytype));
						mm.put("bctypeid", bctypeid);
						mm.put("acctsystype", acctsystype);
						mm.put("month", month);
						mm.put("province", param.get("province"));
						mm.put("year", param.get("year"));
						auditList.add(mm);
					}
				}
			}
			}
			this.checkToCtrlidAndInsert(auditList);
        //审核---end
	}
	
	public int getMaxOrderNum(){
		String maxsql = " select max(glordernum) maxGlordernum from "+FASPGLMIDDLETABLE;
		// Returns the highest order number already held locally; queryDatas and the remote
		// queryData both use it as an exclusive lower bound.
		int maxnum = getDao().queryForInt(maxsql);
		
		return maxnum;
	}	
	
	public List<Map> queryDatas(int maxnum){
		// Returns only rows strictly after maxnum, in ascending glordernum order.
		String sql = new StringBuilder(" select * from ").append(FASP2GLMIDDLETABLE).append(" where glordernum>").append(maxnum).append(" order by glordernum asc").toString();
		return getDao().queryForList(sql);
	}
	
	/**
	 * 将获取到加密列数据封装到map中
	 * @return
	 */
	public Map encyList() {
		String sql = "select t.guid,t.bankno,t.bankname,t.bankaccount,t.bankaccountname from fasp_t_pubagencytemp t";
		List<Map> list = getDao().queryForList(sql);
		Map m = new HashMap();
		for(Map md:list){
			// Joins the four bank fields with commas under each guid; a null field appears as the
			// text "null".
			m.put(md.get("guid"), md.get("bankno")+","+md.get("bankname")+","+md.get("bankaccount")+","+md.get("bankaccountname"));
		}
		return m;
	}
	
	public Map getPaytype() {
		String sql = "select code,gucode from t_basedatacontrast b where  b.element = 'paytype'";
		List<Map> list = getDao().queryForList(sql);
		Map payMap = new HashMap();
		if (list != null && list.size()>0) {
			for (Map paytype : list) {
				// Maps each paytype code to its gucode; with no rows the map stays empty.
				payMap.put(paytype.get("code"), paytype.get("gucode"));
			}
			return payMap;
		}else{
			return payMap;
		}
	}
}
