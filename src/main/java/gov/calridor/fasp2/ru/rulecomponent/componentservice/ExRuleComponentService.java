/*
 * Copies the column list, column code and isUserSourse flag from request attributes into the
 * component config and returns it, so the rule page's script receives them.
 */
package gov.calridor.fasp2.ru.rulecomponent.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 向规则页面传递列信息的组件
 * </pre>
 */
@PageComponent(serviceid = "ExRuleService", viewid = "ExRuleService", id = "ExRuleService", jsLib = "/ru/rulecomponent/exrule/exruleservice.js", jsObjectName = "Ext.lt.exrule.exruleservice")
public class ExRuleComponentService extends AbstractComponentService {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// columns and columncode are attributes that ExRulePage.index sets on the request;
		// getAttribute yields null for an absent attribute, and that null is what gets put.
		config.put("columns", request.getAttribute("columns"));
		config.put("columncode", request.getAttribute("columncode"));
		config.put("isUserSourse", request.getAttribute("isUserSourse"));
		return config;

	}
}
