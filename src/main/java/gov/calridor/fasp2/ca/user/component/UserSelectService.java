/*
 * Supplies the query for a user selection grid. getVodSql returns SQL that reads user rows, turns
 * the codes in loginmode, status and usertype into display labels, and resolves the agency,
 * division and upagencyid guids to names from lookup tables chosen by usertype. getDatatableDTO
 * returns null.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Map;

public class UserSelectService implements IDatatableQueryData {
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData#getDatatableDTO(java.util.Map)
	 */
	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData#getVodSql(java.util.Map)
	 */
	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		// Every lookup subquery is limited to the session's selected year, which is appended
		// without quotes.
		String wheresql =  " and year="+SecureUtil.getUserSelectYear();
		// Only usertypes 0 to 3 and -1 to -3 have name lookups, so rows of any other usertype get
		// a null agency and are dropped by the outer "is not null" test. Rows whose guids match no
		// lookup row are dropped the same way.
		String sql = "" +
				" select * from ( "+
				" select issys,guid,code, name, (case when loginmode in (0) then  '允许用平台的密码登录' "+
	            "      when loginmode in (1) then  'Ukey登录'    "+
                "      when loginmode in (2) then  '2种都可以'   "+
         		" end)loginmode, "+ 
				" (case when status in (3) then  '删除' "+
                "      when status in (1) then  '使用'    "+
                "      when status in (2) then  '暂停'  "+
        	   "    end)status, admintype, "+
				" (case when usertype in (-3) then  '审计管理' "+
	            "      when usertype in (-1) then  '系统管理'   "+
	            "      when usertype in (-2) then  '安全管理' "+
	            "      when usertype in (0) then  '单位' "+  
	            "      when usertype in (1) then  '财政'     "+  
	            "      when usertype in (2) then  '部门' "+  
	            "      when usertype in (3) then  '银行' "+  
	            "      when usertype in (4) then  '企业'      "+  
	            "      when usertype in (5) then  '个人' "+  
	            "      when usertype in (6) then  '专家'  "+ 
	            "      when usertype in (7) then  '中介' "+ 
	            "      when usertype in (8) then  '监督指导'  "+  	            
				" end) usertype, phonenumber, email, "+ 				
				"(case when usertype in (0, 2) then " + 
				"(select p1.name from p#fasp_t_pupagency p1 where p1.guid = t.agency " + wheresql + ")"+
				"       when usertype in (3) then" +
				" (select p1.name from P#FASP_T_PUBBANK p1 where p1.guid = t.agency " + wheresql + ")"+
				"       when usertype in (1, -1, -2, -3) then" +  
				" (select p1.name from p#fasp_t_pupcs021 p1 where p1.guid = t.agency " + wheresql + " ) end) agency,"+ 			
             	" (select p.name from p#fasp_t_pupfasp003 p where p.guid = t.division " + wheresql + " ) division,"+
				" bank,remark,admdiv," +
				" (case when usertype in (0, 2) then "+
				" (select p1.name from p#fasp_t_pupagency p1 where p1.guid = t.upagencyid " + wheresql + ")"+
				"       when usertype in (3) then  "+
				" (select p1.name from P#FASP_T_PUBBANK p1 where p1.guid = t.upagencyid " + wheresql + ")"+
				"       when usertype in (1, -1, -2, -3) then" +
				" (select p1.name from p#fasp_t_pupcs021 p1 where p1.guid = t.upagencyid " + wheresql + ") end) upagencyid  "+
				" from fasp_t_causer t ) tb  " +
				" where tb.agency is not null and tb.upagencyid is not null and 1=1 ";
		// The caller's condition is appended with "and" outside the subquery, so it filters the tb
		// columns. There status, usertype and loginmode already hold labels, not the stored codes.
		String wsql = (String) sqlmap.get("sql");
		if(wsql!=null && !wsql.equals("")){
			sql += " and "+wsql;
		}
		return sql;
	
	}
	
}
