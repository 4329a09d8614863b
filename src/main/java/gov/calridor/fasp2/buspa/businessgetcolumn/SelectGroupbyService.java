/*
 * Registers a page component under the SelectGroupbyService ids, backed by the exrule script
 * object, holding an injected SelectGroupbyBO.
 */
package gov.calridor.fasp2.buspa.businessgetcolumn;

import com.zenmelin.framework.annotation.PageComponent;

import javax.annotation.Resource;

@PageComponent(serviceid = "SelectGroupbyService", viewid = "SelectGroupbyService", id = "SelectGroupbyService", jsLib = "/fasp/ru/rulecomponent/exrule/exruleservice.js", jsObjectName = "Ext.lt.exrule.exruleservice")
public class SelectGroupbyService {
	@Resource(name="pa.businessgetcolumn.selectGroupbyBO")
	private SelectGroupbyBO selectGroupbyBO;

	public void setSelectGroupbyBO(SelectGroupbyBO selectGroupbyBO) {
		this.selectGroupbyBO = selectGroupbyBO;
	}

}
