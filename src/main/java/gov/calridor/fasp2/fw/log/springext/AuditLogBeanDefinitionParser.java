/*
 * Turns an audit log element of the custom XML namespace into a singleton AuditLogService bean
 * definition. The element's id and appid become the two constructor arguments in that order,
 * nested property elements fill in bean properties, and the container calls init once the bean is
 * built.
 */
package gov.calridor.fasp2.fw.log.springext;

import gov.calridor.fasp2.fw.log.audit.service.AuditLogService;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * 审计日志解析类
 */
public class AuditLogBeanDefinitionParser extends LogBaseBeanDefinitionParser{

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String logtype = element.getAttribute("id");
		// A missing or empty appid attribute is passed on as null rather than as an empty string.
		String appid = element.getAttribute("appid")!=null&&!element.getAttribute("appid").equalsIgnoreCase("")? element.getAttribute("appid") : null;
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
		return AuditLogService.class;
	}

}
