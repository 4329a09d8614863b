/*
 * Spring factory bean exposing one Acegi MethodDefinitionMap as a MethodDefinitionSource. The map
 * is created in the constructor and returned unchanged by getObject; the ISecurityDefinition
 * provider is injected through its setter.
 */
package gov.calridor.fasp.sec.bpo;

import org.acegisecurity.intercept.method.MethodDefinitionMap;
import org.acegisecurity.intercept.method.MethodDefinitionSource;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class MethodDefinitionFactory implements InitializingBean, FactoryBean
{
    /**
     * Protected so subclasses can fill the map; it is the exact object the factory publishes.
     */
    protected MethodDefinitionMap methodDefinitions;
    private ISecurityDefinition securityDefinition;
    public MethodDefinitionFactory()
    {
        methodDefinitions = new MethodDefinitionMap();
    }

    /**
     * 设置服务授权定义提供实现
     * @param securityDefinition
     * @see gov.calridor.fasp.sec.bpo.ISecurityDefinition
     */
    public void setSecurityDefinition(ISecurityDefinition securityDefinition)
    {
        this.securityDefinition = securityDefinition;
    }

    /**
     * 此类实例化完毕后的回调, 不做附加处理.
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {

    }

    /**
     * 返回工厂控制的对象实例
     * @see org.springframework.beans.factory.FactoryBean#getObject()
     */
    public Object getObject() throws Exception
    {
        return methodDefinitions;
    }

    /**
     * 工厂公开对象类型信息.
     * @see org.springframework.beans.factory.FactoryBean#getObjectType()
     */
    public Class getObjectType()
    {
        // Reports the interface type, so by-type wiring can match before the object is created.
        return MethodDefinitionSource.class;
    }

    /**
     * 公开此Bean为单例.
     * @see org.springframework.beans.factory.FactoryBean#isSingleton()
     */
    public boolean isSingleton()
    {
        // Because this returns true, Spring caches the map from getObject and injects that single
        // instance everywhere.
        return true;
    }

}
