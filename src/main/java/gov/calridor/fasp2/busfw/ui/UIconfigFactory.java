/*
 * Resolves the IUIComponetconfig bean for a component type from the service factory and
 * initialises its cache server for an application id. Every per-type helper delegates to
 * getComponetBeanByType, which builds the bean id from a fixed prefix and the type name.
 */
package gov.calridor.fasp2.busfw.ui;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

public class UIconfigFactory {

	private final static String beanex = "busfw.uiconfig.";
	private final static String transactionsuffix = "";

	
	public static  IUIComponetconfig getButtonConfig(String appid) {
		
		return getComponetBeanByType(UIComponetType.TOOLBUTTON,appid);
	}
	
	public static  IUIComponetconfig getQueryConfig(String appid) {
		
		return getComponetBeanByType(UIComponetType.QUERYFORM,appid);
	}
	
	public static  IUIComponetconfig getEditFormConfig(String appid) {
		
		return getComponetBeanByType(UIComponetType.EDITFORM,appid);
	}
	public static  IUIComponetconfig getDatatableConfig(String appid) {
		
		return getComponetBeanByType(UIComponetType.DATATABLE,appid);
	}

	public static IUIComponetconfig getEditDatatableConfig(String appid) {
		
		return getComponetBeanByType(UIComponetType.DATATABLE,appid);
	}
	
	/**
	 * EDITDATATABLE reuses the data table bean, so both resolve to "busfw.uiconfig.datatable".
	 * Initialisation runs on every lookup. An AppException is only printed, giving null if the
	 * lookup failed or an uninitialised bean if only initialisation failed.
	 */
	public static IUIComponetconfig getComponetBeanByType(UIComponetType enumname,String appid){
		
		String cmpname = enumname.getName();
		if(enumname.equals(UIComponetType.EDITDATATABLE))
			cmpname = UIComponetType.DATATABLE.getName();	//可编辑列表区使用列表区的处理类
		
		String beanid = new StringBuilder(beanex).append(cmpname).toString(); 
		IUIComponetconfig uiconfig = null;
		try {
			uiconfig = (IUIComponetconfig)ServiceFactory.getBean(beanid);
			uiconfig.initCachserver(appid);
		} catch (AppException e) {
			e.printStackTrace();
		}
			
		return uiconfig;
	}
	
	public static IUIComponetconfig getComponetBeanByType(UIComponetType enumname){
		return getComponetBeanByType(enumname,null);
	}
}
