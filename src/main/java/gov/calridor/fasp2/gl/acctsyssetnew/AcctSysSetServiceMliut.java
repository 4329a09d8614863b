/*
 * Looks up the general-ledger table definitions configured for an app and an account-set type, for
 * callers that pass a userId. Each interface method first calls
 * GLUtil.getAndSetGlobalYearAndProvince with the account-set type and userId, then checks its
 * arguments. The lookups that take appid build a where clause from it, and all of them hand the
 * query to AcctSysSetBO. The CTRL, RECORD and ledger lookups filter by tabletype1 and pick a
 * single tablecode from the rows. Two public overloads outside the interface do the same query
 * work without the global call.
 */
package gov.calridor.fasp2.gl.acctsyssetnew;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * 账套信息维护
 * 
 * 
 * 
 * 
 */
public class AcctSysSetServiceMliut implements IAcctSysSetServiceMliut {
	/**
	 * Both fields are injected by resource name, and every query here goes through acctSysSetBO.
	 */
	@Resource(name = "fasp2.gl.acctsyssetnew.AcctSysSetBO")
	private AcctSysSetBO acctSysSetBO;

	@Resource(name = "fasp2.gl.acctsystype.AcctsystypeBO")
	private AcctsystypeBO acctsystypeBO;

	public AcctsystypeBO getAcctsystypeBO() {
		return acctsystypeBO;
	}

	public void setAcctsystypeBO(AcctsystypeBO acctsystypeBO) {
		this.acctsystypeBO = acctsystypeBO;
	}

	public AcctSysSetBO getAcctSysSetBO() {
		return acctSysSetBO;
	}

	public void setAcctSysSetBO(AcctSysSetBO acctSysSetBO) {
		this.acctSysSetBO = acctSysSetBO;
	}

	@Override
	public String getCtrlTable(String appid, String acctsystype, String userId) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// The global year and province are set before validation, so they are assigned even when
		// the call then fails. A missing value means null, an empty string or the text "null".
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		
		// Type 2 rows are scanned for the one whose code is CTRL, and with no match the result
		// stays null. Each row scanned needs a non-null code, since equals is called on it.
		List<Map<String,String>> list= getGlSysTablesByType(appid, acctsystype,2);
		String tablecode = null;
		for(Map<String,String> map : list){
			if(map.get("code").equals("CTRL")){
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	@Override
	public String getRecordTable(String appid, String acctsystype, String userId) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		
		// Same scan as getCtrlTable, over tabletype1 3 and code RECORD.
		List<Map<String,String>> list= getGlSysTablesByType(appid, acctsystype,3);
		String tablecode = null;
		for(Map<String,String> map : list){
			if(map.get("code").equals("RECORD")){
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	@Override
	public String getLedgerTable(String appid, String acctsystype, String userId) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// No code is checked here. The first tabletype1 4 row wins, or null is returned when there
		// is none.
		List<Map<String,String>> list= getGlSysTablesByType(appid, acctsystype,4);
		if(list.size()>0){
			return list.get(0).get("tablecode");
		}else{
			return null;
		}
	}

	@Override
	public List<Map<String,String>> getGlSysTables(String appid, String acctsystype, String userId
			) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// Rows of the shared gl app are included along with the given app. For example, appid bdg
		// and type 01 give appid in ('bdg','gl') and acctsystype='01'.
		String whereSql = "appid in ('"+sqlLiteral(appid)+"','gl') and acctsystype='"+sqlLiteral(acctsystype)+"'";
		return getGlSysTablesByWheresql(whereSql);
	}

	@Override
	public List<Map<String,String>> getGlSysTables(String appid, String acctsystype, String tableCode, String userId) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		if(tableCode == null || tableCode.equals("") || tableCode.equals("null")){
			throw new AppException("tableCode不能为空！");
		}
		// The prefix is upper-cased in SQL, and the total length is fixed at the prefix length
		// plus six. So tableCode BAL matches only 9-character codes starting with BAL. Unlike the
		// three-argument form, gl rows are not included.
		String whereSql = "appid='"+sqlLiteral(appid)+"' and acctsystype='"+sqlLiteral(acctsystype)+"' and tablecode like upper('"+sqlLiteral(tableCode)+"%')"
				+ " and length(tablecode) = "+(tableCode.length()+6);
		return getGlSysTablesByWheresql(whereSql);
	}

	@Override
	public String getGlSysTableByTablecode(String appid, String acctsystype, String tableCode, String userId) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("账套不能为空，请先定义账套！");
		}
		if(tableCode == null || tableCode.equals("") || tableCode.equals("null")){
			throw new AppException("tableCode不能为空！");
		}
		// This call sets the global values again and repeats the checks. Only the first matching
		// row's tablecode is returned, or null.
		List<Map<String,String>> list= getGlSysTables(appid, acctsystype, tableCode, userId);
		if(list.size()>0){
			Map<String,String> map = list.get(0);
			return map.get("tablecode");
		}else{
			return null;
		}
	}

	@Override
	public List<Map<String, String>> getGlSysTablesByType(String appid, String acctsystype, int type, String userId)
			throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// Same clause as the three-argument overload below, built after the global call.
		String whereSql = "appid='"+sqlLiteral(appid)+"' and acctsystype='"+sqlLiteral(acctsystype)+"'"
						+ " and tabletype1="+type;
		return getGlSysTablesByWheresql(whereSql);
	}

	@Override
	public List<Map<String, String>> getGlSysTablesByWheresql(String acctsystype, String userId,
			String whereSql) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// whereSql goes to the BO unchanged, and acctsystype is used only for the global call.
		if(whereSql == null || whereSql.equals("") || whereSql.equals("null")){
			throw new AppException("whereSql不能为空！");
		}
		return acctSysSetBO.getGlSysTablesByWheresql(whereSql);
	}

	@Override
	public List<Map<String, String>> getGlMdTablesByWheresql(String acctsystype, String userId,
			String whereSql) throws AppException {
		//全局变量赋值
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if(whereSql == null || whereSql.equals("") || whereSql.equals("null")){
			throw new AppException("whereSql不能为空！");
		}
		StringBuilder sql = new StringBuilder();
		// Fixed conditions are appended, e.g. appid='gl' becomes appid='gl' and type = 0  and
		// sptablecode is null, so only main tables of type 0 come back. whereSql must be a bare
		// condition list that an and can follow.
		sql.append(whereSql+" and type = 0 ");
		sql.append(" and sptablecode is null");//只在主表中找
		return acctSysSetBO.getGlMdTablesByWheresql(sql.toString());
	}

	/**
	 * Not part of the implemented interface, and it makes no global call. getCtrlTable,
	 * getRecordTable and getLedgerTable reach it after making that call themselves.
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid, String acctsystype, int type)
			throws AppException {
		if(appid == null || appid.equals("") || appid.equals("null")){
			throw new AppException("appid不能为空！");
		}
		if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		String whereSql = "appid='"+sqlLiteral(appid)+"' and acctsystype='"+sqlLiteral(acctsystype)+"'"
						+ " and tabletype1="+type;
		return getGlSysTablesByWheresql(whereSql);
	}

	/**
	 * Also outside the interface and without the global call. Every overload here that builds its
	 * own where clause ends in this method.
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql)
			throws AppException {
		if(whereSql == null || whereSql.equals("") || whereSql.equals("null")){
			throw new AppException("whereSql不能为空！");
		}
		return acctSysSetBO.getGlSysTablesByWheresql(whereSql);
	}

	/**
	 * Doubles each single quote so a value stays inside a quoted SQL literal, e.g. a'b becomes
	 * a''b. A null passes through and is concatenated as the text null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
