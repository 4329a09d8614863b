/*
 * Turns lists of voucher records, given as DTOs or maps, into maps and adds to each coded column
 * the code, name and leaf flag of the dictionary entry it points to. It also builds tree views of
 * dictionary elements. The request-driven entry points read the "UIConfigElement" request
 * attribute for the voucher type code and the column list, then call appendVoucherExplain or
 * appendVoucherExplainByCode. Those methods convert the records with convertVoucherToMap and
 * resolve the table's column metadata. Each column gets a lookup map taken from the static
 * per-data-source caches or loaded from the dictionary or a configured SQL, and a private pass
 * writes the derived keys into every record. The tree path loads element rows, normalises them in
 * toTreeMap, links them in toTreeElements and renders them through getTreeChildNodes; the
 * collaborators set by the setters must be injected before any of this runs.
 */
package gov.calridor.fasp.client.common.cmpservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title:凭证标准化工具类</p>
 * <p>Description: 将凭证的内码属性转换为名称显示</p>
 */
public class VoucherUtil {
    private static Log logger = LogFactory.getLog(VoucherUtil.class);
    /**
     * Collaborators set through the setters further down. The lookup methods call them without
     * null checks, so each one must be injected before the matching method runs.
     */
    IVoucherTypeBPO voucherTypeBo = null;
    IElementCodeService elementCodeService = null;
    IDictionary dictionary = null;
    
    DaoUtil daoUtil = null;
    
    /**
     * 以主表显示列表对单据扩展信息
     * @param request
     * @param vouchers
     * @return
     */
    public List appendMainVouchExplain(HttpServletRequest request,List vouchers){
    	// Uses the "MainList" section of the UI configuration with a detail number of -1, which
    	// keeps every configured column.
    	return appendMainVouchExplain(request,"MainList",vouchers);
    }   
    
    /**
     * 从界面配置中获取表字段对应的数据来源
     * @param tablecode
     * @param columncode
     * @return
     */
    public String getUIColumnSource(String tablecode,String columncode){
    	// The year/region key of the current thread forms the cache key. When none is set, the
    	// fallback "0;0" gives the key "0;0;UI_CONFIG_CONTEXT".
    	String year_gov = MultiDataSource.getYearGov();
        if(year_gov==null){
        	year_gov = "0;0";
        }
        ICache cache = UIConfigCacheDAO.getCache();
        ConfigContext configContext = (ConfigContext)cache.get(year_gov+";"+"UI_CONFIG_CONTEXT");
        // UICOLUMNSOURCE maps table codes to elements that map column codes to source strings.
        // appendVoucherExplain runs the returned string as a SQL, and null means the column has no
        // configured source.
        ConfigElement uicolumnsource = configContext.getElement("UICOLUMNSOURCE");
        if(uicolumnsource.containsKey(tablecode)){
        	ConfigElement tccs = (ConfigElement)uicolumnsource.get(tablecode);
        	return (String)tccs.get(columncode);
        }else{
        	return null;
        }
    }
    
    /**
     * 以主表显示列表对单据扩展信息
     * @param request
     * @param vouchers
     * @return
     * @throws AppException 
     */
    public List appendMainVouchExplainByCode(HttpServletRequest request,List vouchers) throws AppException{
    	// Requires the request to carry a "UIConfigElement" attribute. Without a "vouchTypeCode"
    	// entry the method throws at once rather than guessing a voucher type.
    	String url = request.getRequestURI();
    	ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
    	if(configElement.get("vouchTypeCode") ==null){
    		throw new RuntimeException("无法获取单据编码");
    	}
		String vouchTypeCode= (String)configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement)configElement.get("MainList");
		// With no "MainList" section, fields and detailfields stay null, so every property of
		// every record is converted and translated.
		if(mainListConfig == null){
			logger.warn(url+"没有配置显示规则，将转换全部数据");
			return appendVoucherExplainByCode(vouchTypeCode,vouchers, null, null);
		}else{
			List fields = mainListConfig.getAttributeList("COLID");
			// When "MainList" is present, a "DetailList" section must also exist, because its
			// COLID list is read without a null check.
			List detailfields = ((ConfigElement)configElement.get("DetailList")).getAttributeList("COLID");
			return appendVoucherExplainByCode(vouchTypeCode,vouchers, fields, detailfields);
		}
    }    
    
    /**
     * 以二级主表显示列表对单据扩展信息
     * @param request
     * @param vouchers
     * @return
     */
    public List appendSecDetailVouchExplain(HttpServletRequest request,List vouchers){
    	// Same as the main-list variant, but the displayed columns come from the "SecDetailList"
    	// configuration section.
    	return appendMainVouchExplain(request,"SecDetailList",vouchers);
    }
    
    /**
     * 以二级主表显示列表对单据扩展信息
     * @param request
     * @param vouchers
     * @param detailnum
     * @return
     */
    public List appendSecDetailVouchExplain(HttpServletRequest request,List vouchers,int detailnum){
    	// Keeps only the "SecDetailList" columns that belong to the given detail number; see the
    	// filtering in the four-argument appendMainVouchExplain.
    	return appendMainVouchExplain(request,"SecDetailList",vouchers,detailnum);
    }
    
    /**
     * 以明细表显示列表对单据扩展信息
     * @param request
     * @param vouchers
     * @return
     */
    public List appendDetailVouchExplain(HttpServletRequest request,List vouchers){
    	return appendMainVouchExplain(request,"DetailList",vouchers);
    }
    /**
     * 按照配置
     * @param request
     * @param type
     * @param vouchers
     * @return
     */
    public List appendMainVouchExplain(HttpServletRequest request,String type,List vouchers){
    	return appendMainVouchExplain(request,type,vouchers,-1);
    }
    
    /**
     * Shared worker for all section-based entry points. It throws when the voucher type code is
     * absent, and it returns null when anything inside the try block fails.
     */
    public List appendMainVouchExplain(HttpServletRequest request,String type,List vouchers,int detailnum){
    	String url = request.getRequestURI();
    	ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
    	if(configElement.get("vouchTypeCode") ==null){
    		throw new RuntimeException("无法获取单据编码");
    	}
		String vouchTypeCode= (String)configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement)configElement.get(type);
		try{
			if(mainListConfig == null){
				logger.warn(url+"没有配置显示规则，将转换全部数据");
				return appendVoucherExplain(vouchTypeCode,vouchers);
			}else{
				List fields = null;
				// A detail number other than -1 filters the columns by their DETAILNUM attribute,
				// compared as text. For example, detailnum 2 keeps only COLID entries whose
				// DETAILNUM is "2", and entries without DETAILNUM are dropped.
				if(detailnum!=-1){
					fields = new ArrayList();
					List listcol = mainListConfig.getAttributeList(new String[]{"COLID","DETAILNUM"});
					for(int i =0;i<listcol.size();i++){
						Map temp =(Map)listcol.get(i);
						if(temp.get("DETAILNUM")!=null && ((String)temp.get("DETAILNUM")).equals(detailnum+"")){
							fields.add(temp.get("COLID"));
						}
					}
				}else{
					fields = mainListConfig.getAttributeList("COLID");	
				}
				// Detail rows nested under "details" are later converted with this DetailList
				// column list.
				List detailfields = ((ConfigElement)configElement.get("DetailList")).getAttributeList("COLID");
				return appendVoucherExplain(vouchTypeCode,vouchers, fields, detailfields);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		} 		
    }

    /**
     * 补充单据信息，将内码替换为名称
     * @param voucherTypeCode
     * @param vouchers
     */
    public List appendVoucherExplain(String voucherTypeCode,List vouchers){
    	return appendVoucherExplain(voucherTypeCode, vouchers, null, null);
    }
    
    /**
     * Returns null for a null list and a new empty list for an empty one. Otherwise it returns the
     * converted list, not the caller's list, even when a lookup fails, because errors inside the
     * try block are only logged.
     */
    public List appendVoucherExplain(String voucherTypeCode,List vouchers, List fields,List detailfields) {
       
    	long start = System.currentTimeMillis();
        if(vouchers == null){
            return null;
        }
        if(vouchers.size() == 0){
        	return new ArrayList();
        }
        vouchers = convertVoucherToMap(vouchers, fields, detailfields);
        // A non-empty input that converts to nothing yields null instead of an empty list.
        if(vouchers.size() == 0){
        	return null;
        }
        if(logger.isDebugEnabled()){
        	logger.debug("转Map用了 "+(System.currentTimeMillis()-start)+"ms");
        }
        try {
            TableDTO table = null;
            // Codes beginning with "t_" or "v_" in any case name a table or view directly, so
            // "T_BUDGET" goes to the dictionary. Any other code is first resolved as a voucher
            // type, and its table is used.
            if(voucherTypeCode.toLowerCase().startsWith("t_")||voucherTypeCode.toLowerCase().startsWith("v_")){
            	table = dictionary.findTableByCode(voucherTypeCode);
            }else{
            	VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
            	table = vouchertype.getTable();
            }
            // 修改所有单据的BILLID字段
            String keycolumn = table.getKeycolumn();
            // Copies the table's key column into "billid" on every record, so later code can read
            // the id under one name. With key column "VCHID", each record gets billid equal to its
            // "vchid" value.
            if(keycolumn!=null ){
            	keycolumn = keycolumn.toLowerCase();
            	if(!"billid".equals(keycolumn)){
            		for(int i=0;i<vouchers.size();i++){
            			Map map =(Map)vouchers.get(i);
            			map.put("billid", map.get(keycolumn));
            		}
            	}
            }
            
            // Builds the column lookup keyed by upper-case column code. A column with a source
            // element maps to its ColumnDTO, a column without one maps to its UI-configured SQL
            // string, and a column with neither is left out and therefore never translated.
            Set cols = table.getColumns();
            
            Map temp = new HashMap();
            Map m = (Map)vouchers.get(0);
            
            //根据表的元数据信息，构造一个map
            Iterator colIterator = cols.iterator();
            while (colIterator.hasNext()) {
                ColumnDTO column = (ColumnDTO) colIterator.next();
                if (column.getSourceelement() != null) {
                    temp.put(column.getColumncode().toUpperCase(),column);
                }else{
                	//从配置上获取属性
                	String sourceelement = getUIColumnSource(column.getTablecode(),column.getColumncode());                
                	if(sourceelement != null){
                		temp.put(column.getColumncode().toUpperCase(), sourceelement);
                	}                	
                }
            }
            Map elementDic = new HashMap();
            
            //将单据里的数据与缓存匹配
            Iterator keyIterator = m.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Object o = temp.get(key.toUpperCase());
                // The per-data-source inner map must exist before any lookup, because the code
                // below and the private loaders cast the result to Map without a null check.
                synchronized(_elements){
                    if(_elements.get(MultiDataSource.getCurrentDSName())==null){
                    	_elements.put(MultiDataSource.getCurrentDSName(),new ConcurrentHashMap());
                    }
                }
                
                // SQL-sourced lookups are cached under "tablecode_key" and element-sourced ones
                // under the bare key, so the cache key depends on the kind of source.
                Object cachObj = null;
                if(o instanceof String){
                	cachObj = ((Map)_elements.get(MultiDataSource.getCurrentDSName())).get(table.getTablecode()+"_"+key);
                }else{
                	cachObj = ((Map)_elements.get(MultiDataSource.getCurrentDSName())).get(key);
                }
                
                // A cache entry counts as missing when it is absent, is not a map, or is an empty
                // map; in each case the lookup is rebuilt from its source.
                if(!(cachObj instanceof Map) || ((Map)cachObj).isEmpty()){
                    // A "details" key with no column metadata gets an empty list in elementDic.
                    // This keeps the key in the later pass, which then recurses into the nested
                    // detail records.
                    if(o==null && key.equalsIgnoreCase("details")){
                        //子表，有可能没有子表没有采用直接添加到缓存数据，而是放入到临时数据进行处理
                        //如果不处理会每次都执行刷新                  
                    	((Map)_elements.get(MultiDataSource.getCurrentDSName())).put(key,new ArrayList());
                    	elementDic.put(key,new ArrayList());
                    }
                    if(o!=null){
                        // Element-sourced columns load their lookup keyed by internal id; the
                        // loader also stores it in the cache.
                        if (o instanceof ColumnDTO) {
                            ColumnDTO column = (ColumnDTO)o;
                            if(column !=null && column.getSourceelement()!=null){
                                Map elementMap = getColumnElementDicById(key,column.getSourceelement());
                                if(elementMap!=null){
                                	elementDic.put(key,elementMap);
                                }
                            }
                        }else{
                        	// SQL-sourced columns run their configured SQL, and the result is
                        	// cached under "tablecode_key".
                        	Map elementMap = getColumnElementDicBySQL(table.getTablecode()+"_"+key, (String)o);
                            if(elementMap!=null){
                            	
                            	elementDic.put(key,elementMap);
                            }
                        }
                    }
                }else{
                    //如果缓存数据存在，则将其进行赋值。
                    elementDic.put(key,cachObj);
                }
            }
            if(logger.isDebugEnabled()){
            	logger.debug("替换用了 "+(System.currentTimeMillis()-start)+"ms");
            }
            // Every key in elementDic is applied to every record. The records are changed in
            // place, so the list returned below already holds the derived keys.
            appendVoucherExplain(vouchers, elementDic, voucherTypeCode, detailfields,temp);
            if(logger.isDebugEnabled()){
            	logger.debug("转"+vouchers.size()+"条 用了 "+(System.currentTimeMillis()-start)+"ms");
            }
            
        } catch (AppException e) {
            // Lookup errors are logged and not rethrown. The caller receives the converted
            // records, and those processed before the failure are already enriched.
            logger.error(e.getMessageNoCode(),e);
        } catch (Exception e){
        	e.printStackTrace();
            logger.error("补充单据信息时出错！",e);
        }
        return vouchers;
    }
    
    /**
     * Runs the SQL through daoUtil and stores the resulting map under the given key. The caller
     * must already have created the inner cache map for the current data source.
     */
    private Map getColumnElementDicBySQL(String key,String sql){
        Map elementMap = daoUtil.queryElementBySQL(sql);
        ((Map)_elements.get(MultiDataSource.getCurrentDSName())).put(key,elementMap); 
        return elementMap;
    }
    
    /**
     * Turns an id-keyed lookup into a code-keyed one by reading each row's "code" value, then
     * overwrites the same cache entry in _elements. For example, {"101": {code: "A01"}} becomes
     * {"A01": {code: "A01"}}. Running it again on an already converted map gives the same map,
     * because the keys always come from the rows' codes.
     */
    private Map getColumnElementDicByCodeSQL(String key,String sql){
    	Map cachObj = (Map)((Map)_elements.get(MultiDataSource.getCurrentDSName())).get(key);
        if(cachObj==null){
            cachObj =  getColumnElementDicBySQL(key,sql);
        }
        Map elementMap = new HashMap();
        Iterator iterator = cachObj.keySet().iterator();
        while(iterator.hasNext()){
            String id = (String)iterator.next();
            Map map = (Map)cachObj.get(id);
            String code = (String)map.get("code");
            elementMap.put(code,map);
        }
        ((Map)_elements.get(MultiDataSource.getCurrentDSName())).put(key,elementMap);
        return elementMap;
    }
    
    /**
     * Loads every entry of a dictionary element and keys it by the string form of the table's key
     * column. Each row is changed in place to gain the standard "code", "name" and "isleaf" keys,
     * and the result is cached in _elements under the column key. Returns null when the element
     * code is null or has no physical table.
     */
    private Map getColumnElementDicById(String key, String elementcode) throws AppException {
        if (elementcode != null) {
            //取物理表
            String tablecode = dictionary.findPhysicalTable(elementcode);
            if (tablecode != null) {
                TableDTO tabledto = dictionary.findTableByCode(tablecode);
                String keyColumn = tabledto.getKeycolumn().toLowerCase();
                String codeColumn = tabledto.getCodecolumn().toLowerCase();
                String nameColumn = tabledto.getNamecolumn().toLowerCase();
                // When the table has no leaf column, this stays empty, so each row's "isleaf" is
                // whatever the row holds under the empty key, normally null.
                String isleaf = "";
                if (tabledto.getIsleafcolumn() != null) {
                    isleaf = tabledto.getIsleafcolumn().toLowerCase();
                }
                List elementList = elementCodeService.findCodeByElementCode(elementcode, null);
                Map map = null;
                Map elementMap = new HashMap();
                for (int n = 0; n < elementList.size(); n++) {
                    map = (Map) elementList.get(n);
                    map.put("code", map.get(codeColumn));
                    map.put("name", map.get(nameColumn));
                    map.put("isleaf",map.get(isleaf));
                    // Example: a row {itemid: 5, itemcode: "01", itemname: "Tax"} with key column
                    // ITEMID is stored under "5" and gains code "01" and name "Tax".
                    elementMap.put(map.get(keyColumn).toString(),map);
                }
                ((Map)_elements.get(MultiDataSource.getCurrentDSName())).put(key, elementMap);
                return elementMap;
            }
        }
        return null;

    }
    
    /**
     * Reverse of appendVoucherExplain: it reads codes from the records and replaces them with
     * internal ids. It always resolves through the voucher type, reads and fills only
     * _elementsbycode, and rethrows lookup failures as an AppException with code "0", so codes
     * that are not found reach the caller.
     */
    public List appendVoucherExplainByCode(String voucherTypeCode,List vouchers, List fields,List detailfields) throws AppException {
    	long start = System.currentTimeMillis();    	
        if(vouchers == null){
            return null;
        }
        if(vouchers.size() == 0){
        	return new ArrayList();
        }
        vouchers = convertVoucherToMap(vouchers, fields, detailfields);
        if(vouchers.size() == 0){
        	return null;
        }
        if(logger.isDebugEnabled()){
        	logger.debug("转Map用了 "+(System.currentTimeMillis()-start)+"ms");
        }
        try {
            VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
            TableDTO table = vouchertype.getTable();
            Set cols = table.getColumns();
            Map temp = new HashMap();
            Map m = (Map)vouchers.get(0);
            
            //根据表的元数据信息，构造一个map
            Iterator colIterator = cols.iterator();
            while (colIterator.hasNext()) {
                ColumnDTO column = (ColumnDTO) colIterator.next();
                // Unlike the id path, only columns with a source element are looked up here;
                // UI-configured SQL sources are not consulted.
                if (column.getSourceelement() != null) {
                    temp.put(column.getColumncode().toUpperCase(),column);
                }
            }
            Map elementDic = new HashMap();
            
            //将单据里的数据与缓存匹配
            Iterator keyIterator = m.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Object o = temp.get(key.toUpperCase());
                synchronized(_elementsbycode){
                    if(_elementsbycode.get(MultiDataSource.getCurrentDSName())==null){
                    	_elementsbycode.put(MultiDataSource.getCurrentDSName(),new ConcurrentHashMap());
                    }
                }
                
                Object cachObj = null;
                if(o instanceof String){
                	cachObj = ((Map)_elementsbycode.get(MultiDataSource.getCurrentDSName())).get(table.getTablecode()+"_"+key);
                }else{
                	cachObj = ((Map)_elementsbycode.get(MultiDataSource.getCurrentDSName())).get(key);
                }
                
                // Only an absent entry triggers a load here; an empty cached map is reused as it
                // is.
                if(cachObj==null){
                    if(o!=null){
                        if (o instanceof ColumnDTO) {
                            ColumnDTO column = (ColumnDTO)o;
                            if(column !=null && column.getSourceelement()!=null){
                                Map elementMap = getColumnElementDicByCode(key,column.getSourceelement());
                                if(elementMap!=null){
                                	elementDic.put(key,elementMap);
                                }
                            }
                        }else{
                        	Map elementMap = getColumnElementDicByCodeSQL(table.getTablecode()+"_"+key, (String)o);
                            if(elementMap!=null){
                            	elementDic.put(key,elementMap);
                            }
                        }
                    }
                }else{
                    //如果缓存数据存在，则将其进行赋值。
                    elementDic.put(key,cachObj);
                }
            }
            if(logger.isDebugEnabled()){
            	logger.debug("替换用了 "+(System.currentTimeMillis()-start)+"ms");
            }
            
            appendVoucherExplainByCode(vouchers, elementDic, temp);
            if(logger.isDebugEnabled()){
            	logger.debug("转"+vouchers.size()+"条 用了 "+(System.currentTimeMillis()-start)+"ms");
            }
            
        } catch (AppException e) {
        	throw new AppException("0",e.getMessageNoCode());
        } catch (Exception e){
            logger.error("补充单据信息时出错！",e);
        }
        return vouchers;
    }
    
    /**
     * Builds a code-keyed lookup for a dictionary element. Each row gains "code", "name" and "id"
     * taken from the table's code, name and key columns, and the map is cached in _elementsbycode.
     * For example, a row with code "A01" and key 101 is stored under "A01" with id 101.
     */
    private Map getColumnElementDicByCode(String key, String elementcode) throws AppException {
        if (elementcode != null) {
        	//取物理表
            String tablecode = dictionary.findPhysicalTable(elementcode);
            if (tablecode != null) {
            	TableDTO tabledto = dictionary.findTableByCode(tablecode);
                String keyColumn = tabledto.getKeycolumn().toLowerCase();
                String codeColumn = tabledto.getCodecolumn().toLowerCase();
                String nameColumn = tabledto.getNamecolumn().toLowerCase();
                List elementList = elementCodeService.findCodeByElementCode(elementcode, null);
                Map map = null;
                Map elementMap = new HashMap();
                for (int n=0;n<elementList.size();n++){
                    map = (Map) elementList.get(n);
                    map.put("code", map.get(codeColumn));
                    map.put("name",map.get(nameColumn));
                    map.put("id",map.get(keyColumn));
                    elementMap.put(map.get(codeColumn).toString(),map);
                }
                ((Map)_elementsbycode.get(MultiDataSource.getCurrentDSName())).put(key, elementMap);
                return elementMap;
            }
        }
        return null;
    }
    
    /**
     * Returns 0 when the code is null or the voucher type lookup throws an AppException, so 0
     * stands for "not found" to callers.
     */
    public int gainVoucherIDByCode(String vchcode){
    	int vchtypeid = 0;
    	if(vchcode!=null){
        	try {
    			VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
    			vchtypeid = vouchertype.getVchtypeid();
    		} catch (AppException e) {
    			e.printStackTrace();
    		}
    	}
    	return vchtypeid;
    }
    
    /**
     * 转换DTO为Map
     * @param vouchers
     * @param fields
     * @return
     */
    private List convertVoucherToMap(List vouchers,List fields,List detailfields){
        List result = new LinkedList();
        Map methods = new HashMap();
        if(vouchers.size() == 0){
        	return result;
        }
        try {
            Object o = vouchers.get(0);
            boolean isMap = o instanceof Map;
            //如果指定了需要显示的字段
            if(fields != null && !isMap){
                //获得所有的存储方法(get)
                for(int i=0;i<fields.size();i++){
                    String methodName = (String) fields.get(i);
                    // Null or blank field names are skipped before substring runs, so an empty
                    // name cannot raise an error. toTreeMap callers rely on this when they pass a
                    // null superid.
                    if(methodName == null || methodName.trim().length() == 0){
                        continue;
                    }
                    methodName = "get"+methodName.substring(0, 1).toUpperCase()+methodName.substring(1);
                    try        
                    {
                        Method m = o.getClass().getMethod(methodName);
                        if(m != null){
                            methods.put(fields.get(i),m);
                        }
                    }catch(Exception e){
                        logger.warn("DTO里没"+methodName+"有这个属性！");
                        continue;
                    }

                    
                }
            }
            for(int i=0;i<vouchers.size();i++){
                Object obj = vouchers.get(i);
                Map m = null;
                if(fields == null){
                    if(isMap){
                        m = (Map) obj;
                    }else{
                        m = DTOUtil.Object2HashMap(obj);
                    }
                    result.add(m);
                }else{
                    if(!isMap){
                        m = new HashMap();
                        Iterator it = methods.keySet().iterator();
                        while(it.hasNext()){
                            String field = (String) it.next();
                            Method method = (Method) methods.get(field);
                            Object r = method.invoke(obj);
                            if(r!=null){
                                // Dates become eight-digit year-month-day text. Nested lists are
                                // converted recursively with the detail field list, other values
                                // become their String.valueOf text, and null becomes the empty
                                // string.
                                if(r instanceof Date){
                                     SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                                     Date d = (Date) r;
                                     m.put(field,df.format(d));
                                }else if(r instanceof List){                                
                                	//如果有勾稽的，将勾稽数据也做转换
                                	List detetlsList = convertVoucherToMap((List)r,detailfields,null);
                                	m.put(field, detetlsList);
                                }else{
                                    m.put(field,String.valueOf(r));    
                                }
                            }else{
                                m.put(field,"");
                            }
                        }
                    }else{
                        m = (Map) obj;
                    }
                    result.add(m);
                }
            }
            return result;
        }catch(Exception ex){
            logger.error("",ex);
        }
        return result;
    }

    /**
     * Applies the code-keyed lookups to each record. It collects every code that is not found and
     * throws once at the end, so records before the failing one are already changed when the
     * exception arrives.
     */
    private List appendVoucherExplainByCode(List vouchers,Map elements,Map Elementcodes) throws AppException {
    	
    	StringBuffer sfBuffer = new StringBuffer();
        Set keyset = elements.keySet();
        // Keys are copied into an array first because the loop replaces entries of the elements
        // map while it walks them.
        String[] elementKeys = new String[keyset.size()];

        int keyIndex = 0;
        Iterator keyIterator = elements.keySet().iterator();
        while(keyIterator.hasNext()){
        	elementKeys[keyIndex++] = (String)keyIterator.next();
        }

        for(int voucherIndex= 0;voucherIndex < vouchers.size(); voucherIndex++){
            Map map = (Map) vouchers.get(voucherIndex);
            for(int elementIndex = 0; elementIndex < elementKeys.length; elementIndex++){
            	String elementKey = elementKeys[elementIndex];
                // Null values become the empty string and are skipped, so a record without a code
                // keeps its column untouched.
                String value = String.valueOf(map.get(elementKey) == null ? "":map.get(elementKey));
                if(value == null || value.equals("")) continue;
                Map m = (Map) ((Map) elements.get(elementKey)).get(value);
                //如果不包含此行KEY，可能是缓存未加载，重新扫描并加入缓存(由于存放上去了，不会每次都执行)
                if(m == null){
                	// The column lookup in this path holds only ColumnDTO values, so the cast is
                	// valid. A miss reloads the element's full code list once and retries the same
                	// value.
                	ColumnDTO column = (ColumnDTO)Elementcodes.get(elementKey.toUpperCase());
                    if(column !=null && column.getSourceelement()!=null){
                        Map elementMap = getColumnElementDicByCode(elementKey,column.getSourceelement());
                        if(elementMap!=null){
                        	elements.put(elementKey,elementMap);
                        	m = (Map) elementMap.get(value);
                        }
                    }
                }
                // On a match the column's code is replaced by the entry's id. For example, deptid
                // "A01" becomes 101, with deptid_code "A01" and deptid_name taken from the entry.
                // The code loader sets no "isleaf", so _isleaf comes out null unless the rows
                // carried one.
                if(m != null){
                    map.put(elementKey+"_code", m.get("code"));
                    map.put(elementKey+"_name", m.get("name"));
                    map.put(elementKey+"_isleaf", m.get("isleaf"));
                    map.put(elementKey,m.get("id"));
                }else{
                    sfBuffer.append("在"+elementKey+"中找不到 CODE="+value+" 的数据！#");
                }
            }
        }
        
        if(sfBuffer.length() > 0){
            throw new AppException("0",sfBuffer.toString());
        }
 
        return vouchers;
    }    
    
    /**
     * 补充单据信息
     * @param vouchers
     * @param elements
     * @return
     * @throws AppException
     */
    private List appendVoucherExplain(List vouchers,Map elements,String voucherTypeCode,List detailfields,Map Elementcodes) throws AppException {
       
    	StringBuffer sfBuffer = new StringBuffer();
        Set keyset = elements.keySet();
        String[] elementKeys = new String[keyset.size()];

        int keyIndex = 0;
        Iterator keyIterator = elements.keySet().iterator();
        while(keyIterator.hasNext()){
        	elementKeys[keyIndex++] = (String)keyIterator.next();
        }
        
        Map reloadElement = new HashMap();
        for(int voucherIndex= 0;voucherIndex < vouchers.size(); voucherIndex++){
            Map map = (Map) vouchers.get(voucherIndex);
            for(int elementIndex = 0; elementIndex < elementKeys.length; elementIndex++){
            	String elementKey = elementKeys[elementIndex];
            	//明细的部分特殊处理
                if (!elementKey.equalsIgnoreCase("details")) {
                    String value = String.valueOf(map.get(elementKey) == null ? "":map.get(elementKey));
                    // Both "0" and empty values count as "no reference" and are skipped, so a
                    // column holding id 0 gets no derived keys.
                    if(value == null || value.equals("0") || value.equals("")) continue;
                    Map m = (Map) ((Map) elements.get(elementKey)).get(value);
                    // The column's ColumnDTO, or its UI SQL when it has no source element.
                    Object columnSource = Elementcodes.get(elementKey.toUpperCase());
                    //如果不包含此行KEY，可能是缓存未加载，重新扫描并加入缓存(由于存放上去了，不会每次都执行)
                    if(m == null && reloadElement.get(elementKey)==null){
                    	ColumnDTO column = null;
                    	logger.info("开始构造"+elementKey+"的缓存数据");
                    	if(columnSource instanceof String){
                    		column = new ColumnDTO();
                    	}else{
                    		column = (ColumnDTO)columnSource;
                    	}
                        if(column !=null && column.getSourceelement()!=null){
                            Map elementMap = getColumnElementDicById(elementKey,column.getSourceelement());
                            if(elementMap!=null){
                            	elements.put(elementKey,elementMap);
                            	reloadElement.put(elementKey, "");
                            	m = (Map) elementMap.get(value);
                            }
                        }else{
                        	System.out.println(elementKey.toUpperCase());
                        }
                    }
                    if(m != null){
                    	//上报暂时对code进行处理
                    	if(m.keySet().contains("code")){
                    		map.put(elementKey+"_code", m.get("code"));
                    	}else if(columnSource instanceof ColumnDTO){
                    		ColumnDTO column = (ColumnDTO)columnSource;
                        	TableDTO table = dictionary.findTableByCode(column.getSourcetable());
                        	if(table.getCodecolumn() != null && !table.getCodecolumn().equals(table.getNamecolumn())){
                        		map.put(elementKey+"_code", m.get(table.getCodecolumn().toLowerCase()));
                        	}
                    	}
                    	
                    	// The _name value follows the same fallback, reading the source table's
                    	// name column when the row has no standard "name" key.
                    	if(m.keySet().contains("name")){
                    		map.put(elementKey+"_name", m.get("name"));
                    	}else if(columnSource instanceof ColumnDTO){
                    		//暂时兼容下
                    		ColumnDTO column = (ColumnDTO)columnSource;
                        	TableDTO table = dictionary.findTableByCode(column.getSourcetable());
                        	if(table.getNamecolumn() != null){
                        		map.put(elementKey+"_name", m.get(table.getNamecolumn().toLowerCase()));
                        	}
                    	}
                    	
                    	// _isleaf is written only when the lookup row holds a non-null leaf flag.
                    	if(m.get("isleaf")!=null){
                    		map.put(elementKey+"_isleaf", m.get("isleaf"));
                    	}
                    }else{
                        // A value missing from the lookup is logged, and the record keeps its raw
                        // value with no derived keys.
                        logger.warn("在"+elementKey+"中找不到 itemid="+value+" 的数据！");
                        sfBuffer.append("在"+elementKey+"中找不到 CODE="+value+" 的数据！#");
                    }
                }else{	                	
                //	如果有勾稽的，将勾稽数据也替换	                	
                	if(map.get("details")!=null && !"".equals(map.get("details"))
                			&& !"".equals(map.get("details"))){
                		// Nested detail records are translated with the same voucher type, using
                		// the DetailList columns as their field list, and the converted list
                		// replaces the original "details" value.
                		List list = appendVoucherExplain(voucherTypeCode, (List)map.get("details"),detailfields,null);
                		map.put(elementKey, list);
                	}	                	
                }
            }
        }
 
        return vouchers;
    }
    
    /**
     * 取基础数据的树形节点elementCode数组 
     * sourceElement 要素ID
     * checkedIds 已经选中的ID，多个用，分格
     * @return
     * @throws IOException 
     */
    public String getElementMzTreeView(String sourceElement,String checkedIds) throws IOException{
    	// Loads every entry of the element, builds the tree and returns it as MzTree JSON, with
    	// the given ids marked as checked.
    	List treeElements =  getElementCode(sourceElement);    	
    	return setEelementMzTreeView(checkedIds, treeElements);
    }
    
    /**
     * 取基础数据的树形节点elementCode数组 
     * sourceElement 要素ID
     * checkedIds 已经选中的ID，多个用，分格
     * @return
     * @throws IOException 
     */
    public Map getElementMzTreeViewMap(String sourceElement,String checkedIds) throws IOException{
    	// Same as the JSON variant but returns the node map itself, so callers can change it
    	// before serialising.
    	List treeElements =  getElementCode(sourceElement);    	
    	return setEelementMzTreeViewMap(checkedIds, treeElements);
    }
    
    /**
     * 取基础数据的树形节点elementCode数组 
     * sourceElement 要素ID
     * checkedIds 已经选中的ID，多个用，分格
     * @return
     * @throws IOException 
     */
    public String getElementMzTreeViewByCondition(String sourceElement,String checkedIds,String condition) throws IOException{
    	// Same as getElementMzTreeView, but the element rows are limited by the given condition.
    	List treeElements =  getElementCodeByCondition(sourceElement,condition);    	
    	return setEelementMzTreeView(checkedIds, treeElements);
    }
    /**
     * 将树形数据转换成MZ的树，并加上是否选中 
     * checkedIds 已经选中的ID
     * treeElements 转换成树的数据
     * @return
     * @throws IOException 
     */    
    private String setEelementMzTreeView(String checkedIds,List treeElements) throws IOException{
    	List checkedIdList = new ArrayList();  
    	if(checkedIds!=null){
    		// Ids are split on commas with no trimming, so "3,7" checks ids "3" and "7", while "3,
    		// 7" checks "3" and " 7". Top-level nodes are written under parent "0".
    		String[] ids = checkedIds.split(",");
    		checkedIdList.addAll(Arrays.asList(ids));
    	}
    	Map MzTreeMap = getTreeChildNodes("0", treeElements,checkedIdList);
    	return JsonUtils.ObjectToJson(MzTreeMap);
    }
    
    /**
     * 将树形数据转换成MZ的树，并加上是否选中 
     * checkedIds 已经选中的ID
     * treeElements 转换成树的数据
     * @return
     * @throws IOException 
     */    
    private Map setEelementMzTreeViewMap(String checkedIds,List treeElements) throws IOException{
    	List checkedIdList = new ArrayList();  
    	if(checkedIds!=null){
    		String[] ids = checkedIds.split(",");
    		checkedIdList.addAll(Arrays.asList(ids));
    	}    	
    	return getTreeChildNodes("0", treeElements,checkedIdList);
    }
    
    /**
     * 将树形数据转换成MZ的树，并加上是否选中 
     * parentId 父节点ID
     * treeElements 转换成树的数据
     * checkedIdList 已经选中的ID
     * @return
     */
    public Map getTreeChildNodes(String parentId,List treeElements,List checkedIdList){
    	// Flattens the tree depth-first into an insertion-ordered map, so each parent comes before
    	// its children. A root node with id "5", code "01" and name "Tax" that is checked becomes
    	// key "0_5" with value "ctrl:MzSel;checked:true;text:01-Tax;". A node without a code gets
    	// no code prefix.
    	Map MzTreeMap = new LinkedHashMap();
    	Iterator iterator = treeElements.iterator();
    	while(iterator.hasNext()){
    		Map nodeMap = (Map) iterator.next();
    		String key = (String) nodeMap.get("id");
    		String code = (String) nodeMap.get("code");
    		if(code!=null){
    			code = code + "-";
    		}else{
    			code = "";
    		}
    		String checked = "";
    		if(checkedIdList.contains(key)){
    			checked = "checked:true;";
    		}
    		String value = "ctrl:MzSel;"+checked+"text:"+code+(String) nodeMap.get("name")+";";    	
    		MzTreeMap.put(parentId+"_"+key,value);
    		List childrens = (List) nodeMap.get("children");
    		if(childrens!=null && childrens.size() > 0){
    	    	// Children are keyed by their own parent's id, so each key records the node's
    	    	// immediate parent.
    	    	Map childNode = getTreeChildNodes(key,childrens,checkedIdList);
    	    	MzTreeMap.putAll(childNode);
    		}
    	}
    	
    	

		return  MzTreeMap;
    }
    
    
    /**
     * 取基础数据基础数据明细
     * sourceElement 要素ID
     * @return
     */
    public List getElementCode(String sourceElement){
    	 
    	// Passes an empty condition, so the element's rows are fetched without extra filtering.
    	String condition = "";
    	return getElementCodeByCondition( sourceElement, condition);
    }
    
    /**
     * 取基础数据基础数据明细
     * sourceElement 要素ID
     * @return
     */
    private List getElementCodeByCondition(String sourceElement,String condition){
    	//异常处置，出错不影响其它业务正常执行，仅在后台提醒相应人员
    	
    	//默认的定义返回
    	List elements = new ArrayList();   	
    	List treeElements =  new ArrayList();
    	try {
				String tablecode = dictionary.findPhysicalTable(sourceElement);
				TableDTO tabledto = dictionary.findTableByCode(tablecode);
				
				ElementDTO element = dictionary.findElementByCode(sourceElement);  
				//如果没配置条件，则加载全量数据
				List result = new ArrayList();

				result = dictionary.findElementCodeByElement(sourceElement, condition);
				
				if(result == null){
					logger.warn("指定的单据属性域("+sourceElement+")中没有授权数据！");
					return elements;				
				}
				
				
				String key = tabledto.getKeycolumn().toLowerCase();   
				String name = tabledto.getNamecolumn().toLowerCase();
				String code = tabledto.getCodecolumn().toLowerCase();
				
				String superid = tabledto.getSupercolumn()==null ? null : tabledto.getSupercolumn().toLowerCase();
				
				String isleaf = tabledto.getIsleafcolumn()==null ? null : tabledto.getIsleafcolumn().toLowerCase();
				
				//固定表的处理
				if(4 == tabledto.getTabletype()){
					superid = null;
				}
				//如果父id为null，不存在级次的
				if(tabledto.getSupercolumn() == null){
					superid = null;
				} 
				
				boolean ismutillevel = false;
				// An element with code type 2 is treated as multi-level and keeps its rows' own
				// leaf flags; any other code type marks every row as a leaf.
				if(element.getCodetype()==2){
					ismutillevel =  true;
				}

				//转换成树的显示
				treeElements = toTreeMap(result, key,  name, code, superid,  isleaf, ismutillevel);
				 
			 
			} catch (Exception e) {
				logger.error("查找要素时出现了不知名的错误，错误如下：",e);
			}
			
			//返回封装好的节点
			return treeElements;
	}    
    
    /**
     * 将list里面的明细cloneMap转成MZtree的形式
     * key 主键映射字段
     * name 名称映射字段
     * superid 父主键映射字段
     * isleaf 是否末级映射字段
     * return 树Json的格式
     */
    public String getElementMzTreeView(List result,String key, String name, String code, String superid, String isleaf , boolean ismutillevel,String checkedIds)throws IOException{
    	List fields = new ArrayList();
    	fields.add(key);
    	fields.add(name);
    	fields.add(code);
    	fields.add(superid);
    	fields.add(isleaf);
    	result = convertVoucherToMap(result, fields, null);
    	List treeElements = toTreeMap(result, key,  name, code,  superid,  isleaf,  ismutillevel);
    	return setEelementMzTreeView( checkedIds, treeElements);
    }
    
    /**
     * 将list里面的明细cloneMap转成MZtree的形式
     * key 主键映射字段
     * name 名称映射字段
     * superid 父主键映射字段
     * isleaf 是否末级映射字段
     * return 树形的Map
     */
    public Map getElementMzTreeViewMap(List result,String key, String name, String code, String superid, String isleaf , boolean ismutillevel,String checkedIds)throws IOException{
    	List fields = new ArrayList();
    	fields.add(key);
    	fields.add(name);
    	fields.add(code);
    	fields.add(superid);
    	fields.add(isleaf);
    	result = convertVoucherToMap(result, fields, null);
    	List treeElements = toTreeMap(result, key,  name, code,  superid,  isleaf,  ismutillevel);
    	return setEelementMzTreeViewMap( checkedIds, treeElements);
    }
    
    /**
     * 将list里面的明细Map转换树形的map对象
     * treeElements 转换成树的数据
     * 返回的是树形的list明细数据
     */
    public List toTreeMap(List result,String key, String name, String code, String superid, String isleaf , boolean ismutillevel){
    	List elements = new ArrayList();
    	List treeElements = new ArrayList();
    	Map clonMap = null;
    	for(int i=0;i<result.size();i++){
    		   Map m = (Map) result.get(i);
    		   		//只取主键、名称、父主键、是否末级字段相关的结点
			       clonMap = new HashMap();
			       	clonMap.put("id", m.get(key));
			       	clonMap.put("name", m.get(name));
			       	clonMap.put("code", m.get(code));
	                clonMap.put("label", m.get(code)+"-"+m.get(name));
			       	String superitemid = "0";
			       	// Without a parent column every row gets parent "0", which toTreeElements
			       	// treats as a root. With one, the parent value is turned into text.
			       	if(superid!=null){
			       		superitemid = String.valueOf(m.get(superid));
			       		if(superitemid == null){
				       		 superitemid = "0";
			       		}
			       	}	       			       	
			       	clonMap.put("superid", superitemid);
			       	
			       	if(ismutillevel){
				       	clonMap.put("isleaf", m.get(isleaf));
			       	}else{
			       		//将单级的都默认是末级
			       		clonMap.put("isleaf", "1");
			       	}
			       	elements.add(clonMap);			       
			     
		}
		//转换成树形的treeMap
		treeElements = toTreeElements(elements);
		return treeElements;
    }
    
    /**
     * treeElements 转换成树的数据
     * @return
     */
    public List toTreeElements(List elements){
    	return toTreeElements(elements,"superid");
    }
    /**
     * 转成树形结构
     * treeElements 转换成树的数据
     * @return
     */
    public List toTreeElements(List elements,String parentcolumn){
    	List treeElements = new ArrayList();
    	Map treeElementMap = new HashMap();
    	for(int i=0;i<elements.size();i++){
    		 Map m = (Map) elements.get(i);
    		 m.put("isleaf", "1");
    		 // A null or "0" parent marks a root. Roots are also registered in the id map, so
    		 // later rows can attach under them.
    		 if(m.get(parentcolumn)==null){
    			 treeElements.add(m);
    			 treeElementMap.put(m.get("id"), m);
    		 }else if("0".equals(m.get(parentcolumn))){
    			 treeElements.add(m);
    			 treeElementMap.put(m.get("id"), m);
    		 }else{
    			 Map superm = (Map)treeElementMap.get(m.get(parentcolumn));
    			 if(superm!=null){
    				 List childrens = (List)superm.get("children");
    				 if(childrens==null){
    					 superm.put("isleaf", "0");
    					 childrens = new ArrayList();
    					 superm.put("children", childrens);
    				 }
    				 childrens.add(m);
    				 treeElementMap.put(m.get("id"), m);
    			 }else{
    				 //当父级不存在时，将其作为根
    				 treeElements.add(m);
        			 treeElementMap.put(m.get("id"), m);
    			 }
    		 }
    	}
    	return treeElements;
    }
    
    /**
     * This accessor pair and the voucherTypeBo pair further down read and write the same field.
     */
    public IVoucherTypeBPO getVoucherType() {
        return voucherTypeBo;
    }

    public void setVoucherType(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }

    /**
     * Process-wide caches shared by every instance. The outer key is the current data source name
     * and the value is a ConcurrentHashMap of lookup maps. A lookup is stored under the column key
     * when it comes from a dictionary element, and under "tablecode_key" when it comes from a
     * configured SQL.
     */
    public static Map _elements = new CacheHashMap("_elements");
    /**
     * Holds the code-keyed lookups used by the ByCode path, with the same per-data-source layout
     * as _elements.
     */
    public static Map _elementsbycode = new CacheHashMap("_elementsbycode");

    public IElementCodeService getElementCodeService() {
        return elementCodeService;
    }

    public void setElementCodeService(IElementCodeService elementCodeService) {
        this.elementCodeService = elementCodeService;
    }

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public IDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(IDictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	/**
	 * Drops every cached lookup for the current data source by installing fresh inner maps; caches
	 * of other data sources are untouched.
	 */
	public static void clear(){
		_elements.put(MultiDataSource.getCurrentDSName(),new ConcurrentHashMap());
		_elementsbycode.put(MultiDataSource.getCurrentDSName(),new ConcurrentHashMap());
	}
	
	/**
	 * Removes one lookup for the current data source from both caches. A SQL-sourced lookup must
	 * be named in its "tablecode_key" form. Nothing happens when the data source has no cache yet.
	 */
	public static void clear(String key){
		if(_elements.get(MultiDataSource.getCurrentDSName())!=null){
			((Map)_elements.get(MultiDataSource.getCurrentDSName())).remove(key);
		}
		if(_elementsbycode.get(MultiDataSource.getCurrentDSName())!=null){
			((Map)_elementsbycode.get(MultiDataSource.getCurrentDSName())).remove(key);
		}   
	}
}
