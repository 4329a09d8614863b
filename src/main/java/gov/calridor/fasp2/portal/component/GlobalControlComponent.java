/*
 * Builds a global selector for administrative division and year. loadComponent groups the cached
 * division list into head entries, each with a child list. It puts those groups, the selected
 * province's name and the year list into the page config. The two toggle methods store the user's
 * new choice and forward to the home page.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 设置全局控件
 */
@SuppressWarnings ({ "rawtypes", "unchecked" })
@PageComponent (serviceid = "globalcontrol", viewid = "globalcontrol", jsLib = "/portal/js/portal_banner.js", jsObjectName = "Ext.lt.portal.banner.globalcontrol")
public class GlobalControlComponent extends AbstractComponentService
{
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
    {
        long ol = System.currentTimeMillis();
        //取得行政区划
        List<Map> list = (List<Map>)CommonCacheFactory.getAdmindiv();
        String supercode = null;
        List<Map> l = new ArrayList<Map>();
        Map tranlsmp = new HashMap();
        int i = 0;
        int j = 0;
        Map tmp = null;
        String province = SecureUtil.getUserSelectProvince();
        boolean hasprovince = false;
        //第一条记录如果是省级的 则直接包含在省本级领域相关的界面下
        Map pm = list.get(0);
        Map lastmp = new HashMap();
        // A first record whose SUPERCODE is "0" counts as the province: it opens the first group,
        // and the loop then starts at index 1. The list must be non-empty and every record needs a
        // SUPERCODE, or these calls throw.
        if(((String)pm.get("SUPERCODE")).equals("0"))
        {
            //是省级
            tranlsmp.put((String)pm.get("CODE"), (String)pm.get("NAME"));
            lastmp = pm;
            hasprovince = true;
            supercode = "0";
        }
        
        List child = new ArrayList();
        for(i = (hasprovince)?1:0,j = list.size(); i < j; i++)
        {
            tmp = list.get(i);
            tranlsmp.put((String)tmp.get("CODE"), (String)tmp.get("NAME"));
            // Grouping depends on order. A record whose SUPERCODE differs from the current key
            // starts a new group keyed by its own CODE, and the records after it whose SUPERCODE
            // matches that CODE become its children. For example, [P(super 0), A(super P),
            // a1(super A), B(super P)] gives l=[P, A, B] with A.childs=[a1] and P.childs=[省本级, A,
            // B].
            if(!((String)tmp.get("SUPERCODE")).equals(supercode))
            {
                supercode = (String)tmp.get("CODE");
                if(!lastmp.isEmpty())
                {
                    lastmp.put("childs", child);
                    l.add(lastmp);
                }
                // With a province present, each new group head is also added to the province's
                // childs. The first time, a 省本级 entry carrying the province's CODE is put in front
                // of the heads.
                if(hasprovince)
                {
                    //自动把省级的副省级放到省级的里面
                    Map t = l.get(0);
                    List tmpList = (List)t.get("childs");
                    if(tmpList.size() == 0)
                    {
                        Map dm = new HashMap();
                        dm.put("name", "省本级");
                        dm.put("code", list.get(0).get("CODE"));
                        tmpList.add(dm);
                    }
                    tmpList.add(tmp);
                }
                lastmp = tmp;
                child = new ArrayList();
            }
            else
            {
                child.add(tmp);
            }
        }
        // Closes the final group, because the loop only flushes a group when a later head appears.
        if(lastmp != null)
        {
            lastmp.put("childs", child);
            l.add(lastmp);
        }
        List l2 = CommonCacheFactory.getCommonYear();
        // The user's selected province code is looked up in the CODE-to-NAME map built above, so
        // the result is null if that code is not in the cached list.
        String provincename = (String)tranlsmp.get(province);
        config.put("province",provincename); //当前省
        config.put("year",SecureUtil.getUserSelectYear()); //当前年度
        config.put("prodata",l); //省列表
        config.put("yeardata",l2); //年列表
        return config;
    }
    

    
    @ComponentMethodValue(forward = "/portal/home.page")
    public void toggleAdmindiv(String code)
    {
        SecureUtil.setUserProvince(code);
    }
 
   
    // A non-numeric year makes the Integer constructor throw NumberFormatException before anything
    // is stored.
    @ComponentMethodValue(forward = "/portal/home.page")
    public void toggleAdminyear(String year)
    {
        SecureUtil.setUserYear(new Integer(year));
    }
    
}
