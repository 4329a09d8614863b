/*
 * Runtime-retained marker for action methods or fields, read by ActionTagMethodElement, which
 * copies each attribute at construction. The constants list the values its attributes expect.
 * Yes/no settings are strings, and they count as true only when they equal "true" exactly.
 */
package gov.calridor.fasp.client.common.action;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记该注解为一个ActionMethod
 * 
 */

@Documented
@Inherited
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionTag{

    String LISTSETTYPE_MAINLIST = "MainList";
    String LISTSETTYPE_DETAILLIST = "DetailList";
    
    String RESULTTYPE_JSON = "json";
    String RESULTTYPE_HTML = "html";
    String RESULTTYPE_FILE = "file:";
    
    // ActionTagMethodElement.invoke compares this value ignoring case, and a match lets the method
    // run for any requested action name.
    String ACTIONMETHOD_ALL = "all";
        

    /**
     * 列表设置类型
     */
    String listsetType() default LISTSETTYPE_MAINLIST;

    /**
     * 返回结果属性名称
     */
    String attributeName() default "";
    String resultType() default RESULTTYPE_JSON;
    String resultName() default "";

    // Empty means the method runs only for its own name; otherwise it is a comma-separated list of
    // action names, or "all".
    String actionMethod() default "";

    String errorAlertMsg() default "";
    
    /**
     * 
     * 是否输出分页信息
     */
    String isOutPageinfo() default "false";
    
    String linkname() default "";
    
    String isSelected() default "true";
}
