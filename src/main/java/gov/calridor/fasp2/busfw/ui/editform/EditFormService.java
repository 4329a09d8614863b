/*
 * Serves the edit form panel page component: it loads the component settings, answers the panel's
 * pop-up tree queries for one element field, and hands out the edit form UI configuration.
 * showElementQTreeService reads the request map and narrows the element's options with voucher
 * mapping rules that are filled from values already in the form. It then returns the options as a
 * record set. getComponetCfg binds the injected configuration to this service's app id before
 * returning it, so setCacheconfig must have supplied that configuration first.
 */
package gov.calridor.fasp2.busfw.ui.editform;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherBO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/** 
 * 编辑区服务类
 */	
@PageComponent(serviceid="busfweditform" , 
        viewid="editformpanel", 
        jsLib="/js/poptree.js," +
            "/busfw/common/ui/ui_editpanel.js," +
            "/busfw/common/ui/ui_editformpanel.js",
        jsObjectName="Ext.lt.ui.editformpanel"
)
public class EditFormService extends AbstractUIComponentService implements
		Serializable,Cloneable{
	
	private Logger log = Logger.getLogger(EditFormService.class) ;
	
	@Resource(name = "pa.businessvoucher.businessVoucherBO")
	private  BusinessVoucherBO  businessVoucherBO;
	@Resource(name = "buspa.businessvoucher.IBusinessVoucher")
	private IBusinessVoucher  	BusinessVoucher;
	/**
	 * 配置接口
	 */
	private IEditformUIconfig cacheconfig = null ;

	private static final long serialVersionUID = -6869467253224626737L;

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The parent's settings are kept as they are; only allowMulti is set to false.
		Map hm =super.loadComponent(request, response, config);
		hm.put("allowMulti", false);
		return hm;
	}
	
	/** 
	 * 弹出树形查询
	 *@param hm
	 *@return Map
	 *@throws Exception
	 */
	public Map showElementQTreeService(HashMap hm ) throws Exception
	{
		long t1 = System.currentTimeMillis() ;
		Map m = new HashMap();
		Map editValuesMap = (Map)hm.get("editFormValues"); 
		String  vchtypeid = null == hm.get("vchtypeid") ? null : (String) hm.get("vchtypeid");
		String entitycode = (String) hm.get("tablecode");
		String  elementname =(String) hm.get("element");
		String menucode = (String)hm.get("submenu");
		String uifilter = (String)hm.get("uifilter");
		Map voucher = new HashMap();
		Map ruleMap = new HashMap(); 
		
		// Mapping rules are looked up only when a voucher type is given; otherwise ruleMap stays
		// an empty map and no rule narrows the tree.
		if (vchtypeid != null && !"".equals(vchtypeid)) {
			ruleMap = BusinessVoucher.getMappingRuleMainelementcode(vchtypeid, elementname, entitycode);
		}
		if (ruleMap != null) {
			// Each rule key is replaced by a one-element list holding the form value stored under
			// the lower-cased key, e.g. rule key AGENCY becomes [editFormValues.get("agency")].
			Iterator iter2 = ruleMap.keySet().iterator();
			while (iter2.hasNext()) {
				List ls = new ArrayList();
				Object s = iter2.next();
				ls.add(editValuesMap.get(s.toString().toLowerCase()));
				ruleMap.put(s, ls);
			}
			voucher = ruleMap;
		}
		List elements =  new ArrayList() ;
		// Without a dictionary column for this table and element there is nothing to build the
		// tree from, so a warning is logged and AppException 10050008 is thrown.
		DicColumnDTO elementcolumn = this.getDicColumn(entitycode, elementname);
		
		if(elementcolumn!=null){
			String maxlevel = getMaxLevel(hm);
			elements = this.getQtreeElementCodeWithpinyin(elementcolumn, menucode,  voucher, vchtypeid, maxlevel,elementname,uifilter);
			
			// The element list is sent to the client as a record set, and iserror false marks a
			// successful query.
			m.put("data", JsonUtils.ListToRecordSet(elements));
			m.put("iserror", new Boolean(false));
		}else{
			log.warn("实体"+entitycode+"的要素("+elementname+")没有配置数据元或代码集！");
			throw new AppException("10050008", "查询业务要素异常!");
		}

		// Elapsed milliseconds are divided as integers, so 1999 ms is logged as 1 second.
		log.info("编辑" +
				"区" +
				"要" +
				"素" +
				""+elementname+"" +
				"查" +
				"询" +
				"耗" +
				"时" +
				":"+(System.currentTimeMillis()-t1)/1000 +"秒");
		return m ;
	}
	
	/**
	 * Expects the table code at index 0 and the column code at index 1; the column code is
	 * upper-cased before the parent lookup, so abc is looked up as ABC.
	 */
	public List getUIColumnSource(ArrayList list) throws AppException {
		String tablecode =(String) list.get(0);
		String columncode =(String) list.get(1);
		return super.getUIColumnSource(tablecode , columncode.toUpperCase());
	}


	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		// The cache server is bound again for this service's app id on every call, before the
		// configuration is returned.
		cacheconfig.initCachserver(this.getAppid());
		return cacheconfig;
	}


	/**
	 * @return the cacheconfig
	 */
	public IEditformUIconfig getCacheconfig() {
		return cacheconfig;
	}


	/**
	 * @param cacheconfig the cacheconfig to set
	 */
	public void setCacheconfig(IEditformUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}
	

}
