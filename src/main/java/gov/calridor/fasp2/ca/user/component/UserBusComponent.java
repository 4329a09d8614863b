/*
 * Prepares the user-management page component. It declares the toolbar, query form and data table
 * sub-components, trims the cached UI definitions according to the page flag "pflag", fills config
 * with the division, agency and root data for the current user's selected province, and adds
 * password settings from GlobalConfig. loadComponent runs uiComponent before MergeComponent's
 * loadComponent, so the "comps" entry and the cache edits are done before the parent loads, and it
 * runs initPageData afterwards on the same map. Each step changes and returns the one config map.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.ui.UICacheFilterUtil;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "ca.userbus", viewid = "ca.userbusview", id = "causerbus", jsLib = "/fasp/ca/user/userbuscomponent.js", jsObjectName = "Ext.lt.ca.usercomp")
public class UserBusComponent extends MergeComponent {
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
        // uiComponent returns the same map it receives, so super.loadComponent already sees the
        // "comps" entry that uiComponent adds.
        super.loadComponent(request, response,uiComponent(config));
        
        initPageData(config);        
        
        //是否启用初始密码
        config.put("isprecode", GlobalConfig.getConfigData("USERPRECODE", "false"));
        //密码要求不低于多少位
        config.put("pw_number", GlobalConfig.getConfigData("PW_NUMBER", "1"));
        //密码组成
        config.put("pw_size", GlobalConfig.getConfigData("PW_SIZE", "1-30"));
        
        return config;
    }
    
    
    /**
     * 首先声明，启用UI模板
     * 
     * @param config
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" }) 
    private Map uiComponent(Map config){
        //UI模板
        Map hashMap = new HashMap();
        // The keys of this map name the sub-components merged into the page; the query form uses
        // the same "causermanage" key as the cache lookups below.
        hashMap.put("common.toolbutton", new HashMap());
        Map queryMap = new HashMap();
        queryMap.put("key", "causermanage");
        hashMap.put("common.queryform", queryMap);
        Map tableMap = new HashMap();
        tableMap.put("title", "用户列表");
        tableMap.put("edit", true);
        tableMap.put("checkbox", true);
        hashMap.put("common.datatable", tableMap);
        config.put("comps", hashMap);

        // The three cached lists are edited in place and then handed back to this same cache
        // helper at the end, so the removals below are stored.
        UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
        
        List buttonList = ca.getUIToolButtonCache("causermanage");//获取工具条
        List queryList = ca.getUIQueryFormCache("causermanage");//获取查询区
        List datatableList = ca.getUIDataTableCache("causermanage");//data table configuration
        
        // pflag must be present in config as an Integer; a missing value fails on unboxing.
        int pflag = (Integer)config.get("pflag");
        
        //单位与财政需要展示该列
        if(pflag != 0 && pflag!=4 && pflag != 1){
            if(datatableList != null){
            DatatableDTO dto = (DatatableDTO)datatableList.get(0);
            List<DataColumnsDTO> list = dto.getCols();
            // An Iterator is used so columns can be removed during the traversal without a
            // ConcurrentModificationException.
            Iterator iterator = list.iterator();
            while(iterator.hasNext()){
                DataColumnsDTO columnsDTO = (DataColumnsDTO)iterator.next() ;
                if("division".equals(columnsDTO.getColcode().toLowerCase())){
                    iterator.remove();
                }
            }
        }
        }
        
       //非单位用户剔除批量增加按钮和处室查询项
        if(pflag != 1){
            Iterator iterator = buttonList.iterator();
            while(iterator.hasNext()){
                Map mapp = (Map)iterator.next();
                String name = (String)mapp.get("name");
                if("批量增加".equals(name)){
                    iterator.remove();
                }
            }
            
            Iterator iterator1 = queryList.iterator();
            while(iterator1.hasNext()){
                Map mapp = (Map)iterator1.next();
                String name = (String)mapp.get("name");
                if("处室".equals(name)){
                    iterator1.remove();
                }
            }
        }
        
       //剔除导入和下载模板按钮
        if(pflag==-1){
            Iterator iterator = buttonList.iterator();
            while(iterator.hasNext()){
                Map mapp = (Map)iterator.next();
                String name = (String)mapp.get("name");
                if("导入".equals(name)){
                    iterator.remove();
                }
                // A name can match at most one of the two checks, so iterator.remove() runs at
                // most once per element.
                if("下载模板".equals(name)){
                    iterator.remove();
                }
            }
        }
        
        ca.setUIToolButtonCache(buttonList);
        ca.setUIQueryFormCache(queryList);
        ca.setUIdataTableCache(datatableList);
        return config;
    }
    
    
    /**
     * 初始化页面所需的区划、单位等数据
     * @param config 
     * @return
     * @throws AppException
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Map initPageData(Map config) throws AppException {
        CaUtil caUtil = CaUtil.getInstance();
        UserDTO currentDto = SecureUtil.getCurrentUser();
        // pageid is the same "pflag" value that uiComponent reads.
        int pageid = (Integer) config.get("pflag");
        //根据行政区划代码获取行政区划对象
        String code = SecureUtil.getUserSelectProvince();
        // provincedDto is the province the current user selected; every branch reads its guid or
        // code, and it is also stored as "root".
        DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);
        if (pageid == 0) {
            // 根据登陆用户所在区域和登陆查询年度定位行政区划名称和行政区划上级及其以上菜单
            List<DicRangeDTO> dList = new ArrayList<DicRangeDTO>();
            // For pageid 0, when the user's upper agency is not the province itself, allList is
            // walked from its last element backwards, adding each entry and stopping after the one
            // whose guid equals currentDto.getUpagencyid(). Example: allList [A, B, C] and upper
            // agency B give dList [C, B]; if no entry matches, dList is all of allList reversed.
            List<DicRangeDTO> allList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
            if (!provincedDto.getGuid().equals(currentDto.getUpagencyid())) {
                for (int i = allList.size() - 1; i >= 0; i--) {
                    if (currentDto.getUpagencyid().equals(allList.get(i).getGuid())) {
                        dList.add(allList.get(i));
                        break;
                    }
                    dList.add(allList.get(i));
                }
            } else {
                // When the user's upper agency is the selected province, only the province is
                // offered.
                dList.add(provincedDto);
            }
            // "upagency" holds the trimmed chain, while "upagmapper" keeps the full chain.
            config.put("upagency", CaUtil.listToMapper(dList));
            config.put("upagmapper", CaUtil.listToMapper(allList));
            // For pageid 0 the division list comes from the department element, filtered on the
            // province code.
            @SuppressWarnings({ "unchecked" })
            List<DicRangeDTO> agencyList = caUtil.getDrByWhere(caUtil.getDepartmentElementCode(), new StringBuilder(" province='")
                    .append(provincedDto.getCode()).append("' ").toString());
            // 处室列表
            config.put("division", CaUtil.listToMapper(agencyList));
        } else if (1 == pageid || 4 == pageid) {
            //单位/集中核对
            @SuppressWarnings({ "unchecked" })
            List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getAgencyElementCode(), new StringBuilder(" province='")
                    .append(provincedDto.getCode()).append("' ").toString());
            // For pageid 1 and 4 the agencies of the province are converted once, and that same
            // list object is stored under both "agency" and "upagmapper".
            List toListData = CaUtil.listToMapper(list);
            config.put("agency", toListData);
            config.put("upagmapper", toListData);

        } else if (-1 == pageid) {
            // For pageid -1 the only agency offered is the province itself.
            List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
            list.add(provincedDto);
            config.put("agency", CaUtil.listToMapper(list));
            List<DicRangeDTO> dList = new ArrayList<DicRangeDTO>();

            // The upper-agency chain is trimmed here exactly as in the pageid 0 branch.
            List<DicRangeDTO> allList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());

            if (!provincedDto.getGuid().equals(currentDto.getUpagencyid())) {
                for (int i = allList.size() - 1; i >= 0; i--) {
                    if (currentDto.getUpagencyid().equals(allList.get(i).getGuid())) {
                        dList.add(allList.get(i));
                        break;
                    }
                    dList.add(allList.get(i));
                }
            } else {
                dList.add(provincedDto);
            }
            config.put("upagency", CaUtil.listToMapper(dList));
            config.put("upagmapper", CaUtil.listToMapper(allList));
        } else if (3 == pageid) {
            // 用户信息中,银行列表
            @SuppressWarnings({ "unchecked" })
            List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getBankElementCode(), new StringBuilder(" province='")
                    .append(provincedDto.getCode()).append("' ").toString());
            // pageid 3 uses the bank element the same way pageid 1 and 4 use the agency element.
            List toListData = CaUtil.listToMapper(list);
            config.put("agency", toListData);
            config.put("upagmapper", toListData);
        }
        //区划根信息
        config.put("root", provincedDto);
        
        // Any pageid other than 0, 1, 3, 4 and -1 adds only "root".
        return config;
    }
}
