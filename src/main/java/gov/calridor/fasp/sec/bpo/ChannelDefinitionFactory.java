/*
 * Spring factory bean that exposes one path-based Acegi filter-invocation definition map as a
 * FilterInvocationDefinitionSource. The map is created in the constructor, and Spring obtains it
 * through getObject; afterPropertiesSet adds nothing to it.
 */
package gov.calridor.fasp.sec.bpo;

import org.acegisecurity.intercept.web.FilterInvocationDefinitionMap;
import org.acegisecurity.intercept.web.FilterInvocationDefinitionSource;
import org.acegisecurity.intercept.web.PathBasedFilterInvocationDefinitionMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class ChannelDefinitionFactory implements InitializingBean,FactoryBean
{
    private static final Log logger =  LogFactory.getLog(ChannelDefinitionFactory.class);
    private String secureKeyword = "REQUIRES_SECURE_CHANNEL";
    private String insecureKeyword = "REQUIRES_INSECURE_CHANNEL";
    private FilterInvocationDefinitionMap definitions;
    private ISecurityDefinition securityDefinition;
    public void setSecurityDefinition(ISecurityDefinition securityDefinition)
    {
        this.securityDefinition = securityDefinition;
    }

    public ChannelDefinitionFactory()
    {
        // Every getObject call hands out this same map instance, so anything written into it is
        // seen by all consumers.
        definitions = new PathBasedFilterInvocationDefinitionMap();
    }


    public void afterPropertiesSet() throws Exception
    {
    }

 



    /**
     * 工厂公开对象信息.
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception
    {
        return definitions;
    }
    /**
     * 工厂公开对象类型信息.
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType()
    {
        // Declared as the source interface rather than the concrete map, so beans that need a
        // FilterInvocationDefinitionSource can be wired to this factory by type.
        return FilterInvocationDefinitionSource.class;
    }
    /**
     * 公开此Bean为单例.
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton()
    {
        return true;
    }

}
