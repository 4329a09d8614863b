/*
 * Builds the singleton RemainsLogService bean for its log tag. Overriding doParse replaces the
 * parent's mapping of every attribute to a property, so only id and appid are read, and only
 * nested property elements set properties.
 */
package gov.calridor.fasp2.fw.log.springext;

import gov.calridor.fasp2.fw.log.remains.service.RemainsLogService;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * 遗存日志解析类
 */
public class LogBeanDefinitionParser extends LogBaseBeanDefinitionParser {

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String logtype = element.getAttribute("id");
		// DOM returns an empty string for a missing attribute, so this check turns both a missing
		// and a blank appid into null.
		String appid = element.getAttribute("appid") != null && !element.getAttribute("appid").equalsIgnoreCase("") ? element.getAttribute("appid") : null;
		builder.addConstructorArgValue(logtype);
		builder.addConstructorArgValue(appid);
		BeanDefinition bd = builder.getBeanDefinition();
		BeanDefinitionParserDelegate delegate = parserContext.getDelegate();
		delegate.parsePropertyElements(element, bd);
		builder.setInitMethodName("init");
		builder.setScope("singleton");
	}

	@Override
	protected Class getBeanClass(Element element) {
		return RemainsLogService.class;
	}

}
