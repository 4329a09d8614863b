/*
 * Builds the bean for any of the four user log tags, choosing among four implementation classes by
 * the element's tag name. Construction follows the same id, appid, property and init steps as the
 * other log parsers.
 */
package gov.calridor.fasp2.fw.log.springext;

import gov.calridor.fasp2.fw.log.user.service.impl.UserAuthImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserLoginImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserManageImpl;
import gov.calridor.fasp2.fw.log.user.service.impl.UserOperateImpl;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * 用户日志解析类
 */
public class UserLogBeanDefinitionParser extends LogBaseBeanDefinitionParser{

	@Override
	protected void doParse(Element element, ParserContext parserContext,
			BeanDefinitionBuilder builder) {
		String logtype = element.getAttribute("id");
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
		String tagname = element.getTagName();
		// 去掉标签的命名空间前缀
		String tag = tagname.substring(4);
		if ("useroperate".equals(tag)){
			return UserOperateImpl.class;
		}
		if ("usermanage".equals(tag)){
			return UserManageImpl.class;
		}
		if ("userlogin".equals(tag)){
			return UserLoginImpl.class;
		}
		// userauth and every unmatched tag end here.
		return UserAuthImpl.class;
	}

}
