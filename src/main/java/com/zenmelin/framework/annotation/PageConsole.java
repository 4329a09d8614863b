package com.zenmelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a page: put on a page method (PageService) with the signature
 * (HttpServletRequest, HttpServletResponse, Map); read by ParsePageAnnotation and PageInit.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface PageConsole
{
	String appid() default "";
	String url() default "";
	/** JSP layout; blank means the default template JSP. */
	String page() default "";
	String jslib() default "";
	String csslib() default "";
	String objlib() default "";
	String config() default "";
	String supconsole() default "";
	String region() default "";
	/** Name of a template row; when set it wins over pageTempltate. */
	String template() default "";
	PageTemplate pageTempltate() default @PageTemplate;
	PageComponent[] component() default {};
}
