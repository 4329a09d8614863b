/*
 * Serves a data-right allotment page that links roles, menus and data rights. loadComponent fills
 * the page config with the apps that have account-set types. findDataRightByAppid builds the
 * header data: the data-right list with a local-agency entry first, a menu tree for the role
 * pruned against the business vouchers of the chosen app and account-set type, and the role's
 * existing menu-to-data-right rows. saveMenuAndDRData flattens the submitted selections and passes
 * them to the DAO. Role and agency lookups build SQL where-clauses from caller values after
 * doubling single quotes with escapeSql.
 */
package gov.calridor.fasp2.buscommon.dataright.allot;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buscommon.dataright.drcommon.IDataRightMaintainService;
import gov.calridor.fasp2.buscommon.dataright.rule.DataRightDTO;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.role.service.IRoleService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "datarightallotservice", viewid = "datarightview", id = "datarightid",
        jsLib = "/busfw/dataright/allot/allotservice.js",
        jsObjectName = "Ext.lt.drtemplate.AllotIndex")
public class DataRightAllotService extends AbstractComponentService {

    /**
     * Fetched from ServiceFactory when the instance is built rather than injected, and shared by
     * loadComponent, findDataRightByAppid and findDataRight.
     */
    private IDataRightMaintainService dataRightMaintainService = (IDataRightMaintainService) ServiceFactory.getBean("fasp2.dr.dataRightMaintainService");

    /**
     * Injected by bean name; only saveMenuAndDRData writes through it.
     */
    @Resource(name = "buscommon.dr.DataRightAllotDAO")
    private DataRightAllotDAO drAllotDAO;

    public DataRightAllotDAO getDrAllotDAO() {
        return drAllotDAO;
    }

    public void setDrAllotDAO(DataRightAllotDAO drAllotDAO) {
        this.drAllotDAO = drAllotDAO;
    }

    @Override
    public Map loadComponent(HttpServletRequest request,
                             HttpServletResponse response, Map config) throws Exception {
        //得到系统所有
        List app = new ArrayList();
        List applist = dataRightMaintainService.getSysApp();
        // Kept parallel to app: both lists gain an entry only for apps with at least one
        // account-set type, in the same order, so index i in each refers to the same app.
        List acctsystype = new ArrayList();
        for (int i = 0; i < applist.size(); i++) {
            Map temp = new HashMap();
            Map map = (Map) applist.get(i);
            String appid = (String) map.get("appid");
            //只获取有账套类型数据的appid
            List acctsystypelist = dataRightMaintainService.getAcctsytypebyAppid(appid);
            if (acctsystypelist.size() > 0) {
                app.add(map);
                temp.put("appid", appid);
                temp.put("acctsystypelist", acctsystypelist);
                acctsystype.add(temp);
            }
        }
        config.put("app", app);
        config.put("acctsystype", acctsystype);
        // Returns the same config map it received, now with the app and acctsystype entries added.
        return config;
    }

    /**
     * 动态设置树的配置信息
     * @return
     */
    private Map getTreeConfig(String roleguid, String appid, String acctsystype) throws AppException {
        Map leftconfig = new HashMap();
        IRoleService roleService = (IRoleService) ServiceFactory.getBean("fasp2.ca.role.service");
        List<MenuDTO> list = roleService.getMenus(roleguid, appid);
        //根据账套类型过滤pa_t_businessvoucher
        IBusinessVoucher bsvoucher = (IBusinessVoucher) ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
        // Pairs of single quotes are doubled first, so an appid such as a'b becomes a''b inside
        // the literal.
        String whereSql = new StringBuilder("(appid='").append(escapeSql(appid)).append("' and acctsystype='").append(escapeSql(acctsystype)).append("')").toString();
        List<BusinessVoucherDTO> dtoList = bsvoucher.getBusinessVoucherBySql(whereSql);
        //根据pa_t_businessvoucher过滤出来的数据栏目
        for (int i = 0; i < list.size(); i++) {
            MenuDTO menudto = list.get(i);
            // A menu without param3 starts as kept, so the inner loop only matters for menus that
            // carry a param3.
            boolean isexist = menudto.getParam3() == null;
            //遇到三级栏目时结束过滤
            if (3 == menudto.getLevelno().intValue()) {
                // The break leaves the outer loop, so this level-3 menu and every menu after it
                // stay in the list unchecked.
                isexist = true;
                break;
            }
            for (BusinessVoucherDTO voudto : dtoList) {
                // A menu with no param3 is always kept; otherwise its param3 must equal a voucher
                // guid. With no vouchers, every menu with a param3 before the first level-3 one is removed.
                if (menudto.getParam3() == null || menudto.getParam3().equals(voudto.getGuid())) {
                    //栏目类型为空或者栏目类型在当前账套类型中存在就认为是显示的
                    isexist = true;
                    break;
                }
            }
            //当前栏目类型在参数中不存在,则移除该栏目
            if (!isexist) {
                // Removing shifts the next menu into index i, so i is stepped back to examine it.
                // Example: menus A (no param3), B (param3 v9), C (level 3) with one voucher guid
                // v1 gives A kept, B removed, C reached at index 1 and the scan stops, leaving A,
                // C.
                list.remove(i);
                i--;
            }
        }
        leftconfig.put("datas", list);
        return leftconfig;
    }

    /**
     * 获得角色树
     * @return
     */
    public List getRoleTree(String roletype) throws AppException {
        IRoleService roleService = (IRoleService) ServiceFactory.getBean("fasp2.ca.role.service");
        String admdiv = GLUtil.getAdmdiv();
        // Selects roles of the given type in the current user's admdiv with no agency and a status
        // other than 3.
        String whereSql = new StringBuilder(" roletype='").append(escapeSql(roletype)).append("' and admdiv='").append(escapeSql(admdiv)).append("' and ( agency is null or agency='') and status <>3 ").toString();
        return roleService.queryRolesBySql(whereSql);
    }

    /**
     * 通过信息查找表头数据
     * @param hm
     * @return
     * @throws AppException
     */
    public Map findDataRightByAppid(HashMap hm) throws AppException {
        Map result = new HashMap();
        String appid = (String) hm.get("appid");
        String roleid = (String) hm.get("roleid");
        String acctsytype = (String) hm.get("acctsystype");
        //应用
        List<DataRightDTO> dataRights = dataRightMaintainService.getDataRightByApp(appid);
        RecordSet rs = new RecordSet();
        DataRightDTO drDTO = new DataRightDTO();
        // This fixed guid is a local-agency entry placed ahead of the app's data rights; the same
        // guid is appended to drGuids below so its links are fetched too.
        drDTO.setGuid("localagencydatarignt");
        drDTO.setName("本单位权限");
        rs.add(drDTO);//添加本单位
        // A null or empty result from getDataRightByApp leaves only the local-agency entry in
        // datatables.
        if (dataRights != null && dataRights.size() > 0) {
            rs.addAll(dataRights);
        }
        result.put("datatables", rs);
        //组装 appid 下所有的pa 类型的栏目
        Map leftconfig = getTreeConfig(roleid, appid,acctsytype);
        result.put("leftconfig", leftconfig);
        List<String> drGuids = new ArrayList<String>();
        if (dataRights != null) {
            for (DataRightDTO dataRight : dataRights) {
                String guid = dataRight.getGuid();
                drGuids.add(guid);
            }
        }
        drGuids.add("localagencydatarignt");//本单位
        // Fetched with the role's id and every data-right guid collected above, so midTables
        // covers the local-agency entry as well.
        List midTables = dataRightMaintainService.getMenuByRoleId(roleid, drGuids);
        result.put("midTables", midTables);
        return result;
    }

    /**
     * 根据roleid,menuid加载表体数据
     * @param hm
     * @return
     * @throws AppException
     */
    public List findDataRight(HashMap hm) throws AppException {
        String appid = (String) hm.get("appid");
        String menuid = (String) hm.get("menuid");
        String roleid = (String) hm.get("roleid");
        return dataRightMaintainService.getDataRight(roleid, menuid, appid);
    }

    /**
     * 保存数据权限关系
     * @param sysDrData
     * @param roleGuid
     * @return
     * @throws AppException
     */
    public boolean saveMenuAndDRData(ArrayList sysDrData, String roleGuid) throws AppException {
        List<String> menuList = new ArrayList<String>();
        List<MidTableDTO> ralationList = new ArrayList<MidTableDTO>();
        for (int i = 0; i < sysDrData.size(); i++) {
            // Each submitted element is read as a map with leftGuid for the menu and
            // rightSelectArray for its rows; a missing rightSelectArray makes addAll throw a
            // NullPointerException.
            String menuguid = (String) ((Map) sysDrData.get(i)).get("leftGuid");
            menuList.add(menuguid);
            List<MidTableDTO> midList = (List<MidTableDTO>) ((Map) sysDrData.get(i)).get("rightSelectArray");
            ralationList.addAll(midList);
        }
        //添加id
        for (int i = 0; i < ralationList.size(); i++) {
            // Every relation row gets a new UUID and the role guid written into it, replacing any
            // guid or roleid already present.
            Map mid = ralationList.get(i);
            mid.put("guid", StringUtil.createUUID());
            mid.put("roleid", roleGuid);
        }
        // Passes the role, all menu guids and all stamped rows in one call; true is returned
        // whenever this call does not throw.
        drAllotDAO.saveMenuAndDRData(roleGuid, menuList, ralationList);
        return true;
    }

    public List getAgencyData(ArrayList list) throws DataSetAppException, AppException {
        // The list starts with '-1', so the IN list always has at least one item; items a and b
        // give (guid in('-1','a','b')), and an empty list gives (guid in('-1')).
        StringBuffer str = new StringBuffer("'-1'");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // String.valueOf turns a null element into the text null before quoting.
            str.append(",'").append(escapeSql(String.valueOf(list.get(i)))).append("'");
        }
        IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

        String whereSql = new StringBuilder("(guid in(").append(str.toString()).append("))").toString();

        List<DicRangeDTO> listData = dsService.getRangesByWhereSql("AGENCY", whereSql);

        return listData;
    }

    /**
     * 根据登陆人姓名、所在单位、区划得到可视的角色信息
     * @param map 包含guid,admdiv,isagency
     * @return RecordSet里面存放的是RoleDTO的数据
     * @throws AppException
     */
    public RecordSet findVisDepRolesByUser(HashMap<String, String> map) throws AppException {
        String userguid = map.get("guid");
        String admdiv = map.get("admdiv");
        String isagency = map.get("isagency");//是否本单位数据
        IRoleService roleService = (IRoleService) ServiceFactory
                .getBean("fasp2.ca.role.service");
        List<RoleDTO> dtos = new ArrayList<RoleDTO>();
        // Roles are chosen by admdiv alone, with null for the other two arguments; the list built
        // on the line above is replaced.
        dtos = roleService.findVisProRolesByAdmdiv(admdiv, null, null);
        RecordSet rs = new RecordSet();
        rs.addAll(dtos);
        return rs;
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Null is returned as null; otherwise each single quote is doubled, so O'Brien becomes
        // O''Brien.
        return value == null ? null : value.replace("'", "''");
    }
}
