package gov.calridor.fasp2.portal.dao;

import gov.calridor.fasp2.portal.dto.CommonMenuDTO;

import java.util.List;
import java.util.Map;

/**
 * Persistence for a user's favourite functions; there are two delCommonMenuByGuid overloads,
 * taking a guid string or a DTO.
 */
public interface ICommonMenuDao {

	/**
	 * 保存收藏的个人常用功能信息;
	 */
	void addCommonMenu(CommonMenuDTO commonMenuDTO);
	/**
	 * 修改收藏的个人常用功能信息;
	 */
	void updateCommonMenu(CommonMenuDTO commonMenuTO);
	/**
	 * 根据页面传递的menuguid 删除个人收藏信息;
	 */
	void delCommonMenuByGuid(String guid);
	/**
	 * 根据页面传递的menuguid 删除所有个人收藏信息;
	 */
	void batchDelCommonMenuByGuid(List<CommonMenuDTO> list);

	/**
	 * 获取收藏的个人常用功能信息;
	 */
	List getMenus(String userguid);

	/**
	 * 根据用户类型查询菜单树所有数据;
	 * @param usertype
	 * @return
	 */
	List<Map<String, Object>> queyFaspAllMenu(int usertype);


	/**
	 * 根据页面穿过来的 menuguid 删除
	 * @param commonMenuDTO
	 */
	void delCommonMenuByGuid(CommonMenuDTO commonMenuDTO);


}
