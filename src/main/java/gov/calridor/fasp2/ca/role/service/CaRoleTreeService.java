/*
 * Builds the configuration map for the role-management left tree, choosing which nodes to show by
 * page id. It reads the user's selected province and the current user from SecureUtil and looks up
 * the province node through CaUtil. It then fills the node list with fixed public-role entries
 * plus either agency rows from AgencyViewDao or bank rows from CaUtil. The returned map carries
 * datas, rootNode, showRootNode, dosearch and expandlevel for the tree.
 */
package gov.calridor.fasp2.ca.role.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.ICaTreeService;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 角色管理左侧树加载服务</p>
 */
public class CaRoleTreeService implements ICaTreeService {
  /**
   * Fetched from ServiceFactory when the service is constructed, and used only for the agency rows
   * on page id 1.
   */
  private AgencyViewDao agencyViewDao=(AgencyViewDao)ServiceFactory.getBean("fasp2.agency.agencyViewDao");
  public CaRoleTreeService() {

  }

  /**
   * Page ids 0 and -1 both yield just the province node, with the root hidden. Id 1 yields two
   * fixed entries followed by the province's active agencies. Id 3 yields one fixed entry followed
   * by the province's active banks. Any other id leaves datas empty, with showRootNode still TRUE.
   */
  public Map drawLeftTree(int pageid) throws AppException {
    CaUtil caUtil = CaUtil.getInstance();
    List<DicRangeDTO> list = new ArrayList<DicRangeDTO> ();

    String code = SecureUtil.getUserSelectProvince();
    UserDTO nowDto = SecureUtil.getCurrentUser();
    // The province node is looked up once, and its code filters the agency and bank queries.
    DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code, null);

    // showRootNode starts TRUE, and only the 0 and -1 branches turn it off.
    Map<String, Object> treeinfoMap = new HashMap();
    treeinfoMap.put("showRootNode", Boolean.TRUE);

    if (pageid == 0) { //选择角色类别
      //1、查找根节点对应的数据
      String province =SecureUtil.getUserSelectProvince();
      // Reads the selected province again, so this node matches provincedDto.
      list.add(caUtil.getDrByCode(caUtil.getProvinceElementCode(), province, null));
      //2、设置根节点信息
      treeinfoMap.put("showRootNode", Boolean.FALSE);
    }
    else {
      if (-1 == pageid) {
        list.add(provincedDto);
        treeinfoMap.put("showRootNode", Boolean.FALSE);
      }
      else {
        //角色类别对应页面分角色类别操作,这里拼凑出角色列表
        if (1 == pageid) {
          DicRangeDTO d1 = new DicRangeDTO();
          // These entries are built in memory with guids "1" and "2" and code "0", not read from
          // the database.
          d1.setGuid("1");
          d1.setName("部门公有角色");
          d1.setCode("0");
          list.add(d1);
          DicRangeDTO d2 = new DicRangeDTO();
          d2.setGuid("2");
          d2.setName("单位公有角色");
          d2.setCode("0");
          list.add(d2);
          // User types 0 and 2 also pass their own agency to getAgencysByUserAg with the province
          // filter, while other types get every agency matching the filter. getUsertype must be
          // non-null for intValue.
          if (nowDto.getUsertype().intValue() == 0 || 2 == nowDto.getUsertype().intValue()) {
            list.addAll(agencyViewDao.getAgencysByUserAg(" province='" + provincedDto.getCode() + "' and status=1", nowDto.getAgency()));
          }
          else {
            list.addAll(agencyViewDao.getAgencysByWhereSql(" province='" + provincedDto.getCode() + "' and status=1"));
          }
          treeinfoMap.put("showRootNode", Boolean.TRUE);
          treeinfoMap.put("rootNode", provincedDto);
        }
        else {
          if (3 == pageid) {
            DicRangeDTO d1 = new DicRangeDTO();
            d1.setGuid("1");
            d1.setName("银行公有角色");
            d1.setCode("0");
            list.add(d1);
            // Bank rows come from the bank element, filtered by the province code and status 1.
            list.addAll(caUtil.getDrByWhere(caUtil.getBankElementCode(),
                                              " province='" + provincedDto.getCode() +
                                              "' and status=1 "));
            treeinfoMap.put("showRootNode", Boolean.TRUE);
            treeinfoMap.put("rootNode", provincedDto);
          }
        }
      }
    }

    // Set after all branches, so rootNode is the province node whatever pageid was.
    treeinfoMap.put("rootNode", provincedDto);
    //设置树节点双击加载
    treeinfoMap.put("dosearch", Boolean.TRUE);
    //设置树要展开的层级
    treeinfoMap.put("expandlevel", new Integer(1));
    treeinfoMap.put("datas", list);
    return treeinfoMap;
  }
}
