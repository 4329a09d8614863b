/*
 * Hands out UI component configurators looked up by component type. Every getter delegates to
 * getComponetBeanByType, which builds a bean id, fetches the bean from the service factory and
 * calls initCachserver with the appid before returning it.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

/**
 * 界面组件工厂：生产界面组件配置器：管理、缓存、操作
 * 
 */
public class UIconfigFactory {

    /**
     * Prefix of every configurator bean id; the component type name is appended to it.
     */
    private static final String beanex = "common.uiconfig.";

    private static final String transactionsuffix = "";

    /**
     * 获取工具按钮配置
     * 
     * @param appid
     * @return
     */
    public static IUIComponetconfig getButtonConfig(String appid) {
        return getComponetBeanByType(UIComponetType.TOOLBUTTON, appid);
    }

    /**
     * 获取查询条件配置
     * 
     * @param appid
     * @return
     */
    public static IUIComponetconfig getQueryConfig(String appid) {
        return getComponetBeanByType(UIComponetType.QUERYFORM, appid);
    }


    /**
     * 获取数据录入项配置
     * 
     * @param appid
     * @return
     */
    public static IUIComponetconfig getEditFormConfig(String appid) {
        return getComponetBeanByType(UIComponetType.EDITFORM, appid);
    }

    /**
     * 获取录入表格配置
     * 
     * @param appid
     * @return
     */
    public static IUIComponetconfig getDatatableConfig(String appid) {
        return getComponetBeanByType(UIComponetType.DATATABLE, appid);

    }
    /**
     * Asks for DATATABLE, so it resolves the same bean as getDatatableConfig.
     */
    public static IUIComponetconfig getEditDatatableConfig(String appid) {
        return getComponetBeanByType(UIComponetType.DATATABLE,appid);

    }
    /**
     * 创建组件配置器
     * 
     * @param enumname
     * @return
     */
    public static IUIComponetconfig getComponetBeanByType(UIComponetType enumname, String appid) {
        String cmpname = enumname.getName();
        // EDITDATATABLE has no bean of its own; it is mapped to the DATATABLE name, so both types
        // share one configurator id.
        if(enumname.equals(UIComponetType.EDITDATATABLE)){
        	cmpname = UIComponetType.DATATABLE.getName();
        }
        String beanid = beanex + cmpname + transactionsuffix;
        IUIComponetconfig uiconfig = null;
        try {
            uiconfig = (IUIComponetconfig) ServiceFactory.getBean(beanid);
            uiconfig.initCachserver(appid);
        } catch(AppException e) {
            // AppException is only printed: a failed lookup returns null, while a failed
            // initCachserver still returns the fetched bean.
            e.printStackTrace();
        }
        return uiconfig;
    }

    public static IUIComponetconfig getComponetBeanByType(UIComponetType enumname) {
    	// Passes a null appid through to initCachserver.
    	return getComponetBeanByType(enumname,null);
    }

}
