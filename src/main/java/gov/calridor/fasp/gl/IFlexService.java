package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * <p>
 * 功能：自定义控制服务接口
 * </p>
 * 
 */
public interface IFlexService {

    /**
     * 功能：查找自定义control
     * 
     * @param flexCtrlId
     *            int型
     * @return FlexCtrlDTO
     */
    FlexCtrlDTO findFlexCtrlById(int flexCtrlId) throws AppException;

    /**
     * 功能：查找自定义control
     *@param flexCtrlId
     *            int型
     * @return flexCtrlDTO
     */
    FlexCtrlDTO findFlexCtrl(int flexCtrlId) throws AppException;

    /**
     * 功能：根据组id和父id查找自定义control
     * 
     * @param typeId
     *            int型
     * @param pid
     *            String型
     * @return List
     */
    List findFlexCtrl(int typeId, String pid) throws AppException;

    /**
     * 功能：查找自定义control，结果放入分页对象
     */
    void findFlexCtrl(String condition, PaginationDTO pagination);

    /**
     * 功能 : 查找自定义control，结果放入分页对象
     */
    void findFlexCtrl(String condition, PaginationDTO pagination, String deptid);

    /**
     * 功能：根据flexctrlGroupId查找对应组的详细控制信息
     * 
     * @param flexctrlGroupId
     *            int型
     * @return List
     */
    List findFlexCtrlDetailByGroupId(int flexctrlGroupId);

}
