/*
 * Page handlers that fill request attributes for two permission-maintenance pages and one
 * rule-component page, each returning the cfgMap it was given unchanged. assignDataRight and
 * getRoleGroupTree set a page title and a "leftconfig" tree configuration, built from user
 * classification records fetched from the "fasp.ca.UserClsBPO" bean. The data-right tree takes
 * every classification of type 2, while the role-group tree takes type-1 classifications that have
 * a parent and sorts them by name. getRuCmp instead passes the rule element from the rule
 * component action bean, and the incoming tablecode parameter, through to the page.
 */
package gov.calridor.fasp.client.ca.page;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.ru.cmpservice.RuleCmpAction;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * @todo 分配数据权限及分配角色权限LOGIC
 */
public class AssignDataRightPage extends AbstractPageService
{
    private static Log logger = LogFactory.getLog(AssignDataRightPage.class);

    //数据权限类型
    private static final Integer RIGHT_CLSTYPE = Integer.valueOf("2");

    //角色公用类型
    private static final Integer ROLE_CLSTYPE = Integer.valueOf("1");

    /**
     * 分配数据权限
     *
     * @param request HttpServletRequest 页面请求参数
     * @return Map<String, Object> cfgMap
     */
    public Map<String, Object> assignDataRight(HttpServletRequest request,
            HttpServletResponse response,
            Map cfgMap) throws Exception
    {
        request.setAttribute("fasp.title", "数据权限维护 ");

        // The tree configuration is rebuilt on every request, so each page load queries the
        // classification service again.
        request.setAttribute("leftconfig",
                this.getTreeConfig());

        // The framework's cfgMap is handed back untouched; the page data travels only through
        // request attributes.
        return cfgMap;
    }

    /**
     * 获取界面上部分角色及数据权限分配的左侧部分树
     *
     * @return Map<String, Object> leftconfig
     */
    private Map<String, Object> getTreeConfig()
            throws DataSetAppException, AppException
    {
        // Fetches every classification of the data-right type (RIGHT_CLSTYPE, 2); each record
        // becomes one tree node, in the order the service returns them.
        List rightCls = ((UserClsBPO)ServiceFactory.getBean(
                "fasp.ca.UserClsBPO")).findUserClsByType(RIGHT_CLSTYPE);

        List list = new ArrayList();

        int size = rightCls.size();

        for (int i = 0; i < size; i++)
        {
            Map ruleMap = new HashMap();

            //将值对象转换成Treeview能识别的Map
            UserClsDTO dto = (UserClsDTO) rightCls.get(i);

            // guid and code both carry the classification id, and superguid carries the parent id,
            // which lets the tree widget nest nodes under their parents.
            ruleMap.put("guid", dto.getUserclsid());
            ruleMap.put("code", dto.getUserclsid());

            ruleMap.put("name", dto.getName());
            ruleMap.put("superguid", dto.getSupperid());

            // Every node is marked "0" (non-leaf), so each can be expanded even when it has no
            // children.
            ruleMap.put("isleaf", "0");
            list.add(ruleMap);
        }

        //设置module树
        Map<String, Object> leftconfig = new HashMap<String, Object>();
        // These keys are options read by the tree widget; "#name" in outformart makes each node's
        // label its name entry.
        leftconfig.put("dosearch", Boolean.TRUE);
        //数据权限组
        leftconfig.put("name", "数据权限组");
        leftconfig.put("datas", list);

        // linkchild is set only for this tree, not for the role-group tree.
        leftconfig.put("linkchild", true);

        leftconfig.put("clickexpand", Boolean.TRUE);
        leftconfig.put("outformart", "#name");

        // The root node shown is the one labelled by the "name" entry, here "数据权限组".
        leftconfig.put("showRootNode", true);

        return leftconfig;
    }

    /**
     *@todo 页面初始化方法
     *@param request HttpServletRequest
     *@param cfgMap Map
     *@return Map<String, Object>
     *@throws Exception Exception
     */
    public Map<String, Object> getRuCmp(HttpServletRequest request,
            HttpServletResponse response,
            Map cfgMap) throws Exception
    {
        // The rule element is stored as returned, with no conversion, for the page to render.
        Object ruleconfig = ((RuleCmpAction)ServiceFactory.getBean(
                "ru.cmpservice.RUCmpAction")).getRuleElement();

        request.setAttribute("ruleconfig", ruleconfig);

        // tablecode is copied from the request parameter to an attribute; it is null when the
        // parameter is absent.
        request.setAttribute("tablecode", request.getParameter("tablecode"));

        return cfgMap;
    }

    /**
     * getRoleGroupTree 角色及功能权限维护
     *
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param cfgMap Map
     * @return Map
     * @throws Exception
     */
    public Map<String, Object> getRoleGroupTree(HttpServletRequest request,
            HttpServletResponse response,
            Map cfgMap) throws Exception
    {
        request.setAttribute("fasp.title", "角色及功能权限维护");
        request.setAttribute("leftconfig",
                this.getRoleGroupConfig());
        return cfgMap;
    }

    /**
     * 获得左侧角色组树
     * @return Map
     */
    private Map<String, Object> getRoleGroupConfig() throws DataSetAppException,
            AppException
    {
        List resultList = new ArrayList();

        try
        {
            // The condition is built by string concatenation, giving "supperid is not null and
            // type=1", which selects role-type classifications that have a parent.
            List userClsList = ((UserClsBPO)ServiceFactory.getBean(
                    "fasp.ca.UserClsBPO")).findUserClsByCondition(
                    "supperid is not null and type=" + ROLE_CLSTYPE);

            Iterator iter = userClsList.iterator();

            while (iter.hasNext())
            {
                UserClsDTO dto = (UserClsDTO) iter.next();

                //只加载有上级结点的子结点
                if (dto.getSupperid() != null)
                {
                    Map ruleMap = new HashMap();
                    // itemid and guid hold the id as a String via String.valueOf, while code keeps
                    // the original id object; both superitemid and superguid hold the parent id,
                    // so the tree can link nodes with either key pair.
                    ruleMap.put("itemid", String.valueOf(dto.getUserclsid()));
                    ruleMap.put("guid", String.valueOf(dto.getUserclsid()));
                    ruleMap.put("code", dto.getUserclsid());

                    ruleMap.put("name", dto.getName());
                    ruleMap.put("isleaf", "0");
                    ruleMap.put("superitemid", dto.getSupperid());
                    ruleMap.put("superguid", dto.getSupperid());

                    resultList.add(ruleMap);
                }
            }

            // Sorting uses String.compareTo on the names, which is case-sensitive and by character
            // code, so "B" sorts before "a".
            Collections.sort(resultList,
                             new Comparator() //按照结果集的name属性排序
                        {
                    public int compare(Object o1, Object o2)
                    {
                        return ((Map) o1).get("name").toString().compareTo(((Map) o2).
                                get("name").toString());
                    }
                })

            ;
        } catch (Exception e)
        {
            // Any failure while fetching, building or sorting the nodes is reported as an
            // AppException with code "0", with the cause's message appended to the text.
            throw new AppException("0", "生成角色组树出错" + e.getMessage());
        }

        //设置module树
        Map<String, Object> leftconfig = new HashMap<String, Object>();
        leftconfig.put("dosearch", Boolean.TRUE);
        //角色组
        leftconfig.put("name", "角色组");
        // No linkchild option is set here, unlike the data-right tree.
        leftconfig.put("datas", resultList);

        leftconfig.put("clickexpand", Boolean.TRUE);
        leftconfig.put("outformart", "#name");

        leftconfig.put("showRootNode", true);

        return leftconfig;
    }
}
