/*
 * Component service for the client UI. It stores a font choice in the session, clears the cache
 * held by CommonHibernateDAOSupport, and builds the list of element values for a voucher field.
 * getElementTree reads its parameters from a map and parses the voucher JSON. It then looks up the
 * field's column through CommonBo2, narrows the query by parse type and filter, fetches the
 * elements and passes them through getDisElements. It also sets request attributes, allCount and
 * onlyselectbottom, alongside the returned list.
 */
package gov.calridor.fasp.client.common.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.CommonBo2;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommonCmpService extends AbstractComponentService {
    public String setFontSession(String fontFile) throws Exception {
    	// The choice is stored as the StyleName attribute, and the method always returns null.
    	this.getRequest().getSession().setAttribute("StyleName", fontFile);   
    	return null;
    }
    
    public Map flushCache() throws IOException{
    	Map map = new HashMap();
    	try{
    		// This drops every cached entry, including the ELEMENT_DIC map that CacheHashMap
    		// instances register in. Those maps empty themselves on their next access.
    		CommonHibernateDAOSupport.getCache().clear();	
    		map.put("msg","刷新缓存成功");
    	}catch (Throwable  e) {
    		map.put("msg","刷新缓存失败，出现异常："+e.getMessage()+"，详细错误请看后台日志");
		}
    	return map;
	}
    
    
    public List getElementTree(HashMap map){
    
    	String showAll="0";
    	String voucherTypeCode=(String) map.get("vchtypecode");//取到VCHTYPECODE
    	String vchfieldcode=(String) map.get("vchfieldcode");//取到vchfieldcode
    	String menucode=(String)map.get("menucode");//取到menuCode
    	String anyvaluetag="1";
    	String defaultvalue=(String)map.get("defaultvalue");
    	String parsetype = (String)map.get("parsetype");
    	ConfigElement element = null;
    	
    	String voucher = (String)map.get("voucher");
    	List tem = new ArrayList();
    	Map voucherDTO = new HashMap();
    	List vouList = new ArrayList();
    	// A voucher string without "[" is parsed as one JSON object. A string with "[" is parsed
    	// as a list of objects.
    	if(voucher != null && voucher.indexOf("[") == -1){
    		voucherDTO = JsonUtils.ObjectToHashMap(voucher); 
    		vouList.add(voucherDTO);
    	}
    	if(voucher != null && voucher.indexOf("[") > -1){
    		tem.add(voucherDTO);
    		try {
				vouList = JsonUtils.ObjectToHashMapList(voucher); 
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
    	}
    	// If no voucher was sent, or the list parse gave nothing, the list gets one map, which is
    	// empty in those cases. This ensures vouList.get(0) below has an element.
    	if(vouList == null || vouList.size()<1){
    		vouList = new ArrayList();
    		vouList.add(voucherDTO);
    	}
    	
    	CommonBo2 commonBo=ServiceFactory.getCommonBo2();
    	ColumnDTO elementcolumn=commonBo.getVoucherTypeField(voucherTypeCode,vchfieldcode);
    	
    	String maxlevel=null;
		// Parse types starting with ET also write the type into the first voucher's digest. ET2,
		// ET9 and ET10 set onlyselectbottom, ET3 and ET4 set maxlevel to 1 and 2, and ET5 and ET6
		// do both. Other ET codes only set digest. The comparisons ignore case, but
		// startsWith("ET") does not.
		if(parsetype != null && parsetype.startsWith("ET")){
			((Map)vouList.get(0)).put("digest", parsetype);
			if(parsetype.equalsIgnoreCase("ET2") || parsetype.equalsIgnoreCase("ET9") || parsetype.equalsIgnoreCase("ET10")){
				this.getRequest().setAttribute("onlyselectbottom","true");
			}else if(parsetype.equalsIgnoreCase("ET3")){
				maxlevel = "1";
			}else if(parsetype.equalsIgnoreCase("ET4")){
				maxlevel = "2";
			}else if(parsetype.equalsIgnoreCase("ET5")){
				this.getRequest().setAttribute("onlyselectbottom","true");
				maxlevel = "1";
			}else if(parsetype.equalsIgnoreCase("ET6")){
				this.getRequest().setAttribute("onlyselectbottom","true");
				maxlevel = "2";
			}
		}
		//过滤sql
		String paramsFilter=(String) map.get("elementfilter");
		String sql="";
		// An empty or "undefined" filter becomes "". Any other filter is passed both as
		// paramsFilter and as sql.
		if(paramsFilter!=null && !paramsFilter.equals("") && !paramsFilter.equalsIgnoreCase("undefined")){
			sql=paramsFilter;
		}else{
			paramsFilter="";
		}
		
    	//获取所有的
    	List elements = null;
    	int start,step;
    	start =0;
    	step=15000;
    	// With a column definition, the longer overload is used, with showAll 0 and anyvaluetag
    	// "1". Otherwise only the field code is passed.
    	if(elementcolumn!=null){
    		try {
				elements = commonBo.getElementCode(elementcolumn,menucode,voucherTypeCode, maxlevel,paramsFilter,(Map)vouList.get(0),sql,anyvaluetag,defaultvalue,element,Integer.parseInt(showAll));
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
    	}else{
    		elements = commonBo.getElementCode(vchfieldcode,menucode,voucherTypeCode, maxlevel,paramsFilter,(Map)vouList.get(0),Integer.parseInt(showAll));
    	}
    	
		// allCount is read before getDisElements, so it counts the full query result.
		int allCount=elements.size();//查出本次数据后的记录总数
    	this.getRequest().setAttribute("allCount",new Integer(allCount));
    	
    	if(elements.size()>0){
    		// start is set to the full size, and the item at index 1 of getDisElements' result
    		// replaces the list. An empty result is returned unchanged.
    		start = elements.size();
    		
    		elements = (ArrayList) commonBo.getDisElements(elements, start, step).get(1);
    	}
		return elements;
	}
    
	/**
	 * Returns null for every request.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
}
