/*
 * Turns each call on a proxied interface into a FASPService request: invoke packs the
 * configuration given at construction, the method name and the arguments into a FASPServiceCallBo
 * and returns whatever callFaspService returns.
 */
package gov.calridor.fasp2.xch.core.faspservice.intercepter;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceBO;
import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceCallBo;
import gov.calridor.fasp2.xch.core.faspservice.service.impl.FASPService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 将接口方法调用转交给faspservice服务执行的代理处理器
 */
public class FASPSServiceMethodIntercepter implements InvocationHandler{
    /** faspservice的配置信息 */
    private FASPServiceBO bo;

    public FASPSServiceMethodIntercepter(FASPServiceBO bo){
        this.bo = bo;
    }

    /**
     * Only the method name is sent, not its parameter types, so the receiving side must pick among
     * overloads from the name and the arguments alone.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        FASPServiceCallBo callbo = new FASPServiceCallBo();
        callbo.setServiceBO(bo);
        callbo.setMethodName(method.getName());
        callbo.setArgs(args);
        // The service bean is looked up again on every call instead of being held in a field.
        FASPService service = (FASPService) ServiceFactory.getBean("xch.faspservice.service");
        //调用服务
        return service.callFaspService(callbo);
    }
}
