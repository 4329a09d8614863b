/*
 * Loads the UI configuration tables into three static ConfigContext caches that every instance
 * shares. One holds list, condition and edit-form settings keyed by link name and voucher code,
 * one holds workflow steps, and one holds input rules. loadAllConfig rebuilds them in a fixed
 * order, clearing each cache before the queries that fill it, while the load methods only hand
 * back the cached contexts. The remaining query methods run lookups whose results are returned to
 * the caller, not cached.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class UIConfigDAO extends JdbcDaoSupport {

	/**
	 * Keyed both by LINKNAME and by voucher type code, with queryUiConfig putting one element
	 * under both keys.
	 */
	private static ConfigContext _context = new ConfigContext();

	/**
	 * Holds, per LINKNAME, the step ids under "stepidlist".
	 */
	private static ConfigContext _wfcontext = new ConfigContext();
	
	/**
	 * Holds, per LINKNAME, the parsed input rules keyed by row ID.
	 */
	private static ConfigContext _inputrulecontext = new ConfigContext();

	/**
	 * Returns the shared context as it stands, so callers see whatever the last loadAllConfig
	 * built, or the freshly constructed context before the first load.
	 */
	public ConfigContext loadAllUiConfig(){
		return _context;
	}
	public ConfigContext loadWfUiConfig(){
		return _wfcontext;
	}

	public ConfigContext loadInputUiConfig(){
		return _inputrulecontext;
	}
	
	/**
	 * Must run first in a reload: it creates each link's element with MainList, DetailList,
	 * ConditionList and EditFormList children, which the later queries fetch from the context and
	 * fill.
	 */
	public List queryUiConfig(){
		final ConfigContext context = _context;
		List uiConfig= getJdbcTemplate().query("select * from t_uiconfig",new RowMapper(){
            public Object mapRow(ResultSet rs, int rowid)throws SQLException{
            	String url = rs.getString("LINKNAME");
            	ConfigElement ce = new ConfigElement();
            	ce.put("LINKNAME",url);
            	ce.put("VOUCHTYPECODE",rs.getString("VOUCHTYPECODE"));
            	ce.put("MainList", new ConfigElement());
            	ce.put("DetailList", new ConfigElement());
            	ce.put("ConditionList", new ConfigElement());
            	ce.put("EditFormList",new ConfigElement());
            	// The same element is stored under both keys, so an entry added through the
            	// voucher code is visible through the link name and the reverse.
            	context.setElement(url,ce);
            	context.setElement(rs.getString("VOUCHTYPECODE"),ce);
            	return ce;
            }
        });
		return uiConfig;
	}

   public List queryMainListConfig(){
	   final ConfigContext context = _context;
	   // ORDERNUM ordering feeds each link's columns in display order; each column is stored under
	   // its COLID, with ORDERNUM also kept as a string field.
	   return getJdbcTemplate().query("select * from T_UIMAINLISTSET order by LINKNAME,ORDERNUM",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigElement colconfig = new ConfigElement();
			   String url = rs.getString("LINKNAME");
               String col = rs.getString("COLID");
               colconfig.put("LINKNAME",url);
               colconfig.put("COLID",col);
               colconfig.put("COLNAME",rs.getString("COLNAME"));
               colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
               colconfig.put("ISVISIBLE",rs.getString("ISVISIBLE"));
               colconfig.put("ISEDIT",rs.getString("ISEDIT"));
               colconfig.put("ISSOURCE",rs.getString("ISSOURCE"));
               ConfigElement ce = context.getElement(url);
               ConfigElement mainlist = (ConfigElement)ce.get("MainList");
               // Only builds a new list when the element has no MainList entry yet.
               if(mainlist==null){
            	   mainlist = new ConfigElement();
            	   ce.put("MainList",mainlist);
               }
               mainlist.put(col,colconfig);
			   return colconfig;
		   }
	   });
   }

   public List queryDetailListConfig(){
	   final ConfigContext context = _context;
	   // Same shape as queryMainListConfig but fills each link's DetailList.
	   return getJdbcTemplate().query("select * from t_uidetaillistset order by LINKNAME,ORDERNUM",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigElement colconfig = new ConfigElement();
			   String url = rs.getString("LINKNAME");
               String col = rs.getString("COLID");
               colconfig.put("LINKNAME",url);
               colconfig.put("COLID",col);
               colconfig.put("COLNAME",rs.getString("COLNAME"));
               colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
               colconfig.put("ISVISIBLE",rs.getString("ISVISIBLE"));
               colconfig.put("ISEDIT",rs.getString("ISEDIT"));
               colconfig.put("ISSOURCE",rs.getString("ISSOURCE"));
               ConfigElement ce = context.getElement(url);
               ConfigElement mainlist = (ConfigElement)ce.get("DetailList");
               if(mainlist==null){
            	   mainlist = new ConfigElement();
            	   ce.put("DetailList",mainlist);
               }
               mainlist.put(col,colconfig);
			   return colconfig;
		   }
	   });
   }

   public List queryConditionListConfig(){
	   final ConfigContext context = _context;
	   // Rows carry TYPE instead of the edit flags. The columns are stored under
	   // "QueryConditions", which queryUiConfig does not pre-create, so the null check below
	   // builds it on each link's first row.
	   return getJdbcTemplate().query("select * from T_UICONDITIONLISTSET order by LINKNAME,ORDERNUM",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigElement colconfig = new ConfigElement();
			   String url = rs.getString("LINKNAME");
               String col = rs.getString("COLID");
               colconfig.put("LINKNAME",url);
               colconfig.put("COLID",col);
               colconfig.put("COLNAME",rs.getString("COLNAME"));
               colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
               colconfig.put("ISVISIBLE",rs.getString("ISVISIBLE"));
               colconfig.put("TYPE",rs.getString("TYPE"));
               ConfigElement ce = context.getElement(url);
               ConfigElement conditions = (ConfigElement)ce.get("QueryConditions");
               if(conditions==null){
            	   conditions = new ConfigElement();
            	   ce.put("QueryConditions",conditions);
               }
               conditions.put(col,colconfig);
			   return colconfig;
		   }
	   });
   }

   /**
    * Creates an element in _wfcontext for each LINKNAME not yet there; loadAllConfig clears that
    * context first.
    */
   private List queryWfstepset(){
	   final ConfigContext wfcontext = _wfcontext;
	   // Ordering by LINKNAME groups a link's rows, and its step ids are appended in the order the
	   // database returns them. The returned list holds only per-row elements; the grouped lists
	   // live in the context.
	   List stepidListConfig= getJdbcTemplate().query("select * from T_UIWFSTEPSET order by LINKNAME",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigElement stepconfig = new ConfigElement();
			   String url = rs.getString("LINKNAME");
               String stepid = rs.getString("STEPID");
               // If no element exists for this LINKNAME, getElement creates and stores one.
               ConfigElement ce = wfcontext.getElement(url);
               List stepidlist = (List)ce.get("stepidlist");
               if(stepidlist==null){
            	   stepidlist = new ArrayList();
            	   ce.put("stepidlist",stepidlist);
               }
               stepidlist.add(stepid);
               stepconfig.put("LINKNAME",url);
               stepconfig.put("STEPID",stepid);
			   return stepconfig;
		   }
	   });
	   return stepidListConfig;
   }
   
   private List queryInputConfig(){
	   // funcPattern matches a name of word characters, optionally followed by a parenthesised
	   // list of key=value pairs separated by commas or spaces, with group 2 holding the text
	   // inside the parentheses. paramPattern then splits that text into key and value.
	   final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
	   final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
	   List stepidListConfig= getJdbcTemplate().query("select * from T_UIINPUT order by LINKNAME",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigContext inputrulecontext = _inputrulecontext;
			   String url = rs.getString("LINKNAME");
			   // Rules are stored under the row's ID inside the link's element, which getElement
			   // creates in _inputrulecontext if missing.
			   ConfigElement config = inputrulecontext.getElement(url);
			   ConfigElement ce = new ConfigElement();
			   ce.put("LINKNAME",rs.getString("LINKNAME"));
			   ce.put("LINKLIST",rs.getString("LINKLIST"));
			   ce.put("LINKDATATYPE",rs.getString("LINKDATATYPE"));
			   ce.put("TYPE",rs.getString("TYPE"));
			   ce.put("SHOWRULE",matcherInputRule(rs.getString("SHOWRULE")));
			   ce.put("INPUTRULE",matcherInputRule(rs.getString("INPUTRULE")));
			   ce.put("TITLE",rs.getString("TITLE"));
			   ce.put("ID",rs.getString("ID"));
			   // The row element is filed in the link's element under its ID value.
			   config.put(ce.get("ID"),ce);
			   return ce;
		   }
		   // Returns null for a null rule. Each function gets its own cp map, so for
		   // "a(x=1) b(y=2)" a maps to {x=1} and b to {y=2}.
		   private ConfigElement matcherInputRule(String rules)
		   {
			   if(rules==null){
				   return null;
			   }
			   Matcher m = funcPattern.matcher(rules);
			   ConfigElement cf = new ConfigElement();
			   while(m.find()){
				   ConfigElement cp = new ConfigElement();
				   String func = m.group(1);
				   String params = m.group(2);
				   // A name with no parentheses, such as "required", gets an empty parameter
				   // element.
				   if(params!=null){
					   Matcher m1 = paramPattern.matcher(params);
					   while(m1.find())
					   {
						   cp.put(m1.group(1),m1.group(2));
					   }
				   }
				   cf.put(func,cp);
			   }
			   return cf;
		   }
	   });
	   return stepidListConfig;
   }

   private List editFormConfig(){
	   final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
	   final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
	   // Only rows whose ISVISIABLE is '1' are loaded, in ORDERNUM order across all links, so each
	   // link's entries are added in that order.
	   List stepidListConfig= getJdbcTemplate().query("select * from T_UIEDITFORM where ISVISIABLE ='1' order by ORDERNUM",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid)throws SQLException{
			   ConfigContext context = _context;
			   String url = rs.getString("LINKNAME");
			   String vchcode = rs.getString("VCHCODE");
			   String col = rs.getString("DBCOLUMNNAME");
			   ConfigElement colconfig = new ConfigElement();
			   colconfig.put("ITEMID",rs.getString("ITEMID"));
			   colconfig.put("VCHCODE",vchcode);
			   colconfig.put("ITEMTYPE",rs.getString("ITEMTYPE"));
			   colconfig.put("ELEMENTNAME",rs.getString("ELEMENTNAME"));
			   colconfig.put("ISMONEY",rs.getString("ISMONEY"));
			   colconfig.put("DBCOLUMNNAME",col);
			   colconfig.put("ISVISIABLE",rs.getString("ISVISIABLE"));
			   // SHOWLEVEL and INPUTRULE are parsed into name-to-parameter elements with the same
			   // rules as queryInputConfig. SHOWLEVELCONFIG is kept as raw text.
			   colconfig.put("SHOWLEVEL",matcherInputRule(rs.getString("SHOWLEVEL")));
			   colconfig.put("SHOWLEVELCONFIG",rs.getString("SHOWLEVELCONFIG"));
			   colconfig.put("INPUTRULE",matcherInputRule(rs.getString("INPUTRULE")));
			   colconfig.put("FROMSOURCE",rs.getString("FROMSOURCE"));
			   colconfig.put("REQUIREMENT",rs.getString("REQUIREMENT"));
			   colconfig.put("REQUIREMENTCOMMENT",rs.getString("REQUIREMENTCOMMENT"));
			   colconfig.put("DEFAULTVALUE",rs.getString("DEFAULTVALUE"));
			   colconfig.put("MODIFIABLE",rs.getString("MODIFIABLE"));
			   colconfig.put("ADDMODIFIABLE",rs.getString("ADDMODIFIABLE"));
			   colconfig.put("AUDITMODIFIABLE",rs.getString("AUDITMODIFIABLE"));
			   colconfig.put("ONPROPERTYCHANGE",rs.getString("ONPROPERTYCHANGE"));
			   colconfig.put("ONKEYUP",rs.getString("ONKEYUP"));
			   colconfig.put("ONATTRIBUTE",rs.getString("ONATTRIBUTE"));
			   colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
			   colconfig.put("JSFUNCTION",rs.getString("JSFUNCTION"));
			   colconfig.put("EXPRESSIONS",rs.getString("EXPRESSIONS"));
			   colconfig.put("GOVID",rs.getString("GOVID"));
			   colconfig.put("ACCTYEAR",rs.getString("ACCTYEAR"));
			   colconfig.put("MAXLENGTH",rs.getString("MAXLENGTH"));
			   colconfig.put("COLSPANNUM",rs.getString("COLSPANNUM"));
			   colconfig.put("CLEARJSFUNCTION",rs.getString("CLEARJSFUNCTION"));
			   colconfig.put("LINKNAME",url);
			   
			   // A row is filed under its LINKNAME and under its VCHCODE, each only when non-null
			   // and non-empty. A row with neither is built and returned but not cached.
			   if(url!=null && !"".equals(url)){
				   // 根据LINKNAME放一份
				   ConfigElement configUrl = context.getElement(url);
				   ConfigElement EditFormListForLink = (ConfigElement)configUrl.get("EditFormList");
				   if(EditFormListForLink==null){
					   EditFormListForLink = new ConfigElement();
					   configUrl.put("EditFormList",EditFormListForLink);
				   }
				   EditFormListForLink.put(col,colconfig);
			   }
			   
			   // When VCHCODE is the VOUCHTYPECODE of the row's own link, both branches reach the
			   // same element from queryUiConfig and write the same entry under the same column
			   // key.
			   if(vchcode!=null && !"".equals(vchcode)){
				   // 根据VCHCODE放一份
				   ConfigElement config = context.getElement(vchcode);
				   ConfigElement EditFormListForVchCode = (ConfigElement)config.get("EditFormList");
				   if(EditFormListForVchCode==null){
					   EditFormListForVchCode = new ConfigElement();
					   config.put("EditFormList",EditFormListForVchCode);
				   }
				   EditFormListForVchCode.put(col,colconfig);
			   }
			   return colconfig;
		   }
		   // Copy of the parser in queryInputConfig, so a change to the rule syntax has to be made
		   // in both.
		   private ConfigElement matcherInputRule(String rules)
		   {
			   if(rules==null){
				   return null;
			   }
			   Matcher m = funcPattern.matcher(rules);
			   ConfigElement cf = new ConfigElement();
			   while(m.find()){
				   ConfigElement cp = new ConfigElement();
				   String func = m.group(1);
				   String params = m.group(2);
				   if(params!=null){
					   Matcher m1 = paramPattern.matcher(params);
					   while(m1.find())
					   {
						   cp.put(m1.group(1),m1.group(2));
					   }
				   }
				   cf.put(func,cp);
			   }
			   return cf;
		   }
	   });
	   return stepidListConfig;
   }

   /**
    * Used as a set: each ELEMENTCODE maps to itself, so duplicate codes collapse into one HashMap
    * entry and membership is a key lookup.
    */
   public Map queryElementConfig()
   {
	   List list=getJdbcTemplate().query("select * from v_advancequery",new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid) throws SQLException
		   {
			   return rs.getString("ELEMENTCODE");
		   }
	   });

	   Map m = new HashMap();
	   for(int i=0;i<list.size();i++)
	   {
		   m.put((String)list.get(i),list.get(i));
	   }
	   return m;
   }
   /**
    * 根据sql语句读取数据
    * @param sql
    * @return
    */
  public Map queryElementBySQL(String sql)
   {
	   // The SQL must return columns named code, name and key. Rows go into this map keyed by key,
	   // and a later row with the same key replaces an earlier one.
	   final Map elementMap = new HashMap();
	   getJdbcTemplate().query(sql,new RowMapper(){
		   public Object mapRow(ResultSet rs, int rowid) throws SQLException
		   {
			   Map map = new HashMap();
			   map.put("code",rs.getString("code"));
			   map.put("name",rs.getString("name"));
			   map.put("isleaf","1");
			   elementMap.put(rs.getString("key"),map);
			   // Returning null leaves the list built by query unused; only elementMap carries the
			   // result.
			   return null;
		   }
	   });
	   return elementMap;
   }
  /**
   * 根据sql语句读取数据
   * @param sql
   * @return
   */
 public List queryElementListBySQL(String sql)
  {
		   // Each row becomes a flat tree node: id from key, superid "0", isleaf "1", and a label
		   // joining code and name with a dash. For example, code "01" and name "Tax" give
		   // "01-Tax".
		   return getJdbcTemplate().query(sql,new RowMapper(){
			   public Object mapRow(ResultSet rs, int rowid) throws SQLException	
			   {
				   Map map = new HashMap();
				   map.put("code",rs.getString("code"));
				   map.put("name",rs.getString("name"));
				   map.put("isleaf","1");
				   map.put("id",rs.getString("key"));
				   map.put("superid","0");
				   map.put("label",rs.getString("code") + "-" + rs.getString("name"));
				   return map;
			   }
		   });

   }

    /**
     * Order matters: _context is cleared and refilled by queryUiConfig before the list, condition
     * and edit-form queries attach to its elements. The workflow and input caches are each cleared
     * just before their own query. The method is synchronized, so two reloads through this
     * instance do not interleave.
     */
    public synchronized void loadAllConfig(){
		_context.clear();
		queryUiConfig();
		queryMainListConfig();
		queryDetailListConfig();
		queryConditionListConfig();
		editFormConfig();
		_wfcontext.clear();
		queryWfstepset();
		_inputrulecontext.clear();
		queryInputConfig();
    }
}
