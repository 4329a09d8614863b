/*
 * Serves a query panel page component in two ways. It loads the selectable values of one element
 * for the panel's tree picker, and it turns a submitted map of query values into an SQL condition
 * string. Both rely on inherited lookups: column metadata for the element, and the per-key field
 * configs that the inherited getConfigFromCache returns. getComponetCfg starts the cache server of
 * the injected config holder for the current app id before handing the holder out. The holder must
 * therefore be set through setCacheconfig before the framework asks for it.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


@PageComponent(serviceid = "busfwqueryform", 
	viewid = "querypanel", 
	jsLib = "/js/poptree.js,/busfw/common/ui/ui_editpanel.js,/busfw/common/ui/ui_querypanel.js", 
	jsObjectName = "Ext.lt.ui.querypanel")
public class QueryFormService extends AbstractUIComponentService implements Serializable, Cloneable{

	private static final long serialVersionUID = -6869467253224626737L;
	private static Log logger = LogFactory.getLog(QueryFormService.class);
	/**
	 * Config holder injected through the setter and kept on the instance; getComponetCfg hands
	 * this same object back after starting its cache server.
	 */
	private IQueryformUIconfig cacheconfig = null;
	
	/**
	 * Reads the table code, element name, submenu, voucher type, voucher map and UI filter from
	 * the request map. It passes them to the inherited element loader and returns the rows under
	 * "data" with "iserror" set to false.
	 */
	public Map showElementQTreeService(HashMap hm)throws Exception{
		long t1 = System.currentTimeMillis();
		Map m = new HashMap();;
				
			String vchtypeid = hm.get("vchtypeid") == null? null: (String)hm.get("vchtypeid");
			String entitycode = (String)hm.get("tablecode");
			String elementname = (String)hm.get("element");
			String menucode = (String)hm.get("submenu");
			String uifilter = (String)hm.get("uifilter");
			Map voucher = hm.get("voucher") == null? null : (Map)hm.get("voucher");    
			
			
			List elements = new ArrayList();
			
			// With no column metadata for the table and element pair, there is nothing to load, so
			// the request fails with error code 10050008 after a warning is logged.
			DicColumnDTO elementcolumn = getDicColumn(entitycode,elementname);
			if(elementcolumn != null){
				elements = getQtreeElementCodeWithpinyin(elementcolumn, menucode, voucher, vchtypeid,null, elementname, uifilter);
				m.put("data", JsonUtils.ListToRecordSet(elements));
				m.put("iserror", new Boolean(false));
				// The elapsed milliseconds are divided by 1000 as a long, so any load faster than
				// one second logs 0.
				logger.warn("\n>>>>>查询区要素" + elementname + "查询耗时:" + (System.currentTimeMillis() - t1)/1000 + "秒");
				return m;
			}else{
				logger.warn("实体"+ entitycode + "的要素("+elementname+")没有配置数据元或代码集！");
				throw new AppException("10050008","查询业务要素异常!");
			}
		
	}
	
	
	/**
	 * Returns an empty string when the request has no "key", when the condition map is null or
	 * empty, or when no field config is found for the key. Otherwise each configured field adds
	 * zero or more parenthesised clauses, chosen by its type, and they are joined with " and ".
	 */
	public String convertParam(HashMap querycondition,HashMap hm){
		String amtflag = hm.get("amtflag")!=null?hm.get("amtflag")+"":"";
		if(hm.get("key")==null){
			return "";
		}
		String key = (String)hm.get("key");
		
		List element= new ArrayList();
		try {
			// A failed config lookup is only printed; the list stays empty, so the method returns
			// "".
			element = getConfigFromCache(key);
		} catch (AppException e) {
			e.printStackTrace();
		}
		if(querycondition==null || querycondition.size() ==0)
		    return "";
		 
		if(element ==null || element.size() ==0){

			return "";
		}
		else{
			boolean region = false;
			Object obj = null;
			QueryFormDTO m ;
			Map cm ;
			String sqlCondition = "";
			String param;
			List conditionList = new ArrayList();
			ObjectWriter writer = new ObjectWriter();
			int k = element.size();
			for(int i = 0 ; i < k ; i++){
				m =(QueryFormDTO) element.get(i);
				 // A field's config is a serialized string that ObjectWriter turns back into a
				 // map. If parsing fails, cm stays empty, so the region and multi flags fall back
				 // to their defaults below.
				 obj = m.getConfig() ;
				 cm = new HashMap();
				if(obj != null){
					try{
						 obj = writer.getObjectWithOutStructure(obj.toString());
						if(obj != null)
							cm = (HashMap)obj;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// The trimmed column code goes into the SQL as written, while its lower-case form
				// builds the request keys. A column " BILLDATE" yields SQL on BILLDATE and reads
				// "start_billdate" and "end_billdate".
				String colidU = m.getColcode().toString().trim();
				String colid= colidU.toLowerCase();
				String type = m.getType().toString();
				if("d".equalsIgnoreCase(type)){
					// A range applies only when the config's "region" is an Integer equal to 1; a
					// missing flag means a single exact match.
					region = (cm.get("region")!=null && ((Integer)cm.get("region")).equals(1));					
					if(region){
						param = "";
						if(querycondition.get("start_"+colid) != null){
							// Dashes are stripped so that a "yyyy-MM-dd" value compares as
							// "yyyyMMdd". A blank bound is skipped, so giving only one side yields
							// a one-sided range.
							param = querycondition.get("start_"+colid).toString().replaceAll("-", "");
							
						}
						if(param !=null && param.trim().length()>0)
							conditionList.add("("+colidU+">='"+escapeLiteral(param)+"')");
						param = "";
						if(querycondition.get("end_"+colid)!= null){
							param = querycondition.get("end_"+colid).toString().replaceAll("-", "");
							
						}
						if(param !=null && param.trim().length()>0)
							conditionList.add("("+colidU+"<='"+escapeLiteral(param)+"')");
					} else {
						// Without a range, the date is matched exactly after the same dash
						// stripping.
						if( querycondition.get(colid) != null){
							param = querycondition.get(colid).toString();
							if(param!=null &&param.length()>0)
								conditionList.add("("+colidU+"='"+escapeLiteral(param.replaceAll("-",""))+"')");
						}
					}
				} else if("amt".equalsIgnoreCase(type)){ 
					// Amount ranges read the "min_" and "max_" keys. Each bound passes through
					// Double, so "100" becomes "(AMT>=100.0)", and a value that does not parse is
					// silently dropped.
					region = (cm.get("region")!=null && ((Integer)cm.get("region")).equals(1));					
					if(region){
						param = "";
						if(querycondition.get("min_"+colid)!= null){
							param = querycondition.get("min_"+colid).toString();
						}
						if(param !=null && param.trim().length()>0)
							try{
								conditionList.add("("+colidU+">="+Double.parseDouble(param)+")");
							}catch(NumberFormatException ex){
							}
						param = "";
						if(querycondition.get("max_"+colid)!= null){
							param = querycondition.get("max_"+colid).toString();
						}
						if(param !=null && param.trim().length()>0)
							try{
								conditionList.add("("+colidU+"<="+Double.parseDouble(param)+")");
							}catch(NumberFormatException ex){
							}					
					}
					else{
						param = "";
						if( querycondition.get(colid) !=null)
							param = querycondition.get(colid).toString();
						if(param != null &&param.trim().length()>0)
						try{
						    
						    // Thousands separators are removed before parsing, so "1,234.50" is
						    // written as "(AMT=1234.50)". Text that does not parse adds no clause.
						    param = param.replaceAll(",", "");
							conditionList.add("("+colidU+"="+new BigDecimal(param.trim()).toPlainString()+")");
						}catch(NumberFormatException ex){
						}
					}
				}else{

					// The remaining types act only when the plain lower-case column key is
					// present.
					if( querycondition.get(colid) != null){
							param = querycondition.get(colid).toString();
							if("s".equalsIgnoreCase(type)){
								if(param != null && param.trim().length() > 0){
									StringBuffer sqlbuf = new StringBuffer();
									// A text value matches as a whole and also as each
									// comma-separated piece, joined with OR. "ab,cd" becomes ((C
									// like '%ab,cd%') or (C like '%ab%') or (C like '%cd%')).
									sqlbuf.append("((" + colidU + " like '%" + escapeLiteral(param).trim()+ "%')");
		
									String [] params = param.split(",");
									for(int j = 0; j < params.length;j++){
										sqlbuf.append(" or (" + colidU + " like '%" + escapeLiteral(params[j]).trim() + "%')");
									}
									sqlbuf.append(")");
									conditionList.add(sqlbuf.toString());
								}
							}
							else if("i".equalsIgnoreCase(type)){
									if(param !=null && param.trim().length()>0 && param != null && param.trim().length()>0)
										try{
										    param = param.replaceAll(",", "");
											conditionList.add("("+colidU+"="+new BigDecimal(param.trim()).toPlainString()+")");
										}catch(NumberFormatException ex){
										}
							}
							else if("tree".equalsIgnoreCase(type)){
								// For a tree, the flag means multi-select. It is on when "multi"
								// is absent or is an Integer 1, and it reuses the region variable.
								region = (cm.get("multi")==null || cm.get("multi")!=null && ((Integer)cm.get("multi")).equals(1));
								if(region){
									if(param != null && param.trim().length() > 0){
										// One trailing comma and one leading comma are trimmed,
										// then each remaining comma becomes an OR. "01,02," gives
										// "(C= '01' or C='02')".
										if(param.lastIndexOf(',') == param.length()-1)
											param = param.substring(0,param.lastIndexOf(','));
										if(param.startsWith(","))
											param = param.substring(1);
										conditionList.add("("+colidU+"= '" + escapeLiteral(param).replace(",",  "' or "+colidU+"='")+"')");
									}
								}else{
									if(param != null && param.trim().length() > 0 ){
										// In single-select mode, a value that contains a comma
										// adds no clause at all.
										if(param.indexOf(",")==-1)
											conditionList.add("("+colidU+"= '" + escapeLiteral(param)+"')");
									}
								}
							}
							else{
								// Any other type is treated like text, with a whole-value match
								// OR'd with a match on each comma-separated piece.
								if(param != null && param.trim().length() > 0){
									StringBuffer sqlbuf = new StringBuffer();
									sqlbuf.append("((" + colidU + " like '%" + escapeLiteral(param).trim()+ "%')");
		
									String [] params = param.split(",");
									for(int j = 0; j < params.length;j++){
										sqlbuf.append(" or (" + colidU + " like '%" + escapeLiteral(params[j]).trim() + "%')");
									}
									sqlbuf.append(")");
									conditionList.add(sqlbuf.toString());
								}
							}
					}
				}
			}			
			for(int l = 0;l<conditionList.size();l++){
				sqlCondition += conditionList.get(l).toString();
				if(l<conditionList.size()-1)
					sqlCondition+=" and ";
			}
		
			return sqlCondition;
		}	
	}

	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal; "a'b" becomes
	 * "a''b".
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	public IQueryformUIconfig getCacheconfig() {
		return cacheconfig;
	}
	
	public void setCacheconfig(IQueryformUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}

	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		// Picks the cache server for the current app id on every call, so later get calls on the
		// holder read from the right cache.
		cacheconfig.initCachserver(getAppid());
		return cacheconfig;
	}
}
