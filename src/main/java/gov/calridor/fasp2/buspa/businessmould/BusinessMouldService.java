/*
 * Component service behind the level page; its script calls getgetBusinessMouldInfo with a level
 * guid to get the level row plus the column list of the table that level points to, read from the
 * table dictionary.
 */
package gov.calridor.fasp2.buspa.businessmould;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 级次构件
 */
@PageComponent(serviceid = "businessMouldService", viewid = "typedefview", id = "businessMouldService", jsObjectName = "Ext.lt.pa.loadServiceid")
public class BusinessMouldService extends AbstractComponentService {

	/**
	 * 注入BusinessMouldBO
	 */
	@Resource(name = "pa.businessmould.businessMouldBO")
	private BusinessMouldBO businessMouldBO;
	@Resource(name = "fasp2.dictable.queryService")
	private DicTableQueryService dicQueryService;

	/**
	 * @param dicQueryService the dicQueryService to set
	 */
	public void setDicQueryService(DicTableQueryService dicQueryService) {
		this.dicQueryService = dicQueryService;
	}
	
	/**
	 * 获取所有数据
	 * @return
	 * @throws Exception 
	 */
	public List getBusinessMouldTree() throws Exception{
		return businessMouldBO.getBusinessMouldTree();
	}
	
	/**
	 * 根据guid获取级次信息及其表的字段信息
	 * @return
	 * @throws Exception 
	 */
	public Map getgetBusinessMouldInfo (HashMap params) throws Exception{
		// The guid arrives in the request parameter map sent by the page script.
		String guid = (String)params.get("guid");
		List<Map> list = businessMouldBO.getBusinessMouldByGuid(guid);
		String tablecode = "";
		if(list.size()>0){
			// Only the first matching row's tablecode is used; with no rows the code stays empty.
			tablecode = (String)list.get(0).get("tablecode");
		}
		// Trimmed because the stored code may carry padding.
		DicTableDTO dicTableDTO = dicQueryService.getDicTable(tablecode.trim());//获取表信息
		Collection<DicColumnDTO> coll = dicTableDTO.getListCol();//获取字段信息
		List colList = new ArrayList();
		// Copied into a List because ListToRecordSet takes a List, not the dictionary's
		// Collection.
		colList.addAll(coll);
		Map result = new HashMap();
		result.put("mouldInfo", list);//级次构件信息
		result.put("colData", JsonUtils.ListToRecordSet(colList));//字段信息
		return result;
	}


	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Adds nothing to the config, so the page's own component config is used as is.
		return config;
	}
	

}
