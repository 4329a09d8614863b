/*
 * Gives static access to Spring beans by id. Spring calls setApplicationContext when it creates
 * this bean, storing the context in a static field that getBean and every typed getter then read.
 * Each typed getter looks up one fixed bean id on every call and casts the result to its return
 * type, so a wrong type raises ClassCastException and an unknown id raises Spring's
 * NoSuchBeanDefinitionException. Calls made before the context has been injected meet a null ctx
 * and throw NullPointerException.
 */
package gov.calridor.fasp.client.common;

import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.client.common.bo.AuditInfoBO;
import gov.calridor.fasp.client.common.bo.CommonBo;
import gov.calridor.fasp.client.common.bo.CommonBo2;
import gov.calridor.fasp.client.common.bo.EditFormByLableBO;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.dao.CodeShowDAO;
import gov.calridor.fasp.client.common.dao.VersionShowDAO;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.system.importmod.bpo.IImportBPO;
import gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatBPO;
import gov.calridor.fasp.client.system.importmod.format.bpo.IImportFormatItemBPO;
import gov.calridor.fasp.client.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.client.system.savequery.bo.SaveConditionBO;
import gov.calridor.fasp.client.system.ui.bo.ConditonListBO;
import gov.calridor.fasp.client.system.ui.bo.DetailListSetBO;
import gov.calridor.fasp.client.system.ui.bo.FunctionButtonBO;
import gov.calridor.fasp.client.system.ui.bo.MainListSetBO;
import gov.calridor.fasp.client.system.ui.bo.PageStateBO;
import gov.calridor.fasp.client.system.ui.bo.UIConfigBo;
import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.client.system.ui.dao.UIConfigDAO;
import gov.calridor.fasp.client.template.TemplateBo;
import gov.calridor.fasp.client.template.TreeMenuFilterConfigBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.framework.cache.CacheManagerDAO;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>Description:
 * 该类用于通过ID名称获得BPO服务的引用。
 * </p>
 */
public class ServiceFactory implements ApplicationContextAware{

    /**
     * Static and shared by all callers; if more than one context creates this bean, the last one
     * injected wins.
     */
    protected static ApplicationContext ctx;

    /**
     * An instance method writing a static field, so the single Spring-created instance sets the
     * context for the whole class.
     */
    public void setApplicationContext(ApplicationContext newctx) {
        ctx = newctx;
    }

    /**
     * Untyped lookup; the caller must cast, as AssignDataRightPage does for "fasp.ca.UserClsBPO".
     */
    public static Object getBean(String beanid){
        return ctx.getBean(beanid);
    }

    /**
     * Nothing is cached here, so whether repeated calls get the same instance depends on the
     * bean's scope in the Spring configuration.
     */
    public static TemplateBo getTemplateBo(){
        return (TemplateBo)ctx.getBean("client.TemplateBoTx");
    }

    public static IBcService getBcService(){
        return (IBcService)ctx.getBean("bc.bcservice.BcServiceBPOTx");
    }

    public static VouDAO getVouDAO(){
        return (VouDAO)ctx.getBean("client.vouDAOTx");
    }

    public static VoucherUtil getVoucherUtil(){
        return (VoucherUtil)ctx.getBean("client.VoucherUtil");
    }

    /**
     * The id "common.cmpservice.CommonBoTx" differs from the "client.CommonBoTx" used by
     * getCommonBo; these are two distinct beans, so keep them apart when editing.
     */
    public static CommonBo2 getCommonBo2(){
        return (CommonBo2)ctx.getBean("common.cmpservice.CommonBoTx");
    }

    public static CommonBo getCommonBo(){
        return (CommonBo)ctx.getBean("client.CommonBoTx");
    }

    public static AuditInfoBO getAuditInfoBO(){
       return (AuditInfoBO)ctx.getBean("client.AuditInfoBO");
}

    public static PageStateBO getPageStateBO(){
       return (PageStateBO)ctx.getBean("client.pageStateBO");
    }

    public static MainListSetBO getMainListSetBO(){
       return (MainListSetBO)ctx.getBean("client.mainListSetBOTx");
    }

    public static DetailListSetBO getDetailListSetBO(){
       return (DetailListSetBO)ctx.getBean("client.detailListSetBOTx");
    }

    /**
     * The method name spells Condition while the class and the bean id spell Conditon; callers
     * must use the method name as written.
     */
    public static ConditonListBO getConditionListBO(){
       return (ConditonListBO)ctx.getBean("client.conditonListBOTx");
    }

    public static FunctionButtonBO getFunctionButtonBO(){
       return (FunctionButtonBO)ctx.getBean("client.functionButtonBOTx");
    }

    public static UIConfigDAO getUIConfigDAO(){
        return (UIConfigDAO)ctx.getBean("client.system.UIConfigDAO");
     }

    public static UIConfigBo getUIConfigBo(){
        return (UIConfigBo)ctx.getBean("client.system.UIConfigBoTx");
     }

    public static IDataRightBPO getDataRightBPO(){
        return (IDataRightBPO)ctx.getBean("fasp.ca.DataRightBPOTx");
}

    public static IDictionaryService getDicService(){
        return (IDictionaryService)ctx.getBean("fasp.dic.dictionaryService");
}

    public static IVoucherTypeBPO getVoucherTypeBPO(){
        return (IVoucherTypeBPO)ctx.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
}
    public static UIConfigCacheDAO getUIConfigCacheDAO(){
        return (UIConfigCacheDAO)ctx.getBean("client.system.UIConfigCacheDAO");
}

    public static CacheManagerDAO getCacheManagerDAO(){
        return (CacheManagerDAO)ctx.getBean("frame.CacheManagerDAO");
}

    /**
     * The import-module ids end in upper-case "TX" unlike most others, and Spring ids are
     * case-sensitive, so they must match the configuration exactly.
     */
    public static IImportBPO getImportBPO(){
        return (IImportBPO)ctx.getBean("system.importmod.ImportBPOTX");
}

    public static IImportFormatBPO getImportFormatBPO(){
        return (IImportFormatBPO)ctx.getBean("system.importmod.ImportFormatBPOTX");
}

    public static IImportFormatItemBPO getImportFormatItemBPO(){
        return (IImportFormatItemBPO)ctx.getBean("system.importmod.ImportFormatItemBPOTX");
}
    public static IImportLogBPO getImportLogBPO(){
    return (IImportLogBPO)ctx.getBean("system.importmod.ImportLogBPOTX");
}

	/**
	 * This id has no module prefix, unlike the other lookups.
	 */
	public static TreeMenuFilterConfigBO getTreeMenuFilterConfigBO(){
    return (TreeMenuFilterConfigBO)ctx.getBean("TreeMenuFilterConfigBO");
}

	public static SaveConditionBO getSaveConditionBO() {
		return (SaveConditionBO) ctx
				.getBean("client.SaveConditionBO");
	}

    public static CodeShowDAO getCodeShowDAO() {
        return (CodeShowDAO)ctx.getBean("system.CodeShowDAO");
    }
    /**
     * The getter name reverses the class name (ShowVersion versus VersionShow); the bean id
     * follows the class.
     */
    public static VersionShowDAO getShowVersionDAO() {
        return (VersionShowDAO)ctx.getBean("system.VersionShowDAO");
    }
    public static EditFormByLableBO getEditFormByLable(){
        return (EditFormByLableBO)ctx.getBean("client.common.EditFormByLableBO");
    }

}
