/*
 * Produces a singleton ServerLogService bean definition from its tag. The id attribute, which also
 * becomes the bean name, is the first constructor argument and appid the second; nested property
 * elements are applied, and init runs after construction.
 */
package gov.calridor.fasp2.fw.log.springext;

import gov.calridor.fasp2.fw.log.server.service.ServerLogService;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * 服务器日志配置解析类
 */
public class ServerLogBeanDefinitionParser extends LogBaseBeanDefinitionParser{

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String logtype = element.getAttribute("id");
		// Missing and empty appid both end up as null, so the constructor never receives an empty
		// string.
		String appid = element.getAttribute("appid")!=null&&!element.getAttribute("appid").equalsIgnoreCase("")? element.getAttribute("appid") : null;
		builder.addConstructorArgValue(logtype);
		builder.addConstructorArgValue(appid);
		BeanDefinition bd = builder.getBeanDefinition();
		BeanDefinitionParserDelegate delegate = parserContext.getDelegate();
		// Only child property elements reach the definition; other attributes on the tag are not
		// mapped to properties.
		delegate.parsePropertyElements(element, bd);
		builder.setInitMethodName("init");
        builder.setScope("singleton");
	}

	@Override
	protected Class getBeanClass(Element element) {
		return ServerLogService.class;
	}

}
