package gov.calridor.fasp.fm.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Bean工厂,通过其getBean得到代理对象
 * 使用指定的xml文件装载Spring对象
 */
public class BeanFactory {

	/**
	 * 定义使用的bean的默认配置文件路径
	 */
	private static String DEFAULT_XML_PATH = "gov/calridor/fasp/fm/jms/bankreturn-jms.xml";

	/**
	 * Contexts already loaded, one per configuration file path.
	 */
	private static final Map<String, ClassPathXmlApplicationContext> contexts = new HashMap<String, ClassPathXmlApplicationContext>();
	
	/**
	 * 通过指定的xml中装入Spring对象
	 * 在指定自定应spring文件来实现对象的注入时可用
	 * @param xmlContextPath 配置文件
	 * @return the context loaded for that file
	 */
	private static synchronized ClassPathXmlApplicationContext initContext(String xmlContextPath) {
		//初始化配置文件
		if (xmlContextPath == null || xmlContextPath.equals("")) {
			// Null or empty selects the default JMS configuration file.
			xmlContextPath = DEFAULT_XML_PATH;
		}
		//初始化BeanFactory
		ClassPathXmlApplicationContext ctx = contexts.get(xmlContextPath);
		if (ctx == null) {
			ctx = new ClassPathXmlApplicationContext(xmlContextPath);
			contexts.put(xmlContextPath, ctx);
		}
		return ctx;
	}

	/**
	 * 得到指定的Bean
	 * @param context 指定的xml文件，若为null或空，则使用默认的xml
	 * @param name bean的配置ID
	 * @return Object 指定的Bean
	 */
	public static Object getBean(String context, String name) {
		// The Spring context for each file is built once and reused on later calls.
		return initContext(context).getBean(name);
	}
}
