/*
 * Resolves a JNDI name to its bound object through a Spring JndiObjectFactoryBean, which performs
 * the lookup in afterPropertiesSet. Any failure is rethrown as a RuntimeException naming the JNDI
 * name.
 */
package gov.calridor.fasp.nxch.util;

import org.springframework.jndi.JndiObjectFactoryBean;

public class XchUtil {
    public static Object lookupJndiObject(String jndiName) {
        try {
            JndiObjectFactoryBean jfb = new JndiObjectFactoryBean();
            jfb.setJndiName(jndiName);
            jfb.afterPropertiesSet();
            return jfb.getObject();
        } catch(Exception e) {
            throw new RuntimeException("查找JNDI对象[" + jndiName + "]失败", e);
        }
    }
}
