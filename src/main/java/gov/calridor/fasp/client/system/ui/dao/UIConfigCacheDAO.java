/*
 * Loads the UI configuration tables for one year and government pair into in-memory ConfigContext
 * trees and publishes them through the shared cache. loadAllConfig replaces the static contexts
 * and then runs the table loaders in a fixed order. queryUiConfig runs first and registers one
 * element per link name and per voucher type code. Most later loaders look those elements up by
 * link name and hang column, condition, form, menu, workflow and print sub-elements on them. Most
 * loaders filter by govid and ACCTYEAR, drop that filter in multi-data-source deploy mode, and
 * retry with the govid 0 / ACCTYEAR 0 rows when the filtered query returns nothing. Along the way
 * the class builds JavaScript grid-column snippets, parses rule strings of the form
 * name(key=value,...), and copies system-set parameters into Globals.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.dao.CommonJdbcDAOSupport;
import gov.calridor.fasp.client.common.dao.UICacheDAO;
import gov.calridor.fasp.client.common.utils.Globals;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.client.system.ui.dto.PrintConfigDTO;
import gov.calridor.fasp.client.system.ui.dto.SealConfigDTO;
import gov.calridor.fasp.pa.InputRule.bpo.InputRuleBPO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC DAO that is also a cache listener; all loaded state lives in static fields, so every
 * instance reads and replaces the same contexts, while the two BPO collaborators are per instance
 * and must be injected through the setters before column types 7 to 16 are processed.
 */
public class UIConfigCacheDAO extends CommonJdbcDAOSupport implements ICacheListener {
	
	private static Log log = LogFactory.getLog(UIConfigCacheDAO.class);
	
	
	/**
	 * Suffixes of the cache keys written in loadAllConfig and cleared in refrushuiconfig; the full
	 * key is the yeargov string, a semicolon, then the suffix, so year a and govid b give
	 * "a;b;UI_CONFIG_CONTEXT".
	 */
	public static final String UIConfigContext = "UI_CONFIG_CONTEXT";
	public static final String WFConfigContext = "WF_CONFIG_CONTEXT";//存放工作流配置信息
	public static final String IRConfigContext = "RU_CONFIG_CONTEXT";//存放输入的配置
	public static final String SystemSetMap = "SYSTEMSET_MAP";
	
	/**
	 * Memo of the comma-joined child id strings built by getChildItemIdByParentid, keyed by parent
	 * id, column names and table; nothing in this class removes entries, so they survive every
	 * reload and are replaced only when a caller passes isQuery=true.
	 */
	private static Map allitemidmap = Collections.synchronizedMap(new HashMap());
	/**
	 * Main UI tree: elements keyed by link name and by voucher type code, each holding MainList,
	 * DetailList, QueryConditions, edit-form lists and the other sub-elements; loadAllConfig and
	 * refrushuiconfig swap in a new instance rather than clearing this one.
	 */
	private static ConfigContext _context = new ConfigContext();
	/**
	 * Workflow tree, keyed by link name, whose elements carry a "stepidlist" List filled by
	 * queryWfstepset.
	 */
	private static ConfigContext _wfcontext = new ConfigContext();
	/**
	 * Input-rule tree, keyed by link name, whose elements map each T_UIINPUT row ID to its parsed
	 * rule element.
	 */
	private static ConfigContext _inputrulecontext = new ConfigContext();
	/**
	 * System-set parameters, keyed by the lower-cased PARAMCODE, each value a map holding
	 * PARAMCODE, PARAMNAME and PARAMDATA; filled by loadSystemset at the very end of
	 * loadAllConfig.
	 */
	private static HashMap _Systemset = new HashMap();
	/**
	 * Used only by getInputRuleElement to turn a voucher type code into its DTO; stays null until
	 * setVoucherTypeBo is called.
	 */
	private IVoucherTypeBPO voucherTypeBo = null;
	private InputRuleBPO inputRuleBPO = null;
	
	/**
	 * Synchronizes on this instance, and loadAllConfig is a synchronized method on the same
	 * monitor, so the clear-then-reload runs as one step for callers of this instance; the
	 * reentrant lock lets the nested call proceed.
	 */
	public void refreshCache() {
		synchronized(this){
			long st = System.currentTimeMillis();
			// refrushuiconfig returns at once when this string is null or does not split into two
			// parts, but loadAllConfig() then substitutes "0;0", so a null yeargov still reloads
			// the govid 0 / ACCTYEAR 0 configuration.
			String yeargov = MultiDataSource.getYearGov();
			
			// Clears first, so the four cache keys hold null while the reload runs; the elapsed
			// time printed below is measured in milliseconds from st.
			refrushuiconfig(yeargov);
			loadAllConfig();
			System.out.println(new StringBuilder("加载UI配置用时").append((System.currentTimeMillis() - st)));
		}
	}
	
	/**
	 * Builds a new UICacheDAO over the DAO from ServiceFactory and wraps it in a JDK dynamic proxy
	 * exposing only ICache, with UICacheProxy as the handler; each call creates a fresh proxy, so
	 * loadAllConfig gets one per put.
	 */
	public static ICache getCache() {
		final ICache cache = new UICacheDAO(ServiceFactory.getUIConfigCacheDAO());
		return (ICache)Proxy.newProxyInstance(ServiceFactory.class.getClassLoader(),
    	        new Class[]{ICache.class},
    	       new UICacheProxy(cache));
    }
	
	/**
	 * Startup hook: performs the same full load as updateCache, using the current yeargov or
	 * "0;0".
	 */
	public void initCache() throws AppException{
		loadAllConfig();
	}

	/**
	 * Returns whatever context is current at call time; a caller that keeps this reference keeps
	 * the old tree after the next reload, because reloads replace the field instead of clearing
	 * the object.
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
	 * Returns the current map instance; during loadAllConfig it is replaced by an empty map that
	 * fills only when loadSystemset runs last.
	 */
	public HashMap getSystemset(){
		return _Systemset;
	}
	
	//判断执行单位
	public void queryAdmdivConfig(){
		// Each of the three single-parameter queries overwrites its Globals field once per
		// matching row, so with duplicate PARAMCODE rows the last row wins and with none the field
		// keeps its previous value; PARAMDATA is lower-cased, so it must be non-null.
		JdbcTemplate tp = this.getJdbcTemplate();
		tp.query(new StringBuilder("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_admdiv'").toString(), 
                new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
							Globals.IFMIS_ADMDIV =rs.getString("PARAMDATA").toLowerCase();
							return null;		        	 
		                 }
                 });
		tp.query(new StringBuilder("select * from T_PUBSYSTEMSET  where  PARAMCODE='ui_skin'").toString(), 
                new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
							Globals.IFMIS_SKIN =rs.getString("PARAMDATA").toLowerCase();
							return null;		        	 
		                 }
                 });
		tp.query(new StringBuilder("select * from T_PUBSYSTEMSET  where  PARAMCODE='ui_logo'").toString(), 
                new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
							Globals.IFMIS_LOGO =rs.getString("PARAMDATA").toLowerCase();
							return null;		        	 
		                 }
                 });
	}
	
	/**
	 * Must run before every other _context loader, because they fetch the elements it registers by
	 * link name and because defineColumn reads AMTFLAG and VOUCHTYPECODE from them; returns the
	 * mapped elements of whichever query produced rows.
	 */
	public List queryUiConfig(final String year,final String govid) {
		
		final ConfigContext context = _context;
		// govid and year are appended unquoted into the SQL text, so they are expected to be
		// numeric strings; the t alias is needed because the join brings in t_pavouchertype
		// columns.
		String where = new StringBuilder(" where t.govid = ").append(govid).append(" and t.ACCTYEAR = ").append(year).toString();
		// In multi-data-source deploy mode the where clause is dropped and the fallback below is
		// skipped, so an empty table simply yields an empty list.
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List uiConfig = this.getJdbcTemplate().query(new StringBuilder("select * from t_uiconfig t Left Join t_pavouchertype t1 On t.vouchtypecode = t1.vchcode ").append(where).toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				String url = rs.getString("LINKNAME");
				ConfigElement ce = new ConfigElement();
				ce.put("LINKNAME", url);
				ce.put("VOUCHTYPECODE", rs.getString("VOUCHTYPECODE"));
				ce.put("VCHTYPEID", rs.getString("VCHTYPEID"));
				ce.put("VOUCHTYPENAME", rs.getString("NAME"));
				// Empty placeholders are created for the nine sub-elements so later loaders find
				// them present; SecDetailList, TABPAGECONFIG and DefaultQueryConditions are not
				// pre-created and are added lazily when the first row for a link arrives.
				ce.put("MainList", new ConfigElement());
				ce.put("DetailList", new ConfigElement());
				ce.put("QueryConditions", new ConfigElement());
				ce.put("QUERYWFSTATUS", new ConfigElement());
				ce.put("EditFormListForLink", new ConfigElement());
				ce.put("EditFormListForVchCode", new ConfigElement());
				ce.put("MainEditFormListForLink", new ConfigElement());
				ce.put("MainEditFormListForVchCode", new ConfigElement());
				ce.put("MenuFunction", new ConfigElement());
				ce.put("ALLFLAG", rs.getString("ALLFLAG"));
				ce.put("AMTFLAG", rs.getString("AMTFLAG"));
				ce.put("DEFAULTROWS", rs.getString("DEFAULTROWS"));
				ce.put("DEFVALUESET", rs.getString("DEFVALUESET"));
				ce.put("DEFQUERY", rs.getString("DEFQUERY"));
				ce.put("ORDERBY", rs.getString("ORDERBY"));
				ce.put("ALLOWCONFIG", rs.getString("ALLOWCONFIG"));
				// The same element object is stored under both the link name and the voucher type
				// code, so an edit-form row attached through the voucher code key is visible
				// through the link key too; when two links share a voucher code, the later row
				// owns that key.
				context.setElement(url, ce);
				context.setElement(rs.getString("VOUCHTYPECODE"), ce);
				return ce;
	                 }
            });
		// Falls back to the govid 0 / ACCTYEAR 0 rows only when the filtered query returned no
		// rows at all; a partial result for the real pair does not trigger it.
		if(uiConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
				where = " where t.govid = 0 and t.ACCTYEAR = 0";
				// This fallback mapper stores no VOUCHTYPENAME, AMTFLAG or ALLOWCONFIG, so
				// defineColumn later sees AMTFLAG as the string "null" and amount columns from
				// fallback configuration take the 元 title branch.
				uiConfig = this.getJdbcTemplate().query(new StringBuilder("select * from t_uiconfig t Left Join t_pavouchertype t1 On t.vouchtypecode = t1.vchcode ").append(where).toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					String url = rs.getString("LINKNAME");
					ConfigElement ce = new ConfigElement();
					ce.put("LINKNAME", url);
					ce.put("VOUCHTYPECODE", rs.getString("VOUCHTYPECODE"));
					ce.put("VCHTYPEID", rs.getString("VCHTYPEID"));
					ce.put("MainList", new ConfigElement());
					ce.put("DetailList", new ConfigElement());
					ce.put("QueryConditions", new ConfigElement());
					ce.put("QUERYWFSTATUS", new ConfigElement());
					ce.put("EditFormListForLink", new ConfigElement());
					ce.put("EditFormListForVchCode", new ConfigElement());
					ce.put("MainEditFormListForLink", new ConfigElement());
					ce.put("MainEditFormListForVchCode", new ConfigElement());
					ce.put("MenuFunction", new ConfigElement());
					ce.put("ALLFLAG", rs.getString("ALLFLAG"));
					ce.put("DEFAULTROWS", rs.getString("DEFAULTROWS"));
					ce.put("DEFVALUESET", rs.getString("DEFVALUESET"));
					ce.put("DEFQUERY", rs.getString("DEFQUERY"));
					ce.put("ORDERBY", rs.getString("ORDERBY"));
					
					context.setElement(url, ce);
					context.setElement(rs.getString("VOUCHTYPECODE"), ce);
					return ce;
		                 }
	            });
			
		}
		
		return uiConfig;
	}
	
	/**
	 * Fills each link's MainList with one column element per COLID; the query joins T_UICONFIG on
	 * link name, and rows come ordered by link name then ORDERNUM.
	 */
	public List queryMainListConfig(final String year,final String govid) {
		final ConfigContext context = _context;
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		// The unqualified where columns govid and ACCTYEAR work only as long as the joined table
		// does not make them ambiguous to the database; ORDERNUM is left unqualified for the same
		// reason.
		List mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from T_UIMAINLISTSET t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String col = rs.getString("COLID");
				colconfig.put("LINKNAME", url);
				colconfig.put("COLID", col);
				colconfig.put("COLNAME",rs.getString("COLNAME"));
				colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
				colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
				colconfig.put("ISEDIT", rs.getString("ISEDIT"));
				colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
				colconfig.put("TOTALTAG", rs.getString("TOTALTAG"));
				colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
				//initiative添加
				colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
				colconfig.put("PASSIVE", rs.getString("PASSIVE"));
				// The JavaScript snippet is generated before the column is attached, and
				// defineColumn looks up this row's link element in _context, so each LINKNAME here
				// must already have been registered by queryUiConfig.
				defineColumn(colconfig);
				// The element is shared with the voucher-code key, so columns added here are
				// reachable through either key.
				ConfigElement ce = context.getElement(url);
				ConfigElement mainlist= (ConfigElement)ce.get("MainList");
				if (mainlist ==null){
					mainlist = new ConfigElement();
					ce.put("MainList", mainlist);
				}
				
				// Keyed by COLID, so a second row with the same COLID for one link replaces the
				// first.
				mainlist.put(col, colconfig);
				return colconfig;
	                }
           });
		// Same mapping as above against the govid 0 / ACCTYEAR 0 rows; it runs only when the
		// filtered pass found nothing and multi-data-source mode is off.
		if(mainListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			where = " where govid = 0 and ACCTYEAR = 0";
			mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from T_UIMAINLISTSET t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String col = rs.getString("COLID");
					colconfig.put("LINKNAME", url);
					colconfig.put("COLID", col);
					colconfig.put("COLNAME",rs.getString("COLNAME"));
					colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
					colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
					colconfig.put("ISEDIT", rs.getString("ISEDIT"));
					colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
					colconfig.put("TOTALTAG", rs.getString("TOTALTAG"));
					colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
					//initiative添加
					colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
					colconfig.put("PASSIVE", rs.getString("PASSIVE"));
					defineColumn(colconfig);
					ConfigElement ce = context.getElement(url);
					ConfigElement mainlist= (ConfigElement)ce.get("MainList");
					if (mainlist ==null){
						mainlist = new ConfigElement();
						ce.put("MainList", mainlist);
					}
					
					mainlist.put(col, colconfig);
					return colconfig;
		                }
	           });
		}
		return mainListConfig;
	}
	
	/**
	 * Loads first-level detail grid columns: only rows whose detailnum is 1, attached under
	 * DetailList with DETAILNUM copied in and a DEFINECOLUMN snippet built as for main lists.
	 */
	public List queryDetailListConfig(final String year,final String govid){
		
		final ConfigContext context = _context;
		// The detailnum=1 condition stays even in multi-data-source mode, which replaces only the
		// govid/year part of this clause.
		String where = new StringBuilder(" where t.detailnum=1 and t.govid = ").append(govid).append(" and t.ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = " where t.detailnum=1";
		List mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from t_uidetaillistset t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String col = rs.getString("COLID");
				colconfig.put("LINKNAME", url);
				colconfig.put("COLID", col);
				colconfig.put("COLNAME",rs.getString("COLNAME"));
				colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
				colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
				colconfig.put("ISEDIT", rs.getString("ISEDIT"));
				colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
				colconfig.put("DETAILNUM", rs.getString("DETAILNUM"));
				colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
				//initiative添加
				colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
				colconfig.put("PASSIVE", rs.getString("PASSIVE"));
				defineColumn(colconfig);
				ConfigElement ce = context.getElement(url);
				ConfigElement mainlist= (ConfigElement)ce.get("DetailList");
				if (mainlist ==null){
					mainlist = new ConfigElement();
					ce.put("DetailList", mainlist);
				}
				
				mainlist.put(col, colconfig);
				return colconfig;
	                }
           });
		// The fallback mapper below does not copy DETAILNUM, so fallback detail columns lack that
		// key.
		if(mainListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where t.detailnum=1 and t.govid = 0 and t.ACCTYEAR = 0";
			mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from t_uidetaillistset t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String col = rs.getString("COLID"); 
					colconfig.put("LINKNAME", url);
					colconfig.put("COLID", col);
					colconfig.put("COLNAME",rs.getString("COLNAME"));
					colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
					colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
					colconfig.put("ISEDIT", rs.getString("ISEDIT"));
					colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
					colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
					//initiative添加
					colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
					colconfig.put("PASSIVE", rs.getString("PASSIVE"));
					defineColumn(colconfig);
					ConfigElement ce = context.getElement(url);
					ConfigElement mainlist= (ConfigElement)ce.get("DetailList");
					if (mainlist ==null){
						mainlist = new ConfigElement();
						ce.put("DetailList", mainlist);
					}
					
					mainlist.put(col, colconfig);
					return colconfig;
		                }
	           });
		}
		return mainListConfig;
	}
	/**
	 * Counterpart of queryDetailListConfig for every other detail level: rows whose detailnum is
	 * not 1 go under SecDetailList, which queryUiConfig does not pre-create.
	 */
	public List querySecDetailListConfig(final String year,final String govid){
		
		final ConfigContext context = _context;
		String where = new StringBuilder(" where t.detailnum<>1 and t.govid = ").append(govid).append(" and t.ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = " where t.detailnum<>1";
		List mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from t_uidetaillistset t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String col = rs.getString("COLID");
				colconfig.put("LINKNAME", url);
				colconfig.put("COLID", col);
				colconfig.put("COLNAME",rs.getString("COLNAME"));
				colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
				colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
				colconfig.put("ISEDIT", rs.getString("ISEDIT"));
				colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
				colconfig.put("DETAILNUM", rs.getString("DETAILNUM"));
				colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
				//initiative添加
				colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
				colconfig.put("PASSIVE", rs.getString("PASSIVE"));
				defineColumn(colconfig);
				ConfigElement ce = context.getElement(url);
				// Columns from all non-first detail levels share one SecDetailList per link keyed
				// by COLID, so the same COLID on two levels keeps only the later row; DETAILNUM
				// stays in each column element to tell levels apart.
				ConfigElement mainlist= (ConfigElement)ce.get("SecDetailList");
				if (mainlist ==null){
					mainlist = new ConfigElement();
					ce.put("SecDetailList", mainlist);
				}
				
				mainlist.put(col, colconfig);
				return colconfig;
	                }
           });
		if(mainListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where t.detailnum<>1 and t.govid = 0 and t.ACCTYEAR = 0";
			mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,ta.amtflag from t_uidetaillistset t left join T_UICONFIG ta on t.linkname=ta.linkname ").append(where).append(" order by t.LINKNAME,ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String col = rs.getString("COLID"); 
					colconfig.put("LINKNAME", url);
					colconfig.put("COLID", col);
					colconfig.put("COLNAME",rs.getString("COLNAME"));
					colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
					colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
					colconfig.put("ISEDIT", rs.getString("ISEDIT"));
					colconfig.put("ISSOURCE", rs.getString("ISSOURCE"));
					colconfig.put("DETAILNUM", rs.getString("DETAILNUM"));
					colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
					//initiative添加
					colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
					colconfig.put("PASSIVE", rs.getString("PASSIVE"));
					defineColumn(colconfig);
					ConfigElement ce = context.getElement(url);
					ConfigElement mainlist= (ConfigElement)ce.get("SecDetailList");
					if (mainlist ==null){
						mainlist = new ConfigElement();
						ce.put("SecDetailList", mainlist);
					}
					
					mainlist.put(col, colconfig);
					return colconfig;
		                }
	           });
		}
		return mainListConfig;
	}
	
	/**
	 * Unlike its siblings this loader ignores year and govid, applies no fallback and reads only
	 * rows with isvisiable=1, ordered by link, tab page type and order number.
	 */
	public List queryTabpageConfig(final String year,final String govid){
		final ConfigContext context = _context;
		return this.getJdbcTemplate().query("select t.*  from T_UITABPAGE t where t.isvisiable=1 order by t.LINKNAME,TABPAGETYPE,ORDERNUM", new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String name = rs.getString("TABNAME");
				String url = rs.getString("LINKNAME");
				
				colconfig.put("LINKNAME", url);
				colconfig.put("TABPAGETYPE", rs.getString("TABPAGETYPE"));
				colconfig.put("TABNAME", name);
				colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
				colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
				
				colconfig.put("TABINDEX", rs.getString("TABINDEX"));
				colconfig.put("SQLTEXT", rs.getString("SQLTEXT"));
				
				ConfigElement ce = context.getElement(url);
				ConfigElement mainlist= (ConfigElement)ce.get("TABPAGECONFIG");
				if (mainlist ==null){
					mainlist = new ConfigElement();
					ce.put("TABPAGECONFIG", mainlist);
				}
				// Tabs are keyed by TABNAME within a link, so two rows with the same name under
				// one link, even of different TABPAGETYPE, keep only the later one.
				mainlist.put(name, colconfig);
				return colconfig;
				
	                }
		
});
	}
	
	/**
	 * Loads query-condition fields per link under QueryConditions, each with its default value
	 * taken from T_UIDEFAULTCONDITION through a scalar subquery.
	 */
	public List queryConditionListConfig(final String year,final String govid) {
		final ConfigContext context = _context;
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		// The scalar subquery must yield at most one ITEMVALUE per link name and column id, or the
		// database rejects the statement; with no match DV is null and DEFAULTVAL is stored as
		// null.
		List mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select t.*,(select tt.itemvalue from T_UIDEFAULTCONDITION tt where t.linkname=tt.linkname and t.colid=tt.colid) as dv from T_UICONDITIONLISTSET t ").append(where).append(" order by LINKNAME,ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String col = rs.getString("COLID");
				colconfig.put("LINKNAME", url);
				colconfig.put("COLID", col);
				colconfig.put("COLNAME",rs.getString("COLNAME"));
				colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
				colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
				colconfig.put("TYPE", rs.getString("TYPE"));
				colconfig.put("FUNCTION", rs.getString("FUNCTION"));
				colconfig.put("DEFAULTVAL", rs.getString("DV"));
				// getInt returns 0 for a SQL NULL, so a missing ISREQUIRED is stored as Integer 0
				// rather than null.
				colconfig.put("ISREQUIRED", new Integer(rs.getInt("ISREQUIRED")));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));
				colconfig.put("FILTERFIELD", rs.getString("FILTERFIELD"));
				colconfig.put("INPUTRULE", rs.getString("INPUTRULE"));
				colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
				colconfig.put("BELONGTYPE", rs.getString("BELONGTYPE"));
				ConfigElement ce = context.getElement(url);
				ConfigElement conditions= (ConfigElement)ce.get("QueryConditions");
				if (conditions==null){
					conditions = new ConfigElement();
					ce.put("QueryConditions", conditions);
				}
				conditions.put(col, colconfig);
				return colconfig;
	                }
           });
		if(mainListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			// The fallback reads T_UICONDITIONLISTSET alone and takes DEFAULTVAL from its own
			// column instead of the subquery, and it stores no FILTERFIELD or INPUTRULE.
			mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UICONDITIONLISTSET ").append(where).append(" order by LINKNAME,ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String col = rs.getString("COLID");
					colconfig.put("LINKNAME", url);
					colconfig.put("COLID", col);
					colconfig.put("COLNAME",rs.getString("COLNAME"));
					colconfig.put("ORDERNUM",rs.getString("ORDERNUM"));
					colconfig.put("ISVISIBLE", rs.getString("ISVISIBLE"));
					colconfig.put("TYPE", rs.getString("TYPE"));
					colconfig.put("FUNCTION", rs.getString("FUNCTION"));
					colconfig.put("DEFAULTVAL", rs.getString("DEFAULTVAL"));
					colconfig.put("ISREQUIRED", new Integer(rs.getInt("ISREQUIRED")));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));
					colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
					colconfig.put("BELONGTYPE", rs.getString("BELONGTYPE"));
					ConfigElement ce = context.getElement(url);
					ConfigElement conditions= (ConfigElement)ce.get("QueryConditions");
					if (conditions==null){
						conditions = new ConfigElement();
						ce.put("QueryConditions", conditions);
					}
					conditions.put(col, colconfig);
					return colconfig;
		                }
	           });
		}
		return mainListConfig;
	}
	/**
	 * Loads T_UIDEFAULTCONDITION rows under each link's DefaultQueryConditions, created on the
	 * first row for that link, keyed by COLID with ITEMID and ITEMVALUE.
	 */
	public List queryDefaultConditionListConfig(final String year,final String govid) {
		final ConfigContext context = _context;
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIDEFAULTCONDITION ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String col = rs.getString("COLID");
				colconfig.put("LINKNAME", url);
				colconfig.put("COLID", col);
				colconfig.put("ITEMID",rs.getString("ITEMID"));			
				colconfig.put("ITEMVALUE",rs.getString("ITEMVALUE"));
				
				ConfigElement ce = context.getElement(url);
				ConfigElement conditions= (ConfigElement)ce.get("DefaultQueryConditions");
				if (conditions==null){
					conditions = new ConfigElement();
					ce.put("DefaultQueryConditions", conditions);
				}
				// A second row for the same link and COLID replaces the first.
				conditions.put(col, colconfig);
				return colconfig;
	                }
           });
		if(mainListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			mainListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIDEFAULTCONDITION ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String col = rs.getString("COLID");
					colconfig.put("LINKNAME", url);
					colconfig.put("COLID", col);
					colconfig.put("ITEMID",rs.getString("ITEMID"));
					colconfig.put("ITEMVALUE",rs.getString("ITEMVALUE"));
					
					ConfigElement ce = context.getElement(url);
					ConfigElement conditions= (ConfigElement)ce.get("DefaultQueryConditions");
					if (conditions==null){
						conditions = new ConfigElement();
						ce.put("DefaultQueryConditions", conditions);
					}
					conditions.put(col, colconfig);
					return colconfig;
		                }
	           });
		}
		return mainListConfig;
	}
	
	/**
	 * Builds, for each link in the workflow context, the list of step ids allowed for it; the
	 * returned list holds small LINKNAME/STEPID elements, one per row.
	 */
	private List queryWfstepset(final String year,final String govid) {
		final ConfigContext wfcontext = _wfcontext;
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIWFSTEPSET ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				ConfigElement stepconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String stepid = rs.getString("STEPID");
				ConfigElement ce = wfcontext.getElement(url);
				// The list is created on the first row for a link and appended to afterwards, so
				// duplicate STEPID rows appear twice and order follows the database order within a
				// link.
				List stepidlist = (List)ce.get("stepidlist");
				if (stepidlist==null){
					stepidlist = new ArrayList();
					ce.put("stepidlist", stepidlist);
				}
				stepidlist.add(stepid);
				stepconfig.put("LINKNAME", url);
				stepconfig.put("STEPID", stepid);
				return stepconfig;
	                }
           });
		if(stepidListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIWFSTEPSET ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					ConfigElement stepconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String stepid = rs.getString("STEPID");
					ConfigElement ce = wfcontext.getElement(url);
					List stepidlist = (List)ce.get("stepidlist");
					if (stepidlist==null){
						stepidlist = new ArrayList();
						ce.put("stepidlist", stepidlist);
					}
					stepidlist.add(stepid);
					stepconfig.put("LINKNAME", url);
					stepconfig.put("STEPID", stepid);
					return stepconfig;
		                }
	           });
		}
		return stepidListConfig;
	}
	/**
	 * Attaches workflow statuses to the main UI context rather than the workflow context, under
	 * the QUERYWFSTATUS placeholder that queryUiConfig created.
	 */
	private List queryWfstatusSet(final String year,final String govid) {
		final ConfigContext wfcontext = _context;
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List statusListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from t_uiwfstatusset ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				ConfigElement statuspconfig = new ConfigElement();
				String url = rs.getString("LINKNAME");
				String status = rs.getString("STATUS");
				ConfigElement ce = wfcontext.getElement(url);
				statuspconfig.put("LINKNAME", url);
				statuspconfig.put("STATUS", status);
				ConfigElement conditions= (ConfigElement)ce.get("QUERYWFSTATUS");
				if (conditions==null){
					conditions = new ConfigElement();
					ce.put("QUERYWFSTATUS", conditions);
				}
				// Keyed by STATUS, so repeated rows for the same status collapse to one entry per
				// link.
				conditions.put(status, statuspconfig);
				return statuspconfig;
	                }
           });
		if(statusListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			 statusListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from t_uiwfstatusset ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					ConfigElement statuspconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					String status = rs.getString("STATUS");
					ConfigElement ce = wfcontext.getElement(url);
					statuspconfig.put("LINKNAME", url);
					statuspconfig.put("STATUS", status);
					ConfigElement conditions= (ConfigElement)ce.get("QUERYWFSTATUS");
					if (conditions==null){
						conditions = new ConfigElement();
						ce.put("QUERYWFSTATUS", conditions);
					}
					conditions.put(status, statuspconfig);
					return statuspconfig;
		                }
	           });
		}
		return statusListConfig;
	}
	
	/**
	 * Loads T_UIINPUT rows into the input-rule context, storing each row's SHOWRULE and INPUTRULE
	 * as parsed function/parameter trees; both patterns are compiled once per call and shared by
	 * the main and fallback mappers.
	 */
	private List queryInputConfig(final String year,final String govid){
		final ConfigContext inputrulecontext = _inputrulecontext;
		// Matches one function name, optionally followed by parenthesized key=value pairs; for
		// "show(level=2,src=dept)" group 1 is "show" and group 2 is "level=2,src=dept".
		final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
		// Splits a parameter list into pairs, so "level=2,src=dept" yields level→2 and src→dept;
		// keys and values must be letters, digits or underscores, and whitespace around the equals
		// sign is allowed.
		final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
		String where = new StringBuilder(" where govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIINPUT ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				String url = rs.getString("LINKNAME");
				ConfigElement config = inputrulecontext.getElement(url);
				ConfigElement ce = new ConfigElement();
				ce.put("LINKNAME", rs.getString("LINKNAME"));
				ce.put("LINKLIST", rs.getString("LINKLIST"));
				ce.put("LINKDATATYPE", rs.getString("LINKDATATYPE"));
				ce.put("TYPE", rs.getString("TYPE"));
				ce.put("SHOWRULE", matcherInputRule(rs.getString("SHOWRULE")));
				ce.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
				ce.put("TITLE", rs.getString("TITLE"));
				ce.put("ID", rs.getString("ID"));
				
				// Rows are keyed by their ID string within the link's element, so two rows with
				// the same ID under one link keep the later one.
				config.put(ce.get("ID"), ce);
				
				
				return ce;
			}
			
			//功能名（参数名=参数值,参数名=参数值） 规则
			private ConfigElement matcherInputRule(String rules){
				if(rules == null) return null;
				Matcher m = funcPattern.matcher(rules);
				ConfigElement cf = new ConfigElement();
				while(m.find()){
					ConfigElement cp = new ConfigElement();
					String func = m.group(1);
					String params = m.group(2);
					if(params != null){
						Matcher m1 = paramPattern.matcher(params);
						while(m1.find()){
							cp.put(m1.group(1), m1.group(2));
						}
					}
					cf.put(func, cp);
				}
				return cf;
			}
				
		});
		if(stepidListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIINPUT ").append(where).append(" order by LINKNAME").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					// Re-reads the static field for every row; since loadAllConfig does not
					// replace _inputrulecontext while loaders run, this is the same context the
					// first pass used.
					final ConfigContext inputrulecontext = _inputrulecontext;
					String url = rs.getString("LINKNAME");
					ConfigElement config = inputrulecontext.getElement(url);
					ConfigElement ce = new ConfigElement();
					ce.put("LINKNAME", rs.getString("LINKNAME"));
					ce.put("LINKLIST", rs.getString("LINKLIST"));
					ce.put("LINKDATATYPE", rs.getString("LINKDATATYPE"));
					ce.put("TYPE", rs.getString("TYPE"));
					ce.put("SHOWRULE", matcherInputRule(rs.getString("SHOWRULE")));
					ce.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
					ce.put("TITLE", rs.getString("TITLE"));
					ce.put("ID", rs.getString("ID"));
					
					config.put(ce.get("ID"), ce);
					
					
					return ce;
				}
				
				//功能名（参数名=参数值,参数名=参数值） 规则
				private ConfigElement matcherInputRule(String rules){
					if(rules == null) return null;
					Matcher m = funcPattern.matcher(rules);
					ConfigElement cf = new ConfigElement();
					while(m.find()){
						ConfigElement cp = new ConfigElement();
						String func = m.group(1);
						String params = m.group(2);
						if(params != null){
							Matcher m1 = paramPattern.matcher(params);
							while(m1.find()){
								cp.put(m1.group(1), m1.group(2));
							}
						}
						cf.put(func, cp);
					}
					return cf;
				}
					
			});
		}
		return stepidListConfig;
	}
	
	/**
	 * Loads visible T_UIEDITFORM fields, ordered by GROUPID then ORDERNUM, and attaches each
	 * either to its link's EditFormListForLink or, when it has no link, to its voucher type's
	 * EditFormListForVchCode, keyed by DBCOLUMNNAME.
	 */
	private List editFormConfig(final String year,final String govid) {
		final ConfigContext context = _context;
		final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
		final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
		// Begins with " and" because the base statement already has a WHERE on ISVISIABLE.
		String where = new StringBuilder(" and govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIEDITFORM where ISVISIABLE ='1' ").append(where).append(" order by GROUPID,ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				String url = rs.getString("LINKNAME");
				String vchcode = rs.getString("VCHCODE");
				String col = rs.getString("DBCOLUMNNAME");
				ConfigElement colconfig = new ConfigElement();
				colconfig.put("ITEMID", rs.getString("ITEMID"));
				colconfig.put("VCHCODE", vchcode);
				colconfig.put("ITEMTYPE", rs.getString("ITEMTYPE"));
				colconfig.put("ELEMENTNAME", rs.getString("ELEMENTNAME"));
				colconfig.put("ISMONEY", rs.getString("ISMONEY"));
				colconfig.put("DBCOLUMNNAME", col);
				colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
				// SHOWLEVEL and INPUTRULE are stored as parsed trees, while SHOWLEVELCONFIG and
				// the other columns are stored as raw strings.
				colconfig.put("SHOWLEVEL", matcherInputRule(rs.getString("SHOWLEVEL")));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
				colconfig.put("FROMSOURCE", rs.getString("FROMSOURCE"));
				colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
				colconfig.put("REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT"));
				colconfig.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
				colconfig.put("MODIFIABLE",  rs.getString("MODIFIABLE"));
				
				colconfig.put("ADDMODIFIABLE", rs.getString("ADDMODIFIABLE"));
				colconfig.put("ADDVISIABLE", rs.getString("ADDVISIABLE"));
				colconfig.put("UPDMODIFIABLE", rs.getString("UPDMODIFIABLE"));
				colconfig.put("UPDVISIABLE", rs.getString("UPDVISIABLE"));
				colconfig.put("AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE"));
				colconfig.put("AUDITVISIABLE", rs.getString("AUDITVISIABLE"));
				
				colconfig.put("ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE"));
				colconfig.put("ONKEYUP", rs.getString("ONKEYUP"));
				colconfig.put("ONATTRIBUTE", rs.getString("ONATTRIBUTE"));
				colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
				colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
				colconfig.put("EXPRESSIONS", rs.getString("EXPRESSIONS"));
				colconfig.put("GOVID", rs.getString("GOVID"));
				colconfig.put("ACCTYEAR", rs.getString("ACCTYEAR"));
				colconfig.put("SRCELEMENT", rs.getString("SRCELEMENT"));
				
				colconfig.put("LINKNAME", url);
				colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));  
				colconfig.put("CHEKINPUTSTR", rs.getString("CHEKINPUTSTR")
				);
				colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
				colconfig.put("MAXLENGTH", rs.getString("MAXLENGTH"));
				colconfig.put("COLSPANNUM", rs.getString("COLSPANNUM"));
				colconfig.put("CLEARJSFUNCTION",rs.getString("CLEARJSFUNCTION"));
				 colconfig.put("ISADDPROGAM",rs.getString("ISADDPROGAM"));
				 colconfig.put("REPEATPROGRAM",rs.getString("REPEATPROGRAM"));
				 colconfig.put("ISNEGATIVE", rs.getString("ISNEGATIVE"));
				 colconfig.put("GROUPID", rs.getString("GROUPID"));
				 colconfig.put("PROGAMADDELEMENT", rs.getString("PROGAMADDELEMENT"));
				 colconfig.put("INPUTSTYLE", rs.getString("INPUTSTYLE"));
				 colconfig.put("TEXTAREAROWS", rs.getString("TEXTAREAROWS"));
				 colconfig.put("ELEMENTVALUE", rs.getString("ELEMENTVALUE"));
				// Any non-empty link name wins: such a row goes only to the link list, even when
				// VCHCODE is also set.
				if (url!=null && !"".equals(url)) {
					ConfigElement configUrl = context.getElement(url);
					ConfigElement EditFormListForLink = (ConfigElement)configUrl.get("EditFormListForLink");
					if (EditFormListForLink==null){
						EditFormListForLink = new ConfigElement();
						configUrl.put("EditFormListForLink", EditFormListForLink);
					}
					EditFormListForLink.put(col, colconfig);
				}
				
				
				// Requires LINKNAME to be SQL NULL, so a row whose LINKNAME is an empty string and
				// whose VCHCODE is set lands in neither list and appears only in the returned
				// list; the voucher code must have been registered by queryUiConfig.
				if (vchcode!=null && !"".equals(vchcode) && url==null) {
					ConfigElement config = context.getElement(vchcode);
					ConfigElement EditFormListForVchCode = (ConfigElement)config.get("EditFormListForVchCode");
					if (EditFormListForVchCode==null){
						EditFormListForVchCode = new ConfigElement();
						config.put("EditFormListForVchCode", EditFormListForVchCode);
					}
					EditFormListForVchCode.put(col, colconfig);
				}
				
				
				return colconfig;
			}
			
			
			
			
			// Same parser as in queryInputConfig: function name to its own parameter element, null
			// in gives null out.
			private ConfigElement matcherInputRule(String rules){
				if(rules == null) return null;
				Matcher m = funcPattern.matcher(rules);
				ConfigElement cf = new ConfigElement();
				while(m.find()){
					ConfigElement cp = new ConfigElement();
					String func = m.group(1);
					String params = m.group(2);
					if(params != null){
						Matcher m1 = paramPattern.matcher(params);
						while(m1.find()){
							cp.put(m1.group(1), m1.group(2));
						}
					}
					cf.put(func, cp);
				}
				return cf;
			}
				
		});
		MultiDataSource.getCurrentDSName();
		// The fallback repeats the mapping for the govid 0 / ACCTYEAR 0 rows and runs only when
		// the filtered pass found nothing outside multi-data-source mode.
		if(stepidListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			where = " and govid = 0 and ACCTYEAR =0";
			stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIEDITFORM where ISVISIABLE ='1' ").append(where).append(" order by GROUPID,ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					String url = rs.getString("LINKNAME");
					String vchcode = rs.getString("VCHCODE");
					String col = rs.getString("DBCOLUMNNAME");
					ConfigElement colconfig = new ConfigElement();
					colconfig.put("ITEMID", rs.getString("ITEMID"));
					colconfig.put("VCHCODE", vchcode);
					colconfig.put("ITEMTYPE", rs.getString("ITEMTYPE"));
					colconfig.put("ELEMENTNAME", rs.getString("ELEMENTNAME"));
					colconfig.put("ISMONEY", rs.getString("ISMONEY"));
					colconfig.put("DBCOLUMNNAME", col);
					colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
					colconfig.put("SHOWLEVEL", matcherInputRule(rs.getString("SHOWLEVEL")));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
					colconfig.put("FROMSOURCE", rs.getString("FROMSOURCE"));
					colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
					colconfig.put("REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT"));
					colconfig.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
					colconfig.put("MODIFIABLE",  rs.getString("MODIFIABLE"));
					colconfig.put("ADDMODIFIABLE", rs.getString("ADDMODIFIABLE"));
					colconfig.put("ADDVISIABLE", rs.getString("ADDVISIABLE"));
					colconfig.put("UPDMODIFIABLE", rs.getString("UPDMODIFIABLE"));
					colconfig.put("UPDVISIABLE", rs.getString("UPDVISIABLE"));
					colconfig.put("AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE"));
					colconfig.put("AUDITVISIABLE", rs.getString("AUDITVISIABLE"));
					colconfig.put("ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE"));
					colconfig.put("ONKEYUP", rs.getString("ONKEYUP"));
					colconfig.put("ONATTRIBUTE", rs.getString("ONATTRIBUTE"));
					colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
					colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
					colconfig.put("EXPRESSIONS", rs.getString("EXPRESSIONS"));
					colconfig.put("GOVID", rs.getString("GOVID"));
					colconfig.put("ACCTYEAR", rs.getString("ACCTYEAR"));
					colconfig.put("SRCELEMENT", rs.getString("SRCELEMENT"));
					colconfig.put("LINKNAME", url);
					colconfig.put("ELEMENTFILTER", rs.getString("ELEMENTFILTER"));  
					colconfig.put("CHEKINPUTSTR", rs.getString("CHEKINPUTSTR")
					);
					colconfig.put("INITIATIVE", rs.getString("INITIATIVE"));
					colconfig.put("MAXLENGTH", rs.getString("MAXLENGTH"));
					colconfig.put("COLSPANNUM", rs.getString("COLSPANNUM"));
					colconfig.put("CLEARJSFUNCTION",rs.getString("CLEARJSFUNCTION"));
					 colconfig.put("ISADDPROGAM",rs.getString("ISADDPROGAM"));
					 colconfig.put("REPEATPROGRAM",rs.getString("REPEATPROGRAM"));
					 colconfig.put("ISNEGATIVE", rs.getString("ISNEGATIVE"));
					 colconfig.put("GROUPID", rs.getString("GROUPID"));
					 colconfig.put("PROGAMADDELEMENT", rs.getString("PROGAMADDELEMENT"));
					 colconfig.put("INPUTSTYLE", rs.getString("INPUTSTYLE"));
					 colconfig.put("TEXTAREAROWS", rs.getString("TEXTAREAROWS"));
					 colconfig.put("ELEMENTVALUE", rs.getString("ELEMENTVALUE"));
					if (url!=null && !"".equals(url)) {
						ConfigElement configUrl = context.getElement(url);
						ConfigElement EditFormListForLink = (ConfigElement)configUrl.get("EditFormListForLink");
						if (EditFormListForLink==null){
							EditFormListForLink = new ConfigElement();
							configUrl.put("EditFormListForLink", EditFormListForLink);
						}
						EditFormListForLink.put(col, colconfig);
					}
					
					
					if (vchcode!=null && !"".equals(vchcode) && url==null) {
						ConfigElement config = context.getElement(vchcode);
						ConfigElement EditFormListForVchCode = (ConfigElement)config.get("EditFormListForVchCode");
						if (EditFormListForVchCode==null){
							EditFormListForVchCode = new ConfigElement();
							config.put("EditFormListForVchCode", EditFormListForVchCode);
						}
						EditFormListForVchCode.put(col, colconfig);
					}
					
					
					return colconfig;
				}
				
				private ConfigElement matcherInputRule(String rules){
					if(rules == null) return null;
					Matcher m = funcPattern.matcher(rules);
					ConfigElement cf = new ConfigElement();
					while(m.find()){
						ConfigElement cp = new ConfigElement();
						String func = m.group(1);
						String params = m.group(2);
						if(params != null){
							Matcher m1 = paramPattern.matcher(params);
							while(m1.find()){
								cp.put(m1.group(1), m1.group(2));
							}
						}
						cf.put(func, cp);
					}
					return cf;
				}
					
			});
		}
		return stepidListConfig;
	}
	
	/**
	 * Same routing as editFormConfig but for T_UIMAINEDITFORM, with a smaller column set, ordering
	 * by ORDERNUM alone, and the MainEditFormListForLink / MainEditFormListForVchCode
	 * sub-elements.
	 */
	private List mainEditFormConfig(final String year,final String govid) {
		final ConfigContext context = _context;
		final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
		final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
		String where = new StringBuilder(" and govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		// ORDERNUM order matters because the fields are put into the sub-element in row order;
		// whether that order is kept depends on ConfigElement.
		List stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIMAINEDITFORM where ISVISIABLE ='1' ").append(where).append(" order by ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				String url = rs.getString("LINKNAME");
				String vchcode = rs.getString("VCHCODE");
				String col = rs.getString("DBCOLUMNNAME");
				ConfigElement colconfig = new ConfigElement();
				colconfig.put("ITEMID", rs.getString("ITEMID"));
				colconfig.put("VCHCODE", vchcode);
				colconfig.put("ITEMTYPE", rs.getString("ITEMTYPE"));
				colconfig.put("ELEMENTNAME", rs.getString("ELEMENTNAME"));
				colconfig.put("ISMONEY", rs.getString("ISMONEY"));
				colconfig.put("DBCOLUMNNAME", col);
				colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
				colconfig.put("SHOWLEVEL", matcherInputRule(rs.getString("SHOWLEVEL")));
				colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
				colconfig.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
				colconfig.put("FROMSOURCE", rs.getString("FROMSOURCE"));
				colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
				colconfig.put("REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT"));
				colconfig.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
				colconfig.put("MODIFIABLE",  rs.getString("MODIFIABLE"));
				colconfig.put("ADDMODIFIABLE", rs.getString("ADDMODIFIABLE"));
				colconfig.put("ADDVISIABLE", rs.getString("ADDVISIABLE"));
				colconfig.put("UPDMODIFIABLE", rs.getString("UPDMODIFIABLE"));
				colconfig.put("UPDVISIABLE", rs.getString("UPDVISIABLE"));
				colconfig.put("AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE"));
				colconfig.put("AUDITVISIABLE", rs.getString("AUDITVISIABLE"));
				colconfig.put("ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE"));
				colconfig.put("ONKEYUP", rs.getString("ONKEYUP"));
				colconfig.put("ONATTRIBUTE", rs.getString("ONATTRIBUTE"));
				colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
				colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
				colconfig.put("EXPRESSIONS", rs.getString("EXPRESSIONS"));
				colconfig.put("GOVID", rs.getString("GOVID"));
				colconfig.put("ACCTYEAR", rs.getString("ACCTYEAR"));
				colconfig.put("SRCELEMENT", rs.getString("SRCELEMENT"));
				colconfig.put("COLSPANNUM", rs.getString("COLSPANNUM"));
				colconfig.put("LINKNAME", url);
				// Link rows and voucher-code rows are routed exactly as in editFormConfig,
				// including the empty-string LINKNAME case that reaches neither list.
				if (url!=null && !"".equals(url)) {
					ConfigElement configUrl = context.getElement(url);
					ConfigElement EditFormListForLink = (ConfigElement)configUrl.get("MainEditFormListForLink");
					if (EditFormListForLink==null){
						EditFormListForLink = new ConfigElement();
						configUrl.put("MainEditFormListForLink", EditFormListForLink);
					}
					EditFormListForLink.put(col, colconfig);
				}
				
				
				if (vchcode!=null && !"".equals(vchcode) && url==null) {
					ConfigElement config = context.getElement(vchcode);
					ConfigElement EditFormListForVchCode = (ConfigElement)config.get("MainEditFormListForVchCode");
					if (EditFormListForVchCode==null){
						EditFormListForVchCode = new ConfigElement();
						config.put("MainEditFormListForVchCode", EditFormListForVchCode);
					}
					EditFormListForVchCode.put(col, colconfig);
				}
				
				
				return colconfig;
			}
			
			
			
			
			private ConfigElement matcherInputRule(String rules){
				if(rules == null) return null;
				Matcher m = funcPattern.matcher(rules);
				ConfigElement cf = new ConfigElement();
				while(m.find()){
					ConfigElement cp = new ConfigElement();
					String func = m.group(1);
					String params = m.group(2);
					if(params != null){
						Matcher m1 = paramPattern.matcher(params);
						while(m1.find()){
							cp.put(m1.group(1), m1.group(2));
						}
					}
					cf.put(func, cp);
				}
				return cf;
			}
				
		});
		MultiDataSource.getCurrentDSName();
		// Fallback over the govid 0 / ACCTYEAR 0 rows, with the same mapping and routing.
		if(stepidListConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			where = " and govid = 0 and ACCTYEAR =0";
			stepidListConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIMAINEDITFORM where ISVISIABLE ='1' ").append(where).append(" order by ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					String url = rs.getString("LINKNAME");
					String vchcode = rs.getString("VCHCODE");
					String col = rs.getString("DBCOLUMNNAME");
					ConfigElement colconfig = new ConfigElement();
					colconfig.put("ITEMID", rs.getString("ITEMID"));
					colconfig.put("VCHCODE", vchcode);
					colconfig.put("ITEMTYPE", rs.getString("ITEMTYPE"));
					colconfig.put("ELEMENTNAME", rs.getString("ELEMENTNAME"));
					colconfig.put("ISMONEY", rs.getString("ISMONEY"));
					colconfig.put("DBCOLUMNNAME", col);
					colconfig.put("ISVISIABLE", rs.getString("ISVISIABLE"));
					colconfig.put("SHOWLEVEL", matcherInputRule(rs.getString("SHOWLEVEL")));
					colconfig.put("SHOWLEVELCONFIG", rs.getString("SHOWLEVELCONFIG"));
					colconfig.put("INPUTRULE", matcherInputRule(rs.getString("INPUTRULE")));
					colconfig.put("FROMSOURCE", rs.getString("FROMSOURCE"));
					colconfig.put("REQUIREMENT", rs.getString("REQUIREMENT"));
					colconfig.put("REQUIREMENTCOMMENT", rs.getString("REQUIREMENTCOMMENT"));
					colconfig.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
					colconfig.put("MODIFIABLE",  rs.getString("MODIFIABLE"));
					colconfig.put("ADDMODIFIABLE", rs.getString("ADDMODIFIABLE"));
					colconfig.put("ADDVISIABLE", rs.getString("ADDVISIABLE"));
					colconfig.put("UPDMODIFIABLE", rs.getString("UPDMODIFIABLE"));
					colconfig.put("UPDVISIABLE", rs.getString("UPDVISIABLE"));
					colconfig.put("AUDITMODIFIABLE", rs.getString("AUDITMODIFIABLE"));
					colconfig.put("AUDITVISIABLE", rs.getString("AUDITVISIABLE"));
					colconfig.put("ONPROPERTYCHANGE", rs.getString("ONPROPERTYCHANGE"));
					colconfig.put("ONKEYUP", rs.getString("ONKEYUP"));
					colconfig.put("ONATTRIBUTE", rs.getString("ONATTRIBUTE"));
					colconfig.put("ORDERNUM", rs.getString("ORDERNUM"));
					colconfig.put("JSFUNCTION", rs.getString("JSFUNCTION"));
					colconfig.put("EXPRESSIONS", rs.getString("EXPRESSIONS"));
					colconfig.put("GOVID", rs.getString("GOVID"));
					colconfig.put("ACCTYEAR", rs.getString("ACCTYEAR"));
					colconfig.put("SRCELEMENT", rs.getString("SRCELEMENT"));
					colconfig.put("COLSPANNUM", rs.getString("COLSPANNUM"));if("/fasp/gl/bc/*".equals(url)){
						System.out.println(rs.getString("COLSPANNUM"));
					}
					colconfig.put("LINKNAME", url);
					if (url!=null && !"".equals(url)) {
						ConfigElement configUrl = context.getElement(url);
						ConfigElement EditFormListForLink = (ConfigElement)configUrl.get("MainEditFormListForLink");
						if (EditFormListForLink==null){
							EditFormListForLink = new ConfigElement();
							configUrl.put("MainEditFormListForLink", EditFormListForLink);
						}
						EditFormListForLink.put(col, colconfig);
					}
					
					
					if (vchcode!=null && !"".equals(vchcode) && url==null) {
						ConfigElement config = context.getElement(vchcode);
						ConfigElement EditFormListForVchCode = (ConfigElement)config.get("MainEditFormListForVchCode");
						if (EditFormListForVchCode==null){
							EditFormListForVchCode = new ConfigElement();
							config.put("MainEditFormListForVchCode", EditFormListForVchCode);
						}
						EditFormListForVchCode.put(col, colconfig);
					}
					
					
					return colconfig;
				}
				
				
				
				
				private ConfigElement matcherInputRule(String rules){
					if(rules == null) return null;
					Matcher m = funcPattern.matcher(rules);
					ConfigElement cf = new ConfigElement();
					while(m.find()){
						ConfigElement cp = new ConfigElement();
						String func = m.group(1);
						String params = m.group(2);
						if(params != null){
							Matcher m1 = paramPattern.matcher(params);
							while(m1.find()){
								cp.put(m1.group(1), m1.group(2));
							}
						}
						cf.put(func, cp);
					}
					return cf;
				}
					
			});
		}
		return stepidListConfig;
	}
	
		
	/**
	 * Loads visible T_UIFUNCTION menu entries per link under MenuFunction, keyed by ITEMID,
	 * ordered by ORDERNUM.
	 */
	public List queryMenuFunction(final String year,final String govid){
		
		final ConfigContext context = _context;
		// Starts with " and" since the statement already has WHERE ISVISIBLE=1.
		String where = new StringBuilder(" and govid = ").append(govid).append(" and ACCTYEAR = ").append(year).toString();
		if(gov.calridor.fasp.Globals.isMultiDataSourceDeployMode())
			where = "";
		List MenuFunctionConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIFUNCTION WHERE ISVISIBLE=1 ").append(where).append(" order by ORDERNUM").toString(), new RowMapper(){
			public Object mapRow(ResultSet rs,int rowid) throws SQLException{
				ConfigElement colconfig = new ConfigElement();
				String url = rs.getString("LINKNAME"); 
				colconfig.put("LINKNAME", url);
				colconfig.put("NAME", rs.getString("NAME"));
				colconfig.put("NAMETHML", rs.getString("NAMETHML"));
				colconfig.put("ITEMID",rs.getString("ITEMID"));
				colconfig.put("JS",rs.getString("JS"));
				colconfig.put("SCOPE",rs.getString("SCOPE"));
				ConfigElement ce = context.getElement(url);
				ConfigElement MenuFunction= (ConfigElement)ce.get("MenuFunction");
				if (MenuFunction==null){
					MenuFunction = new ConfigElement();
					ce.put("MenuFunction", MenuFunction);
				}
				
				// A second row with the same ITEMID under one link replaces the first.
				MenuFunction.put(rs.getString("ITEMID"), colconfig);
				return colconfig;
	                }
           });
		if(MenuFunctionConfig.size() == 0 && !gov.calridor.fasp.Globals.isMultiDataSourceDeployMode()) { 
			 where = " where govid = 0 and ACCTYEAR = 0";
			// Here the fallback supplies its own WHERE and appends the visibility test after it,
			// so the statement stays valid.
			MenuFunctionConfig = this.getJdbcTemplate().query(new StringBuilder("select * from T_UIFUNCTION ").append(where).append(" AND ISVISIBLE=1 order by ORDERNUM").toString(), new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					
					ConfigElement colconfig = new ConfigElement();
					String url = rs.getString("LINKNAME");
					colconfig.put("LINKNAME", url);
					colconfig.put("NAME", rs.getString("NAME"));
					colconfig.put("NAMETHML", rs.getString("NAMETHML"));
					colconfig.put("ITEMID",rs.getString("ITEMID"));
					colconfig.put("JS",rs.getString("JS"));
					colconfig.put("SCOPE",rs.getString("SCOPE"));
					ConfigElement ce = context.getElement(url);
					ConfigElement MenuFunction= (ConfigElement)ce.get("MenuFunction");
					if (MenuFunction==null){
						MenuFunction = new ConfigElement();
						ce.put("MenuFunction", MenuFunction);
					}
					
					MenuFunction.put(rs.getString("ITEMID"), colconfig);
					return colconfig;
		                }
	           });
		}
		return MenuFunctionConfig;
	}
	
	
	/**
	 * Returns the ids of parentid and all its descendants in TableName as a quoted, comma-joined
	 * list, served from allitemidmap unless isQuery is true; every call that queries stores its
	 * result, so isQuery=true both bypasses and refreshes the memo.
	 */
	public String getChildItemIdByParentid(String parentid,String childDbcolumnName,String parentDbcolumName,String TableName,boolean isQuery) throws AppException{
		String allItemid = "";
		// String.valueOf turns a null parentid into the text "null", so such a call still gets its
		// own key; for parent 5 on the paytype table the key is
		// "5;itemid;superitemid;t_pubpaytype".
		String cacheKey = new StringBuilder(String.valueOf(parentid)).append(";").append(childDbcolumnName).append(";").append(parentDbcolumName).append(";").append(TableName).toString();
		Object cached = allitemidmap.get(cacheKey);
		// An empty result is memoized as "", which is not null, so later non-query calls return ""
		// without querying again.
		if ((cached!=null) &&(!isQuery))
			return cached.toString();
		else{
			// Hierarchical START WITH / CONNECT BY query: the start row is the one whose child
			// column equals parentid, and each further level is the rows whose parent column
			// equals a found child id; the column and table names are spliced in as text, while
			// parentid is bound.
			String sql =new StringBuilder("select ").append(childDbcolumnName).append(" from  ").append(TableName).append(" start with ").append(childDbcolumnName).append(" = ?").append(" connect by prior ").append(childDbcolumnName).append(" = ").append(parentDbcolumName).toString();
			final String paraChildDbcolumnName = childDbcolumnName;
			List list = this.getJdbcTemplate().query(sql, new Object[]{parentid}, new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					String id = "";
				    id=  rs.getString(paraChildDbcolumnName);
					return id;
		                }
		});
			// Every id becomes " 'id'" with a comma between items, so ids 1 and 11 give " '1',
			// '11'"; no rows give "".
			for (int i=0;i<list.size();i++){
				allItemid += new StringBuilder(" '").append(list.get(i)).append("'").toString() ;
				if (i<list.size()-1)
					allItemid += ",";
			}
			allitemidmap.put(cacheKey, allItemid);
			return allItemid;
		}
	}
	
	/**
	 * Shortcut for the payment-type tree, always served from the memo when an entry exists.
	 */
	public String getChildItemIdByParentidForPaytype(String parentid) throws AppException{
		return getChildItemIdByParentid(parentid, "itemid", "superitemid", "t_pubpaytype",false);
	}
	
	
	/**
	 * Takes yeargov from MultiDataSource; "0;0" selects the same template rows the loaders use as
	 * fallback.
	 */
	public synchronized void loadAllConfig() {

		String yeargov =  MultiDataSource.getYearGov();
		if (yeargov==null) yeargov="0;0";
        loadAllConfig( yeargov);
    
	}
	
	/**
	 * Accepts only "year;govid"; anything that does not split into exactly two parts, such as "5;"
	 * (one part after split drops the trailing empty string) or ";" (zero parts), returns without
	 * touching the contexts.
	 */
	public synchronized void loadAllConfig(String yeargov){
		if(yeargov==null || yeargov.split(";").length!=2 )
			return;
		// Fresh objects are created before any query, and every loader captures the field value
		// when it starts, so the loaders below all write into these new instances while holders of
		// the old ones keep the old data.
		_context = new ConfigContext();
		_wfcontext = new ConfigContext();
		_inputrulecontext = new ConfigContext();
		_Systemset = new HashMap();
		
		// Order matters: queryUiConfig creates the link and voucher-code elements that the list,
		// condition, form, menu, status and print loaders fetch, and defineColumn inside the list
		// loaders reads AMTFLAG and VOUCHTYPECODE from those elements.
		queryUiConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryMainListConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryDetailListConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        querySecDetailListConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryTabpageConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryConditionListConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryDefaultConditionListConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        editFormConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        mainEditFormConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryMenuFunction(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryWfstepset(yeargov.split(";")[0],yeargov.split(";")[1]);
        queryWfstatusSet(yeargov.split(";")[0],yeargov.split(";")[1]);
        this.queryInputConfig(yeargov.split(";")[0],yeargov.split(";")[1]);
        // Fills the UICOLUMNSOURCE element of the new main context.
        this.queryColumnSourceConfig();
        // The four contexts are published before print, code-show and system-set data are added,
        // and the cache receives the same object references that those later steps keep writing
        // into.
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(WFConfigContext).toString(), _wfcontext);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(UIConfigContext).toString(), _context);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(IRConfigContext).toString(), _inputrulecontext);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(SystemSetMap).toString(), _Systemset);
        // Print and code-show configuration are added to elements of the already published main
        // context.
        queryPintConfig();
        queryCodeShowConfig();  
        queryProgramRelated();
        // Each flag getter falls back to its own default when the system-set service lookup fails.
        Globals.IFMIS_UISET_FLAG=getIfmisUiSetFlag();
        Globals.IFMIS_EXITSHOW_FLAG=getIfmisExitShowFlag();
        Globals.IFMIS_PASSWORDSHOW_FLAG=getIfmisPasswordShowFlag();
        Globals.IFMIS_SHOWMENUFLAG=getIfmisShowmenuFlag();
        Globals.IFMIS_CUSTOMTITILE=getIfmisCustomTitle();
        Globals.PORTAL_INSPECTURL=getPortalInspecturl();
        // loadSystemset runs last and fills the map published above.
        queryAdmdivConfig();
        loadSystemset();
	}

	/**
	 * Replaces the static contexts with empty ones and writes null under the four cache keys for
	 * this yeargov; it does not reload, so callers must follow it with loadAllConfig, as
	 * refreshCache does.
	 */
	public void refrushuiconfig(String yeargov){
		if(yeargov==null || yeargov.split(";").length!=2 )
			return;
		_context = new ConfigContext();
		_wfcontext = new ConfigContext();
		_inputrulecontext = new ConfigContext();
		_Systemset = new HashMap();
		getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(WFConfigContext).toString(), null);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(UIConfigContext).toString(), null);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(IRConfigContext).toString(), null);
        getCache().put(new StringBuilder(String.valueOf(yeargov)).append(";").append(SystemSetMap).toString(), null);
	}
	
	/**
	 * Listener callback: the changed class and action type are not consulted; every notification
	 * triggers a full reload for the current yeargov.
	 */
	public void updateCache(Class clazz,int actionType){
		loadAllConfig();
	}
	/**
	 * Reads every T_PUBSYSTEMSET row into the current _Systemset map, keyed by lower-cased
	 * PARAMCODE; since rows are ordered by paramcode, codes that differ only in case end with the
	 * later row; a null PARAMCODE would fail at toLowerCase.
	 */
	private List loadSystemset(){
		final HashMap systemsetMap = _Systemset ;
		return this.getJdbcTemplate().query("select * from t_pubsystemset order by paramcode", 
                new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
		        		Map stepconfig = new HashMap();
		        		String CODE=rs.getString("PARAMCODE");
		        		String NAME=rs.getString("PARAMNAME");
		        		String PARAMDATA=rs.getString("PARAMDATA");
		        		stepconfig.put("PARAMCODE", CODE);
		        		stepconfig.put("PARAMNAME", NAME);
		        		stepconfig.put("PARAMDATA", PARAMDATA);
		        		systemsetMap.put(CODE.toLowerCase(), stepconfig);
		        		return stepconfig;		        	 
		                 }
                  });
	}

	/**
	 * Builds a JavaScript snippet that configures one grid column and stores it as DEFINECOLUMN;
	 * ISSOURCE picks the column kind and ISEDIT "0" selects the read-only form, while other ISEDIT
	 * values give the input form.
	 */
	private void defineColumn(ConfigElement colconfig){
		String colid = (String)colconfig.get("COLID");
		String colName = (String)colconfig.get("COLNAME");
		String type = (String)colconfig.get("ISSOURCE");
		String isEdit = (String)colconfig.get("ISEDIT");
		// String.valueOf turns a missing AMTFLAG into the text "null", which fails the "10000"
		// test below, so the title gets the 元 suffix; the link element must exist or this lookup
		// fails.
		String amtFlag = String.valueOf(_context.getElement((String)colconfig.get("LINKNAME")).get("AMTFLAG"));
		StringBuffer column = new StringBuffer(200);
		//type为1且不可编辑时构造grid的列对象
		if("1".equals(type)&&"0".equals(isEdit))	{
			// Types 1 and 4 produce text only when read-only, so an editable type 1 or 4 column,
			// like any ISSOURCE value outside the handled set, ends with an empty DEFINECOLUMN.
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '"+colid+"';\n");
			column.append("col.name = '"+colid+"';\n");
			column.append("col.type = 'S';\n");
			column.append("col.title = '"+colName+"';\n");
			column.append("col.show = showElement;\n");
		}	
		//type为2构造输入备注grid列
		if("2".equals(type)){
			// Read-only remark columns use the column id directly, while editable ones use the id
			// with ".input" appended and the showInputRemark renderer.
			if ("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+"';\n");
				column.append("col.name = '"+colid+"';\n");
				column.append("col.type = 'S';\n"); 
				column.append("col.title = '"+colName+"';\n");
				column.append("col.style = 'text-align:left;'\n");
			}else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = "+"\""+colid+".input\";\n");
				column.append("col.name = "+"\""+colid+"\";\n");
				column.append("col.type = "+"\"S\";\n"); 
				column.append("col.title = "+"\""+colName+"\";\n");
				column.append("col.style = 'text-align:left;';\n");
				column.append("col.show = showInputRemark ;\n");
			}	
			
		}	
		//type为3构造金额grid列
		if("3".equals(type)){
			if ("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+"';\n");
				column.append("col.name = '"+colid+"';\n");
				column.append("col.type = 'M';\n");
				column.append("col.amtflag = '"+amtFlag+"';\n");
				// Amount unit: with AMTFLAG "10000" and COLNAME "Amount" the title becomes
				// "Amount(万元)", any other value gives "Amount(元)"; the flag is also written into
				// the column as col.amtflag.
				if ("10000".equals(amtFlag)){
				column.append("col.title = '"+colName+"(万元)';\n");
				}else{
				column.append("col.title = '"+colName+"(元)';\n");
				}
				column.append("col.style = 'text-align:right';\n");
				column.append("col.show = showInputMoneyFormat ;\n");
			}else{
				// Editable amount columns use the ".input" id and the showInputAmt2 renderer
				// instead of showInputMoneyFormat.
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+".input';\n");
				column.append("col.name = '"+colid+"';\n");
				column.append("col.type = 'M';\n");
				column.append("col.amtflag = '"+amtFlag+"';\n");
				if ("10000".equals(amtFlag)){
					column.append("col.title = '"+colName+"(万元)';\n");
					}else{
					column.append("col.title = '"+colName+"(元)';\n");
					}
				column.append("col.style = 'text-align:right';\n");
				column.append("col.show = showInputAmt2 ;\n");
			}	
			
		}	
		//type为4构造整型grid列
		if("4".equals(type)&&"0".equals(isEdit)){
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '"+colid+"';\n");
			column.append("col.name = '"+colid+"';");
			column.append("col.type = 'I';\n");
			column.append("col.title = '"+colName+"';\n");
			column.append("col.style = 'text-align:right';\n");
		}	
		//type为5构造日期grid列
		if("5".equals(type)){
			// A date column named lastupdatetime in any letter case gets the showLastupdatetime
			// renderer whether or not it is editable, because this test precedes the ISEDIT test.
			if (colid.equalsIgnoreCase("lastupdatetime")){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+"';\n");
				column.append("col.name = '"+colid+"';\n");
				column.append("col.type = 'D';\n");
				column.append("col.title = '"+colName+"';\n");
				column.append("col.show =showLastupdatetime ;\n");
			}else if ("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+"';\n");
				column.append("col.name = '"+colid+"';");
				column.append("col.type = 'D';\n");
				column.append("col.title = '"+colName+"';\n");
			}else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+".input';\n");
				column.append("col.name = '"+colid+"';");
				column.append("col.type = 'D';\n");
				column.append("col.title = '"+colName+"';\n");
				column.append("col.show =showInputDate;\n");
			}	
			
			
		}	
		//type为6构造订精确到秒字符串
		if("6".equals(type)){
			if ("0".equals(isEdit)){
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '"+colid+"';\n");
			column.append("col.name = '"+colid+"';\n");
			column.append("col.type = 'S';\n");
			column.append("col.title = '"+colName+"';\n");
			}else{
			column.append("col = createColumnConfig();\n");
			column.append("col.id = "+"\""+colid+".input\";\n");
			column.append("col.name = "+"\""+colid+"\";\n");
			column.append("col.type = "+"\"S\";\n");			
			column.append("col.title = "+"\""+colName+"\";\n");
			column.append("col.show = showInputRemark ;\n");
				
			}	
		}	
		
		//type为7~16构造输入带其他信息的树状grid列
		if("7".equals(type)||"8".equals(type)||"9".equals(type)||"10".equals(type)||"11".equals(type)||"12".equals(type)||"13".equals(type)||"14".equals(type)||"15".equals(type)||"16".equals(type)){
			
			
			// Types 7 to 16 need the link's voucher type code to look up input-control rules; a
			// missing code becomes the text "null".
			String Vchcode = String.valueOf(_context.getElement((String)colconfig.get("LINKNAME")).get("VOUCHTYPECODE"));
			//此处根据输入控制将返回的字段名组成一个集合，传到js函数中页面进行实现
			List elementcodeList = new ArrayList();
			try {
				// Only AppException is caught here, so other failures from the BPO calls propagate
				// out of the row mapper and abort the loading query.
				elementcodeList = getInputRuleElement(Vchcode, colid);
			} catch (AppException e) {
				e.printStackTrace();
				if(log.isErrorEnabled())
					log.error("查询输入控制规则字段出错！");
			}
			// getInputRuleElement returns null when a rule exists but has no sub-rules, so the
			// null is normalized to an empty list before serialization.
			if(elementcodeList == null)
				elementcodeList = new ArrayList();
			column.append("col = createColumnConfig();\n");
			column.append("col.id = "+"\""+colid+".input\";\n");
			column.append("col.name = "+"\""+colid+"\";\n");
			// The type number is shifted by 6 into the editor kind, so ISSOURCE "7" gives "ET1"
			// and "16" gives "ET10".
			column.append("col.type = "+"\"ET"+(Integer.parseInt(type)-6)+"\";\n");
			try {
				// The field list is embedded as a JSON array literal; if serialization fails the
				// value becomes the quoted string "[]".
				column.append("col.showconfig = "+JsonUtils.ObjectToJson(elementcodeList)+";\n");
			} catch (IOException e) {
				e.printStackTrace();
				column.append("col.showconfig = \"[]\";\n");
			}
			column.append("col.title = "+"\""+colName+"\";\n");
			column.append("col.show = edittreefordatatable;\n");
		}	
		
		//type为17构造多行文本字 列
		if("17".equals(type)){	
			if ("0".equals(isEdit)){
			column.append("col = createColumnConfig();\n");
			column.append("col.id = '"+colid+"';\n");
			column.append("col.name = '"+colid+"';\n");
			column.append("col.type = 'T';\n");
			column.append("col.title = '"+colName+"';\n");
	    	column.append("col.show = showTextArea ;\n");
			}else{
			column.append("col = createColumnConfig();\n");
			column.append("col.id = "+"\""+colid+".input\";\n");
			column.append("col.name = "+"\""+colid+"\";\n");
			column.append("col.type = "+"\"T\";\n");
			column.append("col.title = "+"\""+colName+"\";\n");
			}	
		}
		
		//type为99构造上传文件列
		if("99".equals(type)){
			if ("0".equals(isEdit)){
				column.append("col = createColumnConfig();\n");
				column.append("col.id = '"+colid+"';\n");
				column.append("col.name = '"+colid+"';\n");
				column.append("col.type = 'S';\n");
				column.append("col.title = '"+colName+"';\n");
				column.append("col.style = 'overflow:hidden';\n");
			}else{
				column.append("col = createColumnConfig();\n");
				column.append("col.id = "+"\""+colid+".file\";\n");
				column.append("col.name = "+"\""+colid+"\";\n");
				column.append("col.type = "+"\"F\";\n");
				column.append("col.title = "+"\""+colName+"\";\n");
				column.append("col.style = 'overflow:hidden';\n");
				column.append("col.show = showInputFileUpload ;\n");	
			}	
		}
		
		
		
		// The registration line is appended only when some branch produced text, so unhandled
		// combinations store an empty DEFINECOLUMN rather than registering an undefined col.
		if(column.length()>0){
			column.append("ColumnConfig[col.id.toLowerCase()]=col;\n");
			
		}
		colconfig.put("DEFINECOLUMN",column.toString());
	}
	
	
	
	
	
	/**
	 * 用于：查询该凭证、该字段输入控制，返回所有控制字段的集合
	 * @throws AppException 
	 */
	private List getInputRuleElement(String vchcode,String colname) throws AppException{
		// Needs voucherTypeBo and inputRuleBPO injected; an unknown voucher code gives an empty
		// list, while no rule for the column or a rule without sub-rules gives null.
		VoucherTypeDTO voucherTypeDTO =  voucherTypeBo.findVchTypeByVchCode(vchcode);
		if (voucherTypeDTO==null)
			return(new ArrayList());
		// The column id is upper-cased before the lookup, so rules are matched against upper-case
		// column names.
		VchtypeInputRuleDTO vchtypeInputRuleDTO = inputRuleBPO.findVchtypeInputRuleByVchtypeId(voucherTypeDTO.getVchtypeid(),colname.toUpperCase());
		List templist = null;
		if(vchtypeInputRuleDTO != null){
			templist=inputRuleBPO.findInputRuleSubsByInputRuleId(new Integer(vchtypeInputRuleDTO.getInputruleid()));
			InputRuleSubDTO inputRuleSub = null;
			// Collects every sub-rule's upcontext into an IN list for the scope subquery.
			StringBuffer sf = new StringBuffer(" t1.scoperuleid in (");
			if(templist.size() >0){
				for(int k=0;k<templist.size();k++){
					inputRuleSub= (InputRuleSubDTO)templist.get(k);
					sf.append(inputRuleSub.getUpcontext()).append(",");
				}
				// The trailing 0 absorbs the last comma and the second parenthesis closes the
				// subquery opened in the SQL text; upcontexts 3 and 8 give " t1.scoperuleid in
				// (3,8, 0))". The distinct element codes are returned lower-cased.
				sf.append(" 0))");
	            //查询出该节点下具体属性字段
				return this.getJdbcTemplate().query(" Select distinct elementcode From t_ruscopeitem t Where t.scopesubid in (Select scopesubid From t_RuScopeSub t1 Where 1=1 and "+sf.toString(),new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
		        		String elementcode = "";
		        		elementcode=rs.getString("elementcode").toLowerCase();
						return elementcode;
		                }
		    });
			}		
		}
		// Reached when no rule matches the column, or when the rule has no sub-rules.
		return null;
	}
	
	
	
	
	//查询印章信息
	private List querySealConfig(PrintConfigDTO printConfig){
		// Called once per print configuration row, so each row costs one extra query; link name
		// and report id are bound as parameters.
		return this.getJdbcTemplate().query("select * from IFMIS_T_UIPRINT_SEAL  where LINKNAME=? and REPORTID=?", 
				new Object[]{printConfig.getLinkName(), printConfig.getReportId()},
                new RowMapper(){
				public Object mapRow(ResultSet rs,int rowid) throws SQLException{
					SealConfigDTO seal = new SealConfigDTO();
					seal.setSealName(rs.getString("SEALNAME"));
					seal.setLleft(rs.getInt("LLEFT"));
					seal.setLtop(rs.getInt("LTOP"));
					seal.setLzoom(rs.getInt("LZOOM"));
					// Seal images are not loaded here; each seal carries an empty image string.
					seal.setSealBmp("");
		        	 return seal;
		                 }
                  });
	}

	//查询打印配置信息
	private String queryPintConfig(String linkName) {
		
		// The (+) outer join keeps print rows whose report id has no T_REPORT match, in which case
		// num is NULL and getInt stores 0.
		List printConfig = this.getJdbcTemplate().query("select b.num,a.* from T_UIPRINTCONFIG a,ifmis_t_report b WHERE a.reportid = b.id(+) and LINKNAME=?  order by LINKNAME",
				new Object[]{linkName},
				new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
		        	 PrintConfigDTO printConfig = new PrintConfigDTO();
		        	 printConfig.setLinkName(rs.getString("LINKNAME"));
		        	 printConfig.setReportId(rs.getString("REPORTID"));
		        	 printConfig.setCondition(rs.getString("CONDITION"));
		        	 printConfig.setNum(rs.getInt("num"));
		        	 // Nested query per row through querySealConfig, using the link name and
		        	 // report id just set on the DTO.
		        	 printConfig.setSealList(querySealConfig(printConfig));
		        	 return printConfig;		        	 
		                 }
                 });
		    	  // Returns the list as a JSON string, or "" when serialization throws
		    	  // IOException.
		    	  String config = "";
		          try {
		        	config = JsonUtils.ObjectToJson(printConfig);
		          } catch (IOException e) {
		        	e.printStackTrace();
		          }
		    	return config;
	}
	
	//加载所有的打印配置信息
	public void queryPintConfig() {
		// For each distinct link name in T_UIPRINTCONFIG, stores that link's print configuration
		// JSON as PRINTCONFIG on its element in the current main context.
		final ConfigContext context = _context;
		JdbcTemplate tp = this.getJdbcTemplate();
		 tp.query("select distinct LINKNAME from T_UIPRINTCONFIG  order by LINKNAME", 
                new RowMapper(){
        	  public Object mapRow(ResultSet rs,int rowid) throws SQLException{
        		  ConfigElement pintConfig = new ConfigElement();
        		  String url = rs.getString("LINKNAME");
        		  ConfigElement ce = context.getElement(url);
        		  // One further query per link; the element for a print-only link name comes from
        		  // getElement even when queryUiConfig registered no row for it.
        		  ce.put("PRINTCONFIG", queryPintConfig(url));
        		  return pintConfig;		        	 
                }
            });
		}
	
	//加载所有的功能代码配置信息
	public List queryCodeShowConfig(){
		// For each distinct main menu id, stores the JSON array of its codes as CODESHOWCONFIG on
		// the element keyed by that id, then refreshes Globals.IFMIS_CODESHOW_FLAG.
		final ConfigContext context = _context;
		JdbcTemplate tp = this.getJdbcTemplate();
		List codeShowList = tp.query("select distinct mainmenu from T_UICODESHOWSET ", 
                new RowMapper(){
        	  public Object mapRow(ResultSet rs,int rowid) throws SQLException{
        		  ConfigElement codeShowConfig= new ConfigElement();
        		  String mainmenuId = rs.getString("mainmenu");
        		  ConfigElement ce = context.getElement(mainmenuId);
        		  // Elements here are keyed by the main menu id, not by a link name, so they sit
        		  // beside the link and voucher-code elements in the same context.
        		  ce.put("CODESHOWCONFIG", queryCodeConfig(mainmenuId));
        		  return codeShowConfig;		        	 
                }
            });
		queryCodeShowFlag();
		return codeShowList;
		}
	
	public void queryProgramRelated(){
		JdbcTemplate tp = this.getJdbcTemplate();
		// Sets the program-related flag from its system-set row, lower-cased; with no row the
		// previous value stays.
		tp.query(new StringBuilder("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_programrelated_flag'").toString(), 
                new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
							Globals.IFMIS_PROGRAMRELATED_FLAG =rs.getString("PARAMDATA").toLowerCase();
							return null;		        	 
		                 }
                 });
	}
	
	//查询代码显示配置信息
	private String queryCodeConfig(String mainmenuId) {
		
		// Returns the codes as a JSON array string, for example two codes give a two-element
		// array, and "" when serialization fails.
		List printConfig = this.getJdbcTemplate().query("select  code from T_UICODESHOWSET  where mainmenu=? ",
				new Object[]{mainmenuId},
				new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
		        	 return rs.getString("code");		        	 
		                 }
                 });
		    	  String config = "";
		          try {
		        	config = JsonUtils.ObjectToJson(printConfig);
		          } catch (IOException e) {
		        	e.printStackTrace();
		          }
		    	return config;
	}
	
	
	//加载所有的UI字段来源配置
	public void queryColumnSourceConfig() {
		final ConfigContext context = _context;
		// Takes the UICOLUMNSOURCE element from the current main context and fills it as table
		// code mapped to an element of column code mapped to source element.
		final ConfigElement uicolumnsource = context.getElement("UICOLUMNSOURCE");
		JdbcTemplate tp = this.getJdbcTemplate();
		 tp.query("select * from t_uicolumnsource order by tablecode", 
                new RowMapper(){
        	  public Object mapRow(ResultSet rs,int rowid) throws SQLException{
        		  ConfigElement tableConfig= new ConfigElement();
        		  String tablecode = rs.getString("TABLECODE");
        		  String columncode = rs.getString("COLUMNCODE");
        		  String sourceelement = rs.getString("SOURCEELEMENT");
        		  // The containsKey test, not the ORDER BY, groups columns per table, so the
        		  // grouping holds in any row order.
        		  if(uicolumnsource.containsKey(tablecode)){
        			  tableConfig = (ConfigElement)uicolumnsource.get(tablecode);
        		  }else{
        			  uicolumnsource.put(tablecode, tableConfig);
        		  }
        		  // A repeated column code within one table keeps the last row's source element.
        		  tableConfig.put(columncode, sourceelement);
        		  return null;
                }
            });
		}


	private void queryCodeShowFlag(){
		JdbcTemplate tp = this.getJdbcTemplate();
		// Lower-cases PARAMDATA of the code-show flag row into Globals; with no row the flag keeps
		// its previous value.
		tp.query(new StringBuilder("select * from T_PUBSYSTEMSET  where  PARAMCODE='ifmis_codeshow_flag'").toString(), 
               new RowMapper(){
						public Object mapRow(ResultSet rs,int rowid) throws SQLException{
							Globals.IFMIS_CODESHOW_FLAG =rs.getString("PARAMDATA").toLowerCase();
							return null;		        	 
		                }
                });
	      
		     
	   }
	
	/**
	 * Looks the parameter up through the system-set service bean; any exception, including a
	 * missing row that yields a null DTO, returns the default "0", while a row with null PARAMDATA
	 * returns null.
	 */
	private String getIfmisUiSetFlag(){
		 String uiSetFlag="0";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_uiset_flag");
			  uiSetFlag=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  uiSetFlag="0";
		  }
		  return uiSetFlag;
	}
	
	/**
	 * Same lookup pattern as getIfmisUiSetFlag, with default "1" on any exception.
	 */
	private String getIfmisExitShowFlag(){
		 String exitShowFlag="1";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_exitshow_flag");
			  exitShowFlag=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  exitShowFlag="1";
		  }
		  return exitShowFlag;
	}
	
	/**
	 * Same lookup pattern, default "1" on any exception.
	 */
	private String getIfmisPasswordShowFlag(){
		 String passwordShowFlag="1";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_passwordshow_flag");
			  passwordShowFlag=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  passwordShowFlag="1";
		  }
		  return passwordShowFlag;
	}
	/**
	 * Same lookup pattern, default "1" on any exception.
	 */
	private String getIfmisShowmenuFlag(){
		 String showMenuFlag="1";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_showmenuflag");
			  showMenuFlag=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  showMenuFlag="1";
		  }
		  return showMenuFlag;
	}
	/**
	 * Same lookup pattern, default empty string on any exception.
	 */
	private String getIfmisCustomTitle(){
		 String customTitle="";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_customtitle");
			  customTitle=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  customTitle="";
		  }
		  return customTitle;
	}
	
	/**
	 * Same lookup pattern, default empty string on any exception.
	 */
	private String getPortalInspecturl(){
		 String portalInspecturl="";
		  try {
			  ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		      SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("portal_inspecturl");
			  portalInspecturl=programSystemSetDTO.getParamdata();
		  } catch(Exception e){
			  portalInspecturl="";
		  }
		  return portalInspecturl;
	}
	
	/**
	 * Accessor pair for the input-rule service that getInputRuleElement calls; it must be set
	 * before the column loaders reach types 7 to 16.
	 */
	public InputRuleBPO getInputRuleBPO() { 
		return inputRuleBPO;
	}

	public void setInputRuleBPO(InputRuleBPO inputRuleBPO) {
		this.inputRuleBPO = inputRuleBPO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	/**
	 * A standalone copy of the rule parser. Like the copy inside queryInputConfig, it gives each
	 * function its own parameter element.
	 */
	class MatcherInputRule{
		/**
		 * Captures the input-rule context current when the instance is built; a later reload
		 * replaces the static field but not this reference.
		 */
		final ConfigContext inputrulecontext = UIConfigCacheDAO._inputrulecontext;
		/**
		 * The regex strings repeat the patterns compiled below; the parser uses only the compiled
		 * Pattern fields.
		 */
		final String functionRegex = "([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*";
		final Pattern funcPattern = Pattern.compile("([\\d\\w]+)[\\s]*(?:\\(([\\s]*(?:(?:[\\w\\d]+[\\s]*=[\\s]*[\\w\\d]+)[\\s]*[,]?[\\s]*)+)\\))*");
		final String paramRegex = "([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)";
		final Pattern paramPattern = Pattern.compile("([\\w\\d]+)[\\s]*=[\\s]*([\\w\\d]+)");
		

		/**
		 * Parses "name(key=value,...)" sequences into a function-name to parameter-element map;
		 * "show(level=2,src=dept) req" gives show with level 2 and src dept, and req with no
		 * parameters.
		 */
		private ConfigElement matcherInputRule(String rules){
			if(rules == null) return null;
			Matcher m = funcPattern.matcher(rules);
			ConfigElement cf = new ConfigElement();
			while(m.find()){
				ConfigElement cp = new ConfigElement();
				String func = m.group(1);
				String params = m.group(2);
				if(params != null){
					Matcher m1 = paramPattern.matcher(params);
					while(m1.find()){
						cp.put(m1.group(1), m1.group(2));
					}
				}
				cf.put(func, cp);
			}
			return cf;
		}
	}
}
