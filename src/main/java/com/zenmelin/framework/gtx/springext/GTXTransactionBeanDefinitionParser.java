/*
 * Turns a transaction element into a Spring ProxyFactoryBean definition that wraps the bean named
 * by refbeanid and sends its calls through the interceptor bean gtx.intercepter.
 */
package com.zenmelin.framework.gtx.springext;

import com.zenmelin.framework.cache.springext.BaseBeanDefinitionParser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.aop.framework.ProxyFactoryBean;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public class GTXTransactionBeanDefinitionParser extends
		BaseBeanDefinitionParser {

	private static final String INTERCEPTERNAME = "gtx.intercepter";

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String id = element.getAttribute("id");
		String refbeanid = element.getAttribute("refbeanid");
		// target is added as a bean reference, so refbeanid has to name a bean defined in the same
		// context.
		builder.addPropertyReference("target", refbeanid);
		List<String> intercepters = new ArrayList<String>();
		intercepters.add(INTERCEPTERNAME);
		// interceptorNames holds bean names, not instances, and ProxyFactoryBean resolves them by
		// name when it builds the proxy, so a bean called gtx.intercepter has to exist.
		builder.addPropertyValue("interceptorNames", intercepters);
	}

	@Override
	protected Class getBeanClass(Element element) {
		return ProxyFactoryBean.class;
	}

}
