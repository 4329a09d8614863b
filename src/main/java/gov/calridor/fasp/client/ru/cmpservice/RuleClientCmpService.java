/*
 * Gives rule pages element and table metadata by delegating to RuleCmpService and the element code
 * service. Both are fetched by bean name from ServiceFactory when the object is constructed.
 * getRuleElementCode and getTableColumnSrcElementCode report failures through an errmsg entry in
 * the returned map instead of throwing, while getFilterIdsByElements lets AppException propagate.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuleClientCmpService extends AbstractComponentService{
	
	private final Log logger = LogFactory.getLog(RuleClientCmpService.class);

	private IElementCodeService elecodeservice = null;
	
	private RuleCmpService cmpservice = null;
	
	/**
	 * Both lookups happen in the constructor, so ServiceFactory must be able to supply these beans
	 * before this class is instantiated.
	 */
	public RuleClientCmpService(){
		cmpservice = (RuleCmpService)ServiceFactory.
			getBean("ru.cmpservice.RUCmpServiceTx");
		elecodeservice = (IElementCodeService)ServiceFactory.
			getBean("fasp.dic.elementcode.ElementCodeBPOTx");
	}
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**
	 * 获取数据项信息片段
	 * 
	 * @param elementcode,数据项代码。
	 * @return Map，含数据项代码树、数据项对应字段信息。
	 * @throws Exception
	 */
	public Map getRuleElementCode(String elementcode) 
			throws Exception   {
		String code = elementcode;
		// Only the part after the last comma is used, so a,b,c gives c. A code without a comma is
		// kept whole because lastIndexOf returns -1.
		code = code.substring(code.lastIndexOf(",") + 1, code.length());
		Map ruelement = new HashMap();
		try {
			ruelement.put("field",cmpservice.getElementField(code));
			RecordSet rs = new RecordSet(cmpservice.getElementTree(code));
			rs.setPerjson(false);
			ruelement.put("elementcode", rs);
		} catch (Exception e) {
			// On failure the map keeps any entry already added, such as field, plus the error
			// message under errmsg.
			logger.warn("加载" + code + "数据出错", e);
			ruelement.put("errmsg", e.getMessage());
		}
		return ruelement;
	}
	
	/**
	 * 获取表字段对应数据项。
	 * @param tablecode
	 * @return Map，有keys 为“errmsg”，“srcelements”。
	 */
	@SuppressWarnings("unchecked")
	public Map  getTableColumnSrcElementCode(String tablecode){
		Map rs = new HashMap();
		// Only AppException is caught; other exceptions reach the caller.
		try {
			rs.put("srcelements",cmpservice.getTableSrcElementCode(tablecode));
		} catch (AppException e) {
			logger.warn("查询" + tablecode + "字段的来源数据项出错",e);
			rs.put("errmsg", e.getMessage());
		}
		return rs;
	}
	
	/**
	 * 通过数据项根据数据过滤条件获取关键数据范围的ids
	 * @param element
	 * @param columnname
	 * @param value
	 * @return 关键字段值列表
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List getFilterIdsByElements(String element,String columnname,String value) throws AppException {
		//获取关键字段
		String key = this.cmpservice.getKeyColumnByElement(element);
		
		//根据关键字段过滤数据，获取关键数据id范围
		List codeList = this.elecodeservice.findCodeByElementCode(element, columnname + "=" + value);
		// The filter is the text columnname=value, passed unchanged to the element code service.
		// Each returned row adds its value under the element's key column, so the id list has one
		// entry per row, in row order.
		List ids = new ArrayList(codeList.size());
		Map codeMap = null;
		
		for (int i = 0; i < codeList.size(); i++) {
			codeMap = (Map)codeList.get(i);
			ids.add(codeMap.get(key));
		}
		
		return ids;
	}
}
