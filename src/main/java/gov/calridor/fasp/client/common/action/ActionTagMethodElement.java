/*
 * Holds one action method together with the settings of its ActionTag annotation, captured once at
 * construction: method name, parameter types and names, and tag options. invoke first checks
 * whether the requested action name selects this method and returns null when it does not, so a
 * caller can try other elements. On a match, it looks up the public method on the bean, builds
 * each argument from the request by parameter type and name, and calls the method reflectively.
 */
package gov.calridor.fasp.client.common.action;

import com.zenmelin.framework.rpcfw.mapper.BasicMapper;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.MethodUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.util.ReflectionUtils;

public class ActionTagMethodElement {
    private static final Log log = LogFactory.getLog(ActionTagMethodElement.class);
    
    protected String methodName;
    protected Class[] paramTypes;
    protected String[] paramNames; 
    
    protected String listsetType;
    protected String attributeName; 
    protected String resultName;
    protected String resultType;
    protected String actionMethod;
    protected String errorAlertMsg;
    protected String linkname;
    
    protected boolean isOutPageinfo = false;
    protected boolean isSelectsrc = true;
    

    public ActionTagMethodElement(Method method,Annotation annotation){
        
        this.methodName = method.getName();
        this.paramTypes = method.getParameterTypes();
        // paramNames may be null; invoke then rejects any method that has parameters, unless its
        // only parameter is a Map.
        this.paramNames = MethodUtil.getMethodParamNames(method);
        
        ActionTag actionTag = (ActionTag)annotation;
        
        this.listsetType = actionTag.listsetType();
        this.attributeName = actionTag.attributeName(); 
        this.resultName = actionTag.resultName();
        this.resultType = actionTag.resultType();
        this.actionMethod = actionTag.actionMethod();
        this.errorAlertMsg = actionTag.errorAlertMsg();
        // Both flags are true only when the annotation string equals "true" exactly, so "TRUE"
        // gives false.
        this.isOutPageinfo = "true".equals(actionTag.isOutPageinfo());
        this.linkname = actionTag.linkname();
        this.isSelectsrc = "true".equals(actionTag.isSelected()) ;
        
        log.info("创建注解元：[" + method.getDeclaringClass() + "][" + method.getName() + "]" + Arrays.toString(paramNames));
    } 
    
    
    public Object invoke(Object bean,String actionMethod,HttpServletRequest request) throws Throwable {
     
        // An empty annotation actionMethod matches only a requested name equal to the Java method
        // name. ACTIONMETHOD_ALL, compared ignoring case, matches any name. Otherwise the value is
        // a comma-separated list, and wrapping it in commas enforces whole-token matching: for
        // "save,del", a request for "del" finds ",del," in ",save,del,", while "de" does not.
        if(this.actionMethod==null || this.actionMethod.trim().length()==0){
            if(!methodName.equals(actionMethod)){
                return null;
            }
        }
        else if(!ActionTag.ACTIONMETHOD_ALL.equalsIgnoreCase(this.actionMethod) && ("," + this.actionMethod +",").indexOf("," + actionMethod + ",")==-1){
            return null;
        }
        
        // getMethod finds only public methods, inherited ones included; a NoSuchMethodException
        // here is thrown before the try block and so is not wrapped.
        Method method = bean.getClass().getMethod(methodName, paramTypes);

        try {
            BasicMapper mapper = new BasicMapper();
            Object[] args = new Object[paramTypes.length];
            
            
            if(paramTypes.length>0){
                
                // A method with a single Map parameter receives the whole "parameterMap" request
                // attribute instead of individual named parameters.
                if (paramTypes.length==1 && Map.class.isAssignableFrom(paramTypes[0])){
                    args[0] =(Map)request.getAttribute("parameterMap");
                }
                else{
                    if(paramNames==null){
                        throw new AppException("0", "方法调用失败,参数不匹配: " + method);
                    }
                    for (int i = 0; i < paramNames.length; i++) {
                        String name = paramNames[i];
                        Class clz = paramTypes[i];
                  
                        // A PaginationDTO argument always comes from the "Pagination" attribute,
                        // whatever the parameter's name.
                        if(PaginationDTO.class.isAssignableFrom(clz)){
                            args[i] = (PaginationDTO)request.getAttribute("Pagination");
                        }
                        else if(String.class.isAssignableFrom(clz)){
                            // A String argument gets the raw request parameter, which is null if
                            // absent.
                            args[i] = request.getParameter(name);
                        } else {
                            String value = request.getParameter(name);
                            // Other types are converted from the parameter's string by
                            // BasicMapper; when that yields null, the type is built with its
                            // no-arg constructor and filled from the value as JSON.
                            Object arg = mapper.writeObject(clz, null, value);
                         
                            //如果不是基本类型及其包装的类型，可尝试作为对象型参数
                            if (arg == null){                               
                               Object obj = clz.newInstance();
                               arg =  JsonUtils.JsonToObject(value, obj);
                            }
                            
                            args[i] = arg;
                        }
                    }
                }
            }
            
            // One raised inside the target method reaches the InvocationTargetException branch.
            ReflectionUtils.makeAccessible(method);
            return method.invoke(bean, args);
        } catch (InvocationTargetException ex) {
            // Rethrowing the target exception lets callers see the method's own exception, not the
            // reflection wrapper.
            ex.printStackTrace();
            throw ex.getTargetException();
        } catch (Throwable ex) {
            // Failures in argument building or the reflective call itself are wrapped in a
            // BeanCreationException that names the method.
            ex.printStackTrace();
            throw new BeanCreationException("Could not autowire method: " + method, ex);
        }
    }
    
}
