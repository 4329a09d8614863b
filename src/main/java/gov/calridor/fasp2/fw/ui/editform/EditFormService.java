/*
 * Serves the edit-form page component: it marks loaded components as single-instance, answers tree
 * queries for one element column of an entity, and hands out its injected configuration object. A
 * tree query reads its parameters from the request map and resolves the column with inherited
 * dictionary helpers. It then turns an optional maximum level into an SQL fragment and returns the
 * fetched rows as a record set. setCacheconfig must run before getComponetCfg, which first binds
 * the configuration's cache server to the current application id.
 */
package gov.calridor.fasp2.fw.ui.editform;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The jsLib value is one comma-separated string that names three scripts, built by concatenation.
 */
@PageComponent(serviceid = "editform", viewid = "editformpanel", jsLib = "/fasp/public/poptree.js," + "/fasp/public/ui_editpanel.js," + "/fasp/public/ui_editformpanel.js", jsObjectName = "Ext.lt.ui.editformpanel")
public class EditFormService extends AbstractUIComponentService implements Serializable, Cloneable {

    private final Logger log = Logger.getLogger(EditFormService.class);
    /**
     * Injected edit-form configuration, which stays null until setCacheconfig is called.
     */
    private IEditformUIconfig cacheconfig = null;
    private static final long serialVersionUID = -6869467253224626737L;

    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        Map hm = super.loadComponent(request, response, config);
        // Forces allowMulti to false on whatever map the parent returned.
        hm.put("allowMulti", false);
        return hm;
    }

    public Map showElementQTreeService(HashMap hm) throws Exception {
        long t1 = System.currentTimeMillis();
        Map m = new HashMap();
        String vchtypeid = (hm.get("vchtypeid") == null ? null : (String) hm.get("vchtypeid"));
        String entitycode = (String) hm.get("tablecode");
        String elementname = (String) hm.get("element");
        String menucode = (String) hm.get("submenu");
        Map voucher = (hm.get("voucher") == null ? null : (Map) hm.get("voucher"));
        List elements = new ArrayList();
        // A null column means the entity has no data element or code set for this element, and
        // that case ends in the AppException below.
        DicColumnDTO elementcolumn = getDicColumn(entitycode, elementname);
        if (elementcolumn != null) {
            String maxlevel = getMaxLevel(hm);
            elements = getQtreeElementCodeWithpinyin(elementcolumn, menucode, voucher, vchtypeid, maxlevel, elementname);
            m.put("data", JsonUtils.ListToRecordSet(elements));
            m.put("iserror", new Boolean(false));
            // Elapsed time uses integer division, so 1500 ms is logged as 1 second and anything
            // under 1000 ms as 0.
            log.info("编辑区要素" + elementname + "查询耗时:" + (System.currentTimeMillis() - t1) / 1000 + "秒");
            return m;
        } else {
            log.warn("实体" + entitycode + "的要素(" + elementname + ")没有配置数据元或代码集！");
            throw new AppException("10050008", "查询业务要素异常!");
        }
    }

    /**
     * 获取配置的最大的树层级
     * @param hm
     * @return
     */
    private String getMaxLevel(Map hm) {
        // An absent maxlevel gives 0, and a present value must be a numeric string or parseInt
        // throws NumberFormatException. For "3" the result is " levelno <= 3 ", and for 0 or a
        // negative number it is the empty string, meaning no level filter.
        int maxlevel = hm.get("maxlevel") != null ? Integer.parseInt((String) hm.get("maxlevel")) : 0;
        String maxlevelsql = maxlevel > 0 ? " levelno <= " + maxlevel + " " : "";
        return maxlevelsql;
    }

    @Override
    public IUIComponetconfig getComponetCfg() throws AppException {
        // 按应用初始化缓存服务
        cacheconfig.initCachserver(getAppid());
        return cacheconfig;
    }

    public IEditformUIconfig getCacheconfig() {
        return cacheconfig;
    }

    public void setCacheconfig(IEditformUIconfig cacheconfig) {
        this.cacheconfig = cacheconfig;
    }
}
