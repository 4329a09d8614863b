/*
 * Serves a component UI for managing data elements: it lists elements of elementtype 1, filtered
 * by their isstndard flag and usually by tables whose tabletype is not '4', each list sorted by
 * elementcode. The main list is enriched with class names from the element-class tree and table
 * names from the table service. Changes go through staBPO, either element by element
 * (beforeChange) or as one batch after every element's physical table has been checked
 * (batchChange), and both return the refreshed standard list. For one element it pages the code
 * rows of its physical table, maps the table's configured code, name and key columns to fixed
 * keys, and saves an edited row after two duplicate checks. The four service fields are filled
 * only through the setters and must be set before any query method runs.
 */
package gov.calridor.fasp.client.sta.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sta.bpo.IStaBPO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * 过程说明：用于展现数据，变更标准项，以及简单的查询功能
 * 
 */
@SuppressWarnings("unchecked")
public class StaManagementCmpService extends AbstractComponentService{

	/**
	 * Each of these services is used without a null check, so one left unset fails with a
	 * NullPointerException at its first use.
	 */
	private ITableService tableBPO ;
	private IStaBPO staBPO;   
	private IElementService elementBPO; 
	private IElementCodeService elementCodeBPO;
	
	public List findMainListSet(HashMap paramMap) throws AppException{
		String filter ="elementtype=1 and isstndard = 1 and tablecode not in (select a.tablecode from TableDTO a where a.tabletype='4')";
		 //这里过滤一下主表，即tabletype不能是主表（tabletype为4）

		List list= elementBPO.findElementByCondition2(filter);

		// Natural String order on elementcode; any element with a null elementcode makes compareTo
		// throw a NullPointerException.
		Collections.sort(list, new Comparator(){
			public int compare(Object o1, Object o2){
				return ((ElementDTO)o1).getElementcode().compareTo(((ElementDTO)o2).getElementcode());
			}
		});
		
		// findsource walks the list in order, so the result keeps this sort.
		List resultList = findsource(list);
		
		return resultList;
	}
	/**
	 * Flattens each ElementDTO into a map of its plain fields, then resolves elementclass against
	 * the class tree and tablecode through the table service; class keys are written only on a
	 * match, so an element whose class id is not in the tree gets no elementclass keys at all.
	 */
	private List findsource(List list) throws AppException{
		   List resultList = new ArrayList();
		   // The tree is fetched once per call and scanned linearly for every element, so the cost
		   // grows with elements times tree nodes.
		   List treelist = this.getLeftTreeJson(null);
		   for(int i=0;i<list.size();i++){
			   ElementDTO dto = (ElementDTO)list.get(i);
			   Map resMap = new HashMap();
			   resMap.put("codeformat", dto.getCodeformat());
			   resMap.put("codepredefine", dto.getCodepredefine());
			   resMap.put("codetype", dto.getCodetype());
			   resMap.put("datalength", dto.getDatalength());
			   resMap.put("datatypeb", dto.getDatatypeb());
			   resMap.put("elementcategory", dto.getElementcategory());
			   resMap.put("elementcode", dto.getElementcode());
			   resMap.put("enddate", dto.getEnddate());
			   resMap.put("maintainceby", dto.getMaintainceby());
			   resMap.put("name", dto.getName());
			   resMap.put("remark", dto.getRemark());
			   resMap.put("scale", dto.getScale());
			   resMap.put("startdate", dto.getStartdate());
			   resMap.put("status", dto.getStatus());
			   
			   if(dto.getElementclass()!=null){
				   for(int j=0;j<treelist.size();j++){
					   Map map = (HashMap)treelist.get(j);
					   // itemid is joined with "" so numeric and text ids compare as text, e.g.
					   // itemid 12 matches elementclass "12".
					   if(dto.getElementclass().equals(map.get("itemid")+"")){
						   // elementclass and elementclass_name both hold the display name; the
						   // raw id is kept under elementclassid.
						   resMap.put("elementclass", map.get("name"));
						   resMap.put("elementclass_code", map.get("code"));
						   resMap.put("elementclass_name", map.get("name"));
						   resMap.put("elementclassid", dto.getElementclass());
						   break;
					   }
				   }				   
			   }
			   if(dto.getTablecode()!=null){
				   // One table lookup per element that has a tablecode.
				   TableDTO tabledto = tableBPO.findTableByCode(dto.getTablecode());
				   if(tabledto!=null){
					   resMap.put("tablecode", tabledto.getName());
					   resMap.put("tablecode_code", tabledto.getTablecode());
					   resMap.put("tablecode_name", tabledto.getName());
				   }else{
					   // An unknown tablecode still gets the key, set to null; a null tablecode on
					   // the element leaves the key absent.
					   resMap.put("tablecode", null);
				   }   
			   }
			   resultList.add(resMap);
		   }
		   return resultList;
	}	
	/**
	 *  过程说明：获取数据元树
	 *  
	 */
	public List getLeftTreeJson(HashMap paramMap) throws AppException{
		// Any failure, checked or not, is rethrown as an AppException with code "0" and the
		// cause's message appended.
		try {
			ElementTreeCmpService  treeservice = new ElementTreeCmpService();
			return treeservice.getElementTree("ELEMENTCLASS");
		} catch (Exception e) {
			throw new AppException("0","生成数据元树出错" + e.getMessage());
		}    	

	}
   /**
    * Returns null both when staBPO finds no setting and when it throws, so callers cannot tell the
    * two apart.
    */
   public SystemSetDTO getRight(){
	   SystemSetDTO systemSetDTO=null;
		try {   
			systemSetDTO = staBPO.getRight();
		} catch (Exception e) {
			return null;
		} 
		return	systemSetDTO;
   }
	/**
	 * 过程说明：生成标准项树
	 * clsid 数据元id
	 */
    public List findAllElementByCls(HashMap paramMap) throws AppException{
    	// Joining with "" turns a missing clsid into the text "null", which is not "0" and so
    	// takes the class-filtered branch.
    	String clsid = paramMap.get("clsid")  + "";//获得传过来的数据元id
    	List list = null;
    	// clsid "0" selects standard elements of every class.
    	if("0".equals(clsid)){
    		list = elementBPO.findElementByCondition("elementtype=1 and isstndard = 1 and tablecode not in (select a.tablecode from TableDTO a where a.tabletype='4')");
    	}else{
    		// Single quotes are doubled so the id stays inside the quoted literal, e.g. a'b
    		// becomes 'a''b'.
    		list = elementBPO.findElementByCondition("elementclass='"+clsid.replace("'", "''")+"' and elementtype=1 and isstndard = 1 and tablecode not in (select a.tablecode from TableDTO a where a.tabletype='4')");
    	}
		Collections.sort(list, new Comparator(){
			public int compare(Object o1, Object o2){
				return ((ElementDTO)o1).getElementcode().compareTo(((ElementDTO)o2).getElementcode());
			}
		});
        return list;
    }
    
    /**
	 * 过程说明：生成非标准项树
	 * clsid 数据元id
	 */
    public List findAEByClsaaa(String clsid) throws AppException{
    	// Same shape as findAllElementByCls, but for non-standard elements (isstndard = 0) through
    	// findElementByCondition2, and with clsid passed directly.
    	List list = null;
    	if("0".equals(clsid)){
    		list = elementBPO.findElementByCondition2("elementtype=1 and isstndard = 0 and tablecode not in (select a.tablecode from TableDTO a where a.tabletype='4')");
    	}else{
    		// Unlike the "0" branch, this branch also requires tablecode is not null.
    		list = elementBPO.findElementByCondition2("elementclass='"+(clsid == null ? null : clsid.replace("'", "''"))+"' and elementtype=1 and tablecode is not null and isstndard = 0 and tablecode not in (select a.tablecode from TableDTO a where a.tabletype='4')");
    	}
		Collections.sort(list, new Comparator(){
			public int compare(Object o1, Object o2){
				return ((ElementDTO)o1).getElementcode().compareTo(((ElementDTO)o2).getElementcode());
			}
		});

        return list;
    }
	
	public Object batchChange(HashMap paramMap) throws AppException,Exception{

        
        String clsid = paramMap.get("clsid")  + "";//获得传过来的数据元id
        String elements = paramMap.get("elements")  + "";//获得传过来的待变更的数据元

		// elements is a comma-separated list of element codes, e.g. "A,B" gives two checks.
		String[]  elementArray =elements.split(",");

		// Every element is validated before the update below, so a missing physical table, a table
		// not configured in the platform, or a table absent from the database aborts the batch
		// before bupdateIsstndard is called.
		for(int i=0;i<elementArray.length;i++){
			String table = elementBPO.findPhysicalTable(elementArray[i]);//根据元素标识找到对应的table
			if(table==null){
				throw new AppException("0","基础项"+elementArray[i]+"没有对应的物理表！");
			}
			TableDTO tableDto = tableBPO.findTableByCode(table);//根据table找到tabledto
			if(tableDto ==null){
				throw new AppException("0","基础项"+elementArray[i]+"平台中，没有配置表！");
			}
			// checkTableExsit returning 0 means the physical table does not exist in the database.
			int m = staBPO.checkTableExsit(table);
			if(m==0){
				throw new AppException("0","基础项"+elementArray[i]+"对应的表，在数据库中不存在！");
			}

		}
		// zhuanhuan turns "A,B" into 'A','B' so one bulk update covers all elements.
		String ele = zhuanhuan(elements);
		staBPO.bupdateIsstndard(ele);
		List list = null;
    	// An empty clsid, like "0", returns standard elements of every class; unlike
    	// findAllElementByCls, tables of tabletype 4 are not excluded here.
    	if("0".equals(clsid)||"".equals(clsid)){
    		list = elementBPO.findElementByCondition("elementtype=1 and isstndard = 1");
    	}else{
    		list = elementBPO.findElementByCondition("elementclass='"+clsid.replace("'", "''")+"' and elementtype=1 and isstndard = 1");
    	}
		Collections.sort(list, new Comparator(){
			public int compare(Object o1, Object o2){
				return ((ElementDTO)o1).getElementcode().compareTo(((ElementDTO)o2).getElementcode());
			}
		});
        return list;		      
		
	}
	/**
	 * 过程说明：将字符串转换成如下 'aa','bb'
	 * */
	public String zhuanhuan(String str){
		// split drops trailing empty strings, so "a,b," yields 'a','b', while an empty input
		// yields ''.
		String []arr = str.split(",");
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			if (i != 0)
				strBuf.append(",");
			strBuf.append("'" + arr[i].replace("'", "''") + "'");
		}
		return strBuf.toString();
	}
	/**
	 * * clsid 数据元类别id
     * 	 elements 临时数据元标识
	 * */
	public Object beforeChange(HashMap paramMap) throws AppException{
        String clsid = paramMap.get("clsid")  + "";//获得传过来的数据元id
        String elements = paramMap.get("elements")  + "";//获得传过来的待处理的标识


		// Elements are updated one at a time; any exception ends the loop and the method returns a
		// fixed marker string in place of the list.
		try{
			String[]  elementArray =elements.split(",");
			for(int i=0;i<elementArray.length;i++){
				String elementCode = elementArray[i];
				String table = elementBPO.findPhysicalTable(elementCode);//根据元素的elementcode,找到table
				TableDTO tableDto = tableBPO.findTableByCode(table);//根据table找到tabledto
				staBPO.updateIsstndard(elementCode,tableDto);
			}
		}catch (Exception e) {
			return "oooo";
		} 

		List list = null;
    	if("0".equals(clsid)||"".equals(clsid)){
    		list = elementBPO.findElementByCondition("elementtype=1 and isstndard = 1 ");
    	}else{
    		list = elementBPO.findElementByCondition("elementclass='"+clsid.replace("'", "''")+"' and elementtype=1 and isstndard = 1 ");
    	}
		Collections.sort(list, new Comparator(){
			public int compare(Object o1, Object o2){
				return ((ElementDTO)o1).getElementcode().compareTo(((ElementDTO)o2).getElementcode());
			}
		});

		return list;       
		
	}
	
	/**
	 * 过程说明：检查表结构
	 * temp前台传过来的数据
	 * */
	public String getSuper(HashMap temp)throws Exception{

		// The result starts as "false", becomes "true" when a system setting exists, and is then
		// replaced by any problem code from checkWh.
		String flag="false";
		String result="";
		try {	
			SystemSetDTO systemSetDto=staBPO.getRight();
			if(systemSetDto!=null){
				 flag ="true";
			}
			result = this.checkWh(temp);
			if(result!=""){
				flag = result;
			}
		} catch (Exception e) {
			// If getRight fails, the structure check still runs; a second failure inside it
			// propagates to the caller.
			e.printStackTrace();
			result = this.checkWh(temp);
			if(result!=""){
				flag = result;
			}else{
				flag = "false";
			}			
		}

		return flag;
	}	
	
	/**
	 * 过程说明：校验表结构
	 */
	public String checkWh(Map temp) throws Exception{
		// Returns "" when the element's table is fully configured, otherwise the first failing
		// code in this order: table, tablenotpz, key, code, name.
		String flag="";
		// A missing elementcode entry throws a NullPointerException here.
		String elementcode = temp.get("elementcode").toString();//前台传过来的elementcode
		String table = elementBPO.findPhysicalTable(elementcode);//根据标识(元素)找到表
		if(table==null||table.equals("")){
			flag = "table";
			return flag;
		}
		TableDTO tableDto = tableBPO.findTableByCode(table); //根据表找到tabledto
		if(tableDto==null){
			flag = "tablenotpz";
			return flag;			
		}
	
		if(tableDto.getKeycolumn()==null||tableDto.getKeycolumn().equals("")){
			flag = "key";
			return flag;
		}
		if(tableDto.getCodecolumn()==null||tableDto.getCodecolumn().equals("")){
			flag = "code";
			return flag;
		}
		if(tableDto.getNamecolumn()==null||tableDto.getNamecolumn().equals("")){
			flag = "name";
			return flag;
		}
		
		return flag;
	}

	public Object findDataListSet(HashMap paramMap) throws AppException {
        String elementcode = paramMap.get("elementcode")  + "";//获得传过来的数据元标识
        // Without a page entry, a default PaginationDTO is passed to the paging query.
        PaginationDTO page = new PaginationDTO();
		if(paramMap.containsKey("page")){
			Map pageMap = (Map)paramMap.get("page");
			// Each page value is parsed from its text form; a non-numeric value throws
			// NumberFormatException.
			page.setCurrpage(Integer.parseInt(pageMap.get("currpage").toString()));
			page.setRows(Integer.parseInt(pageMap.get("rows").toString()));
			page.setTotalpages(Integer.parseInt(pageMap.get("totalpages").toString()));
		} 
		// The result holds the updated PaginationDTO at index 0 and the row maps at index 1.
		List list = this.elementCodeBPO.findCodeByElementCodeInPage(elementcode, null, page);
		List result = new ArrayList();
		if(list != null && list.size() > 0){
			String tablecode = elementBPO.findPhysicalTable(elementcode);//根据标识(元素)找到表
			TableDTO tableDto = tableBPO.findTableByCode(tablecode); //根据表找到tabledto
			// Column names are lower-cased to match the row map keys, e.g. column CODE is read as
			// code; a table missing any of the three columns throws a NullPointerException here.
			String codekey = tableDto.getCodecolumn().toLowerCase();
			String namekey = tableDto.getNamecolumn().toLowerCase();
			String zjkey = tableDto.getKeycolumn().toLowerCase();
			List elementcodeList = (List)list.get(1);
			page = (PaginationDTO)list.get(0);
			if(elementcodeList != null && elementcodeList.size() > 0){
				for(int i=0;i<elementcodeList.size();i++){
					Map temp = (Map)elementcodeList.get(i);
					// Code, name and key must be present in every row; only the two standard
					// fields fall back to "".
					String code = temp.get(codekey).toString();
					String name = temp.get(namekey).toString();
					String keyvalue = temp.get(zjkey).toString();
					String standardcode = temp.get("standardcode")==null?"":temp.get("standardcode").toString();
					String standardname = temp.get("standardname")==null?"":temp.get("standardname").toString();
					Map resultMap = new HashMap();
					resultMap.put("code",code);
					resultMap.put("name",name);
					resultMap.put("standardcode",standardcode);
					resultMap.put("standardname",standardname);
					resultMap.put("key",keyvalue);
					result.add(resultMap);
				}
			}
		}
		Map returnMap = new HashMap();
		returnMap.put("list",result);
		// When no rows come back, the request's own page object is returned with an empty list.
		returnMap.put("page",page);
		return returnMap;
	}
	
	/**
	 * Reports the outcome as the text "true" or "false"; every exception is caught and only
	 * printed.
	 */
	public String copy(HashMap paramMap){
		String elementcode = paramMap.get("elementcode").toString();//前台传过来的elementcode
		String flag="false";
		try {
			String table=elementBPO.findPhysicalTable(elementcode);
			TableDTO tableDto = tableBPO.findTableByCode(table);
			staBPO.copy(table,tableDto);
			flag="true";
		} catch (Exception e) {
			e.printStackTrace();
			flag="false";
		}
		return flag;
	}
	/**
	 * 过程说明：保存数据集
	 * paramMap,前台传过来的修改后的数据
	 * */
	public Object saveElemntcodes(HashMap paramMap) throws AppException{
		// maindata must hold elementcode, code, key and standardcode; a missing one throws a
		// NullPointerException.
		Map map = (Map)paramMap.get("maindata");
	    String elementcode = map.get("elementcode").toString();
	    String tablecode = elementBPO.findPhysicalTable(elementcode);//物理表
	    TableDTO tableDto = tableBPO.findTableByCode(tablecode);
	    int i = 0;
	    //先进行编码和标准编码的重复校验
	    i = staBPO.checkCode(tablecode,  tableDto.getCodecolumn(),map.get("code").toString(), tableDto.getKeycolumn(),map.get("key").toString());
	    // checkCode also receives the key column and this row's key value; a positive count is
	    // treated as a duplicate and rejects the save.
	    if(i>0 ){
			throw new AppException("0","编码重复！");	    	
	    }
	    i = staBPO.checkCode(tablecode, "standardcode", map.get("standardcode").toString(), tableDto.getKeycolumn(),map.get("key").toString());
	    if(i>0){
			throw new AppException("0","标准编码重复！");	    	
	    }
	    // Positive counts have already thrown, so the update runs when the standard-code count is
	    // 0.
	    if(i==0){
	    		staBPO.update(tablecode,tableDto,map);
	    }
        // The same map that was passed in is returned to the caller.
        return map;
	}
	
	public gov.calridor.fasp.dic.table.bpo.ITableService getTableBPO() {
		return tableBPO;
	}

	/**
	 * The setters are the only place in this class where the service fields are assigned.
	 */
	public void setTableBPO(gov.calridor.fasp.dic.table.bpo.ITableService tableBPO) {
		this.tableBPO = tableBPO;
	}

	public gov.calridor.fasp.sta.bpo.IStaBPO getStaBPO() {
		return staBPO;
	}

	public void setStaBPO(gov.calridor.fasp.sta.bpo.IStaBPO staBPO) {
		this.staBPO = staBPO;
	}

	public gov.calridor.fasp.dic.element.bpo.IElementService getElementBPO() {
		return elementBPO;
	}

	public void setElementBPO(gov.calridor.fasp.dic.element.bpo.IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}
	
	public gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService getElementCodeBPO() {
		return elementCodeBPO;
	}

	public void setElementCodeBPO(
			gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService elementCodeBPO) {
		this.elementCodeBPO = elementCodeBPO;
	}
	/* (non-Javadoc)
	 * @see com.zenmelin.framework.component.AbstractComponentService#loadComponent(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	@Override
	public Map loadComponent(HttpServletRequest arg0,
			HttpServletResponse arg1, Map arg2) throws Exception {
		// No component data is loaded here; the method returns null.
		return null;
	}

}
