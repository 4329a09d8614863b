/*
 * Resolves which general-ledger system tables belong to an application and account-set type. Each
 * query method builds a SQL WHERE clause, doubling single quotes with escapeLiteral, and passes it
 * to AcctSysSetBO, which returns each table row as a map of column to value. Most methods that
 * take a userId first call GLUtil.getAndSetGlobalYearAndProvince, then check their arguments and
 * run the query. The control, voucher and register lookups filter on tabletype1 and reduce the
 * result to one tablecode. Those lookups reuse the overloads without userId, which skip the GLUtil
 * call.
 */
package gov.calridor.fasp2.gl.newacctsysset;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class AcctSysSetServiceMliut implements IAcctSysSetServiceMliut{
	/**
	 * Runs every query built in this class: each method ends in its getGlSysTablesByWheresql or
	 * getGlMdTablesByWheresql.
	 */
	@Resource(name = "fasp2.gl.newacctsysset.AcctSysSetBO")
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
	/**
	 * 获取总账控制表表名
	 * @param acctsystype 总帐套类型
	 * @return
	 * @throws AppException
	 */
	public String getCtrlTable(String appid,String acctsystype,String userId) throws AppException {
		// Runs before the argument checks, so it is invoked with whatever acctsystype and userId
		// arrive, even values rejected just below.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// The literal string "null" is rejected like null and empty; the same three-way check
		// guards every argument in this class.
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// Uses the overload without userId, so the GLUtil call is not repeated; 2 selects rows
		// whose tabletype1 is 2.
		List<Map<String, String>> list=this.getGlSysTablesByType(appid,acctsystype,2);
		String tablecode=null;
		//根据code判断每Ctrl控制表,code是固定的
		for (Map<String, String> map : list) {
			// Several type-2 rows may come back; only the first whose code is exactly CTRL is
			// taken, and null is returned when none matches.
			if(map.get("code").equals("CTRL")){
				tablecode=map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	/**
	 * 获取总账记账凭证表表名
	 * @param acctsystype 总帐套类型
	 * @return 总账记账凭证表表名
	 * @throws AppException
	 */
	public String getRecordTable(String appid,String acctsystype,String userId) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		List<Map<String, String>> list=this.getGlSysTablesByType(appid,acctsystype,3);
		String tablecode=null;
		//根据code判断是否Record表,code是固定的
		for (Map<String, String> map : list) {
			// Same scan as the control lookup over type-3 rows: the first row with code RECORD
			// wins, otherwise null.
			if(map.get("code").equals("RECORD")){
				tablecode=map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}
	
	/**
	 * 获取总账记账凭证流水
	 * @param acctsystype 总帐套类型
	 * @return 总账记账凭证流水
	 * @throws AppException
	 */
	public String getLedgerTable(String appid,String acctsystype,String userId) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		List<Map<String, String>> list=this.getGlSysTablesByType(appid,acctsystype,4);
		// Unlike the control and voucher lookups, no code is checked: the first type-4 row's
		// tablecode is returned, in whatever order the BO yields rows.
		if(list.size()>0){
			return list.get(0).get("tablecode");
		}else{
			return null;
		}
	}
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTables(String appid,String acctsystype,String userId) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// Also matches rows whose appid is the fixed value gl, so they come back with the caller's
		// own; e.g. appid ap gives appid in ('ap','gl').
		String appidwhere="appid in ('"+escapeLiteral(appid)+"','gl')";
		String whereSql=appidwhere+" and acctsystype='"+escapeLiteral(acctsystype)+"'";
		return this.getGlSysTablesByWheresql(whereSql);
	}
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param tableCode基础表编码(如按人员、项目辅助核算的明细账同一使用一个基准表)
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTables(String appid,String acctsystype,String tableCode,String userId) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		
		if(tableCode==null||tableCode.equals("")||tableCode.equals("null")){
			throw new AppException("tableCode不能为空！");
		}
		// Exact appid only, without the gl rows that the three-argument overload includes.
		String appidwhere="appid='"+escapeLiteral(appid)+"'";
		String whereSql=appidwhere+" and acctsystype='"+escapeLiteral(acctsystype)+"'";
		//总账表，按辅助核算查询，生表名需要后6位 $acctyear$province
		whereSql+=" and tablecode like upper('"+escapeLiteral(tableCode)+"%')"
		+" and length(tablecode) = "+(6+tableCode.length());
		// The length test keeps only names made of the code plus exactly six more characters, and
		// upper() makes a lowercase code match uppercase names. E.g. code gldet (5 chars) matches
		// an 11-character name starting GLDET but not one starting GLDETA, which is 12 long.
		return this.getGlSysTablesByWheresql(whereSql);
	}
	
	/**
	 * 获取当前帐套表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param tableCode未明细表编码
	 * @return
	 * @throws AppException 
	 */
	public String getGlSysTableByTablecode(String appid,String acctsystype,String tableCode,String userId) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("账套不能为空，请先定义账套！");
		}
		if(tableCode==null||tableCode.equals("")||tableCode.equals("null")){
			throw new AppException("tableCode不能为空！");
		}
		// Delegates to the four-argument getGlSysTables, which repeats the GLUtil call and the
		// checks; returns the first match's tablecode, or null when nothing fits the prefix and
		// length.
		List<Map<String, String>> list=this.getGlSysTables(appid,acctsystype,tableCode,userId);
		if(list.size()>0){
			return list.get(0).get("tablecode");
		}else{
			return null;
		}
	}
	
	/**
	 * 按类型查询表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param type 表类型:2-控制表  3-凭证表  4-登记簿
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid,String acctsystype,int type,String userId) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		// type is an int and goes in unquoted, e.g. appid ap, acctsystype 01 and type 3 give
		// appid='ap' and acctsystype='01' and tabletype1=3.
		String whereSql="appid='"+escapeLiteral(appid)+"' and acctsystype='"+escapeLiteral(acctsystype)+"' and tabletype1="+type;
		return this.getGlSysTablesByWheresql(whereSql);
	}
	
	/**
	 * 通过where语句查询表数据
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String acctsystype,String userId,String whereSql) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Only the clause is validated; acctsystype and userId serve solely the GLUtil call.
		if (whereSql==null||whereSql.equals("")||whereSql.equals("null")) {
			throw new AppException("whereSql不能为空！");
		}
		return acctSysSetBO.getGlSysTablesByWheresql(whereSql);
	}

/**
	 * 通过where语句查询基础数据表数据
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlMdTablesByWheresql(String acctsystype,String userId,String whereSql) throws AppException{
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		if (whereSql==null||whereSql.equals("")||whereSql.equals("null")) {
			throw new AppException("whereSql不能为空！");
		}
		StringBuilder sql=new StringBuilder();
		// Appends fixed filters to the caller's clause, so whereSql must be a complete condition
		// that ends without AND or ORDER BY; e.g. appid='gl' becomes appid='gl' and type = 0  and
		// sptablecode is null.
		sql.append(whereSql+" and type = 0  and sptablecode is null");
		return acctSysSetBO.getGlMdTablesByWheresql(sql.toString());
	}

	/**
	 * 按类型查询表数据
	 * @param appid
	 * @param acctsystype 帐套类型
	 * @param type 表类型:2-控制表  3-凭证表  4-登记簿
	 * @return
	 * @throws AppException 
	 */
	public List<Map<String, String>> getGlSysTablesByType(String appid,String acctsystype,int type) throws AppException{
		// Same query as the userId overload but without the GLUtil call; the control, voucher and
		// register lookups use this one.
		if (appid==null||appid.equals("")||appid.equals("null")) {
			throw new AppException("appid不能为空！");
		}
		if(acctsystype==null||acctsystype.equals("")||acctsystype.equals("null")){
			throw new AppException("acctsystype不能为空！");
		}
		String whereSql="appid='"+escapeLiteral(appid)+"' and acctsystype='"+escapeLiteral(acctsystype)+"' and tabletype1="+type;
		return this.getGlSysTablesByWheresql(whereSql);
	}
	
	/**
	 * 通过where语句查询表数据
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException{
		// The end point for all system-table queries built here; the clause passes through
		// verbatim, so callers must escape any literals themselves.
		if (whereSql==null||whereSql.equals("")||whereSql.equals("null")) {
			throw new AppException("whereSql不能为空！");
		}
		return acctSysSetBO.getGlSysTablesByWheresql(whereSql);
	}

	/**
	 * Doubles single quotes so a value stays inside its SQL string literal, e.g. a'b becomes a''b;
	 * a null value throws NullPointerException, so the callers check for null first.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
}
