/*
 * Serves a general-ledger account-system setup page and answers lookups for tables registered to
 * an application and account system type, handing all data work to two injected business objects.
 * loadComponent fills the page config with the lists the page starts from, and getTreeValue builds
 * a two-level tree of applications and their tables. The table lookups reject blank arguments,
 * build a SQL where clause with quotes doubled, and funnel into getGlSysTablesByWheresql.
 * getCtrlTable, getRecordTable and getLedgerTable narrow that result by tabletype1 and, for the
 * first two, by a fixed code.
 */
package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "acctsyssetservice", viewid = "acctsyssetservice", id = "acctsyssetservice", jsObjectName = "Ext.lt.gl.acctsyssetservice")
public class AcctSysSetService extends AbstractPageService implements IAcctSysSetService {
	
	@Resource(name="fasp2.gl.acctsysset.AcctSysSetBO")
	private AcctSysSetBO acctSysSetBO;
	
	@Resource(name="fasp2.gl.acctsystype.AcctsystypeBO")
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
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Fills the caller's config map in place and returns that same map, so the page receives
		// dataElementList, acctSysTypeList and dataSetList together.
		List dataElementList = acctSysSetBO.getAllDataElement();
		config.put("dataElementList",dataElementList );
		List acctSysTypeList = acctsystypeBO.queryAcctsystype(null);
		config.put("acctSysTypeList",acctSysTypeList );
		List dataSetList = acctSysSetBO.getAllDataSet();
		config.put("dataSetList", dataSetList);
		return config;
	}
	
	//加载树
	public List getTreeValue(String acctsystype) throws Exception {


		// Builds a flat node list. Application nodes use superguid "0" and guid equal to the
		// appid, and table nodes use their appid as superguid, which hangs each table under its
		// application.
		List relist = new ArrayList();
		com.zenmelin.framework.springexp.ILoadAppid lf = LoadAppidFactory.newInstance();
		Map<String, CommonDTO> map = lf.getAllApp();
		List<Map> appList = acctSysSetBO.queryApp(acctsystype);
		// Only the first row from queryApp is read, and it must exist. Its appid holds a
		// comma-separated list, so "gl,bud" becomes ["gl","bud"]; a missing appid turns into the
		// text "null" through the string concatenation.
		String appids=appList.get(0).get("appid")+"";
		String[] appidList = appids.split(",");
		List aList = Arrays.asList(appidList);
		for (Map.Entry<String, CommonDTO> entry : map.entrySet()){	
			Map m = entry.getValue();
			// Only registered applications whose id is in that list become level-1 nodes. An
			// application with no name is shown under its appid instead.
			if(aList.contains(m.get("appid"))){
				if(m.get("appname") == null || "".equals(m.get("appname"))){
					m.put("appname", m.get("appid"));
				}
				Map map1 = new HashMap();
				String string = (String) m.get("appid");
				map1.put("superguid", "0");
				map1.put("guid", m.get("appid"));
				map1.put("code", m.get("appid"));
				map1.put("name", m.get("appname"));
				map1.put("appid", m.get("appid"));
				map1.put("levelno", 1);
				map1.put("isleaf", 0);
				relist.add(map1);
				}
			}
			
     	List<Map> tableList = new ArrayList<Map>();
		// Tables are fetched for the same appid list, so every table node can find an application
		// node to hang under.
		tableList = acctSysSetBO.getTableList(aList);
		// Both branches return relist, so an empty table list still yields the application nodes.
		if (tableList.size() > 0) {
			for (int i = 0; i < tableList.size(); i++) {
				Map table = tableList.get(i);
				Map map2 = new HashMap();
				map2.put("superguid", table.get("appid"));
				// Table guids are the appid plus the loop index over all tables, so the table at
				// index 3 of app "gl" gets "gl3".
				map2.put("guid", table.get("appid")+""+i);
				map2.put("code", table.get("tablecode"));
				map2.put("name", table.get("tablename"));
				map2.put("levelno", 2);
				map2.put("isleaf", 1);
				map2.put("tabletype1", table.get("tabletype1"));
				map2.put("tabletype2", table.get("tabletype2"));
				map2.put("tabletype3", table.get("tabletype3"));
				map2.put("partype", table.get("partype"));
				map2.put("sptablecode", table.get("sptablecode"));
				map2.put("type", table.get("type"));
				map2.put("appid", table.get("appid"));
				relist.add(map2);
			}
			return relist;
		} else {

			return relist;
		}

	}
	//科目要素
		public List getGlElementList(HashMap<String,Object> inParamMap) throws AppException {
			// Arguments arrive nested under the "inParam" key rather than at the top level of the
			// map.
			Map paramMap =  (Map) inParamMap.get("inParam");
			String acctsystype = (String) paramMap.get("acctsystype");
			String tablecode = (String) paramMap.get("tablecode");			
			return acctSysSetBO.getGlElementList(acctsystype, tablecode);
		}
		public String saveGlElement(HashMap<String,Object> paramMap) throws AppException {
			try{
				// Any failure is printed and rethrown as an AppException that carries only the
				// original message.
				return acctSysSetBO.saveGlElementCommon(paramMap);
			}catch(Exception e){
				e.printStackTrace();
				throw new AppException(e.getMessage());
			}
		}
		
		private void insertTables(String appid,String acctsystype,String tableCode) throws AppException{			        			
			acctSysSetBO.insertTables(appid,acctsystype,tableCode);
		}
		private boolean checkTables(String appid) {
			return acctSysSetBO.checkTables(appid);
		}
		//是否已下发
		public List checkissend(HashMap<String,Object> map) throws DataSetAppException, AppException {
			// Concatenating with "" turns a missing key into the text "null" instead of a null
			// reference.
			String tableCode = map.get("tablecode")+"";
			String acctSysType = map.get("acctsystype")+"";
			return acctSysSetBO.checkissend(tableCode,acctSysType);
		}
		
		/*
		 * 删除基表的时候检查是否可以删除
		 */
		@SuppressWarnings("unchecked")
		public String deleteTableByCode(HashMap<String,Object> paramMap) throws AppException {
			// Only runs the pre-delete check and returns its message; nothing is deleted here.
			return acctSysSetBO.checkBeforeDelete(paramMap);
		}
		
		//新增基表
		public String addTable(HashMap<String,Object> paramMap) throws AppException {
			Map inparamMap = (Map)paramMap.get("inParam");
			String tableCode = (String)inparamMap.get("tablecode");
			String tableName = (String)inparamMap.get("tablename");
			String appid = (String)inparamMap.get("appid");
			String code = (String)inparamMap.get("code");
			// Adding a table takes two steps. The fixed columns are added only when the first step
			// reports "success"; any other message is returned unchanged.
			String message = acctSysSetBO.addBcombillTable(appid,tableCode,tableName,code);
			//添加固定字段
			if(!"success".equals(message))
				return message;
			return acctSysSetBO.addBcombillTableColumn(tableCode);
		}
		
		public boolean checkTableExist(HashMap<String,Object> inParam){
			// Unlike addTable, this reads its keys from the top level of the map, not from an
			// "inParam" entry.
			String tablecode =(String) inParam.get("tablecode");
			String appid =(String) inParam.get("appid");
			return acctSysSetBO.checkTableExist(appid,tablecode);
		}
		
		@Override
		public String getCtrlTable(String appid,String acctsystype)throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			// The control table is the tabletype1 = 2 row whose code is "CTRL". The method returns
			// null when no row matches.
			List<Map<String,String>> list = this.getGlSysTablesByType(appid, acctsystype, 2);
			String tablecode = null;
			for(Map<String,String> map : list){
				if(map.get("code").equals("CTRL")){
					tablecode = map.get("tablecode");
					break;
				}
			}
			return tablecode;
		}
		//查询tabletype1为3且编码为RECORD的表
		@Override
		public String getRecordTable(String appid,String acctsystype) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			// Same search as getCtrlTable, with tabletype1 = 3 and code "RECORD".
			List<Map<String,String>> list = this.getGlSysTablesByType(appid, acctsystype, 3);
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
		public String getLedgerTable(String appid,String acctsystype) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			// Ledger tables are matched by tabletype1 = 4 alone, and the first row returned wins.
			List<Map<String,String>> list = this.getGlSysTablesByType(appid, acctsystype, 4);
			if(list.size() > 0){
				return list.get(0).get("tablecode");
			}else{
				return null;
			}
		}
		
		@Override
		public List<Map<String, String>> getGlSysTables(String appid,String acctsystype) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			// The IN list also brings in tables registered under the shared appid 'gl', besides
			// the caller's own appid.
			String whereSql = "appid in ('"+escapeLiteral(appid)+"','gl') "
					+ "and acctsystype='"+escapeLiteral(acctsystype)+"'";
			return this.getGlSysTablesByWheresql(whereSql);
		}
		
		@Override
		public List<Map<String, String>> getGlSysTables(String appid,String acctsystype,String tableCode) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			if(tableCode == null || tableCode.equals("") || tableCode.equals("null")){
				throw new AppException("tableCode不能为空！");
			}
			// Prefix search on the upper-cased code, with a fixed length of the prefix plus six.
			// For tableCode "vou" the clause is tablecode like upper('vou%') and length(tablecode)
			// = 9. The length uses the raw argument, before any quotes are doubled.
			String whereSql = "appid='"+escapeLiteral(appid)+"' "
					+ "and acctsystype='"+escapeLiteral(acctsystype)+"' "
					+ "and tablecode like upper('"+escapeLiteral(tableCode)+"%')"
					+ " and length(tablecode) = "+(tableCode.length()+6)+"";
			return this.getGlSysTablesByWheresql(whereSql);
		}
		
		@Override
		public List<Map<String, String>> getGlSysTablesByType(String appid,String acctsystype,int type) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				throw new AppException("acctsystype不能为空！");
			}
			String whereSql = "appid='"+escapeLiteral(appid)+"' "
					+ "and acctsystype='"+escapeLiteral(acctsystype)+"' "
					+ "and tabletype1="+type+"";
			return this.getGlSysTablesByWheresql(whereSql);
		}
		
		private static String escapeLiteral(String value) {
			// Doubles each single quote so the value stays inside its SQL string literal, turning
			// o'k into o''k. Every caller rejects null before calling this.
			return value.replace("'", "''");
		}
		
		@Override
		public List<Map<String, String>> getGlSysTablesByWheresql(String whereSql) throws AppException{
			// The same blank checks as the other lookups, applied to the finished clause, because
			// callers outside this class may pass their own.
			if(whereSql == null || whereSql.equals("") || whereSql.equals("null")){
				throw new AppException("whereSql不能为空！");
			}
			
			return acctSysSetBO.getGlSysTablesByWheresql(whereSql);
		}
		
		@Override
		public String getGlSysTableByTablecode(String appid,String acctsystype,String tableCode) throws AppException{
			if(appid == null || appid.equals("") || appid.equals("null")){
				throw new AppException("appid不能为空！");
			}
			if(acctsystype == null || acctsystype.equals("") || acctsystype.equals("null")){
				// This message asks the user to define an account set first, instead of naming the
				// parameter.
				throw new AppException("账套不能为空，请先定义账套！");
			}
			if(tableCode == null || tableCode.equals("") || tableCode.equals("null")){
				throw new AppException("tableCode不能为空！");
			}
			// Returns the tablecode of the first prefix match from getGlSysTables, or null when
			// nothing matches.
			List<Map<String,String>> list = this.getGlSysTables(appid, acctsystype,tableCode);
			if(list.size() > 0){
				return list.get(0).get("tablecode");
			}else{
				return null;
			}
		}
		
		/**
		 * 按条件查询type为0且没有sptablecode的表
		 * @param whereSql 查询条件
		 * @return 表列表
		 * @throws AppException whereSql为空时
		 */
		@Override
		public List<Map<String, String>> getGlMdTablesByWheresql(String whereSql) throws AppException{
			if(whereSql == null || whereSql.equals("") || whereSql.equals("null")){
				throw new AppException("whereSql不能为空！");
			}
			StringBuilder sql = new StringBuilder();
			// The extra conditions are joined with "and" and no parentheses. A whereSql that
			// contains "or" should therefore be wrapped in parentheses by the caller, or the
			// filter applies only to its last branch.
			sql.append(whereSql+" and type = 0  and sptablecode is null");
			return acctSysSetBO.getGlMdTablesByWheresql(sql.toString());
		}

}
