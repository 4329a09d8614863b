/*
 * Creates the singleton SqlLogService bean for its tag, passing the id and appid attributes as
 * constructor arguments in that order and copying nested property elements onto the definition.
 */
package gov.calridor.fasp2.fw.log.springext;

import gov.calridor.fasp2.fw.log.logsql.service.SqlLogService;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * sql执行日志配置解析类
 */
public class SqlLogBeanDefinitionParser extends LogBaseBeanDefinitionParser{

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String logtype = element.getAttribute("id");
		// With no appid attribute DOM yields an empty string, which this test converts to null for
		// the constructor.
		String appid = element.getAttribute("appid")!=null&&!element.getAttribute("appid").equalsIgnoreCase("")? element.getAttribute("appid") : null;
		builder.addConstructorArgValue(logtype);
		builder.addConstructorArgValue(appid);
		BeanDefinition bd = builder.getBeanDefinition();
		BeanDefinitionParserDelegate delegate = parserContext.getDelegate();
		delegate.parsePropertyElements(element, bd);
		// Naming init as the init method makes the container call it after the bean is constructed
		// and populated.
		builder.setInitMethodName("init");
		builder.setScope("singleton");
	}

	@Override
	protected Class getBeanClass(Element element) {
		return SqlLogService.class;
	}

}
