/*
 * Hooks into Spring bean registration so the framework's annotation parsers see each registered
 * bean class while the context loads. componentRegistered reads the first bean definition of each
 * component, loads its class and dispatches it by type. One class can reach several parsers.
 * Servlet and filter parsing is skipped whenever ServerDetector.isTongWeb() is true. After the
 * context refresh, the servlet parser is told to finish under the same condition, once every bean
 * has been seen.
 */
package com.zenmelin.framework.annotation.springlistener;

import com.zenmelin.framework.annotation.parse.ParseComponentAnnotation;
import com.zenmelin.framework.annotation.parse.ParsePageAnnotation;
import com.zenmelin.framework.annotation.parse.ParseServletAnnotation;
import com.zenmelin.framework.component.ComponentService;
import com.zenmelin.framework.server.PageService;
import com.zenmelin.framework.springexp.ServerDetector;
import com.zenmelin.framework.springexp.listener.FaspDefaultReaderEventListener;

import javax.servlet.Filter;
import javax.servlet.Servlet;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.parsing.ComponentDefinition;

/**
 * <p>
 * @desc spring加载bean的时候进行扫描，来初始化需要加载进入内存的页面
 * </p>
 */
public class ParesPageInitListener extends FaspDefaultReaderEventListener{
   
    /**
     * 判断是否加载进行解析，解析到该组件
     * @param componentDefinition
     */
    public void componentRegistered(ComponentDefinition componentDefinition) {
        // A component whose definitions array is null or empty is ignored, and definitions after
        // index 0 are never examined.
        BeanDefinition bd[] = componentDefinition.getBeanDefinitions();
        if(bd != null && bd.length>0){
            String cln = bd[0].getBeanClassName();
            try {
                if(cln!=null){
                    // Loading the class can fail for a name not on the classpath; that failure,
                    // like any parse failure, is printed and swallowed so bean registration
                    // carries on.
                    // Loaded without initialising: static blocks run when Spring first uses the class.
                    Class clz = Class.forName(cln, false, ParesPageInitListener.class.getClassLoader());
                    
                    if(ComponentService.class.isAssignableFrom(clz)){
                        // The registered component's name is passed to the parser together with
                        // the class.
                        ParseComponentAnnotation.getInstance().parseComponent(clz,componentDefinition.getName());
                    }
                    
                    if(PageService.class.isAssignableFrom(clz)){
                        ParsePageAnnotation.getInstance().parseConsole(clz);
                    }
                    // 非东方通的servlet/filter需要进行解析
                    if(Servlet.class.isAssignableFrom(clz) && !ServerDetector.isTongWeb()){
                        ParseServletAnnotation.getInstance().parseServer(clz);
                    }
                    
                    // This is a separate test, not an else branch, so a class implementing both
                    // Servlet and Filter is parsed as each.
                    if(Filter.class.isAssignableFrom(clz) && !ServerDetector.isTongWeb()){
                        ParseServletAnnotation.getInstance().parseFilter(clz);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    @Override
    public void afertReflash() {
        // The parent's refresh handling runs first, then the servlet parser completes its
        // collected results now that all beans are registered.
        super.afertReflash();
        if(!ServerDetector.isTongWeb()){
            ParseServletAnnotation.getInstance().finish();
        }
    }
    
}
