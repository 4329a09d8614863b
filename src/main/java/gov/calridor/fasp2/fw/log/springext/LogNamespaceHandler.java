/*
 * Registers one parser per local element name of the log namespace, so Spring sends each tag to
 * the parser that builds its service bean.
 */
package gov.calridor.fasp2.fw.log.springext;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * 命名空间nameSpaceHandler对象
 */
public class LogNamespaceHandler extends NamespaceHandlerSupport{

	@Override
	public void init() {
		
		registerBeanDefinitionParser("log", new LogBeanDefinitionParser());

		registerBeanDefinitionParser("audit", new AuditLogBeanDefinitionParser());
		
		registerBeanDefinitionParser("server", new ServerLogBeanDefinitionParser());
		
		// The four user tags each get their own UserLogBeanDefinitionParser instance, which picks
		// the implementation class from the tag name.
		registerBeanDefinitionParser("useroperate", new UserLogBeanDefinitionParser());
		
		registerBeanDefinitionParser("userauth", new UserLogBeanDefinitionParser());
		
		registerBeanDefinitionParser("userlogin", new UserLogBeanDefinitionParser());
		
		registerBeanDefinitionParser("usermanage", new UserLogBeanDefinitionParser());
		
		registerBeanDefinitionParser("sql", new SqlLogBeanDefinitionParser());

	}

}
