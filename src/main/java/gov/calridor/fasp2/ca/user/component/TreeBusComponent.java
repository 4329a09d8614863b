/*
 * Builds the configuration for a page component that shows a single left-side tree tab.
 * loadComponent reads the bean ids and the page flag "pflag" from config, registers the tree bean
 * as a sub-component under "comps", puts the tab settings built by leftTreeConfig on the request
 * as "leftconfig", and then passes the same config to MergeComponent.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.ICaTreeService;
import gov.calridor.fasp2.ca.util.CaUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "ca.treebus", viewid = "ca.treebusview", id = "catreebus", jsLib = "/fasp/ca/user/treebuscomponent.js", jsObjectName = "Ext.lt.ca.treecomp")
public class TreeBusComponent extends MergeComponent {
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
	    //bean id
	    String bean = (String)config.get("bean");
	    //page id
	    int pageid = (Integer)config.get("pflag");
	    //树 bean id
	    String treebean = (String)config.get("treebean");
	    // When CaUtil.checkIsNull reports the configured tree bean as absent, the
	    // "fasp.uilefttree" bean is used instead.
	    treebean = CaUtil.checkIsNull(treebean)?"fasp.uilefttree":treebean;
	    //组装component
	    Map comps = new HashMap();
	    // The tree bean gets an empty settings map; config is changed in place and is also the
	    // return value.
	    comps.put(treebean, new HashMap());
	    config.put("comps", comps);
	    //获取树节点数据
	    request.setAttribute("leftconfig", leftTreeConfig(pageid,bean));
	    super.loadComponent(request, response,config);
	    return config;
	}
    
	
	/**
	 * page left tree 
	 * 
	 * @param pageid
	 *            (0:财政;1:单位;3:银行)
	 * @param bean
	 *            树服务的bean id
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes",  "unchecked" })
	private Map leftTreeConfig(int pageid,String bean) throws AppException {
		// tab titles, indexed by pageid + 1
		String[] titles = new String[] { "机构", "机构", "单位", "单位", "银行", "单位" };
		// service
		ICaTreeService treeservice = (ICaTreeService) ServiceFactory.getBean(bean);
		// the part of config result
		Map<String, Object> treeConfigMap = new HashMap<String, Object>();
		// The tab name comes from titles[pageid + 1], so pageid -1 reads index 0 and pageid 4
		// reads index 5; a pageid outside -1..4 throws ArrayIndexOutOfBoundsException.
		treeConfigMap.put("onlydata", Boolean.FALSE);
		// activeTab 0 selects the only tab, the one placed under "tabs" below.
		treeConfigMap.put("activeTab", 0);
		// the part of tree
		Map<String, Object> tab2Map = new HashMap<String, Object>();
		// wrap tree info
		tab2Map.put("treeinfo", treeservice.drawLeftTree(pageid));
		// tree name
		tab2Map.put("name", titles[pageid + 1]);
		tab2Map.put("click", "tabpanelClick");
		tab2Map.put("link", null);
		// "tabs" is an array with exactly one entry.
		treeConfigMap.put("tabs", new Object[] { tab2Map });
		// return
		return treeConfigMap;
	}
}
