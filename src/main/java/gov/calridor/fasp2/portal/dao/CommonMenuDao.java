/*
 * Reads and changes portal common-menu rows through named SQL statements fetched from SqlFactory
 * and run by the inherited queryForList and update methods; the two delete overloads share one
 * statement.
 */
package gov.calridor.fasp2.portal.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.dto.CommonMenuDTO;

import java.util.List;

public class CommonMenuDao extends Fasp2DaoSupport implements ICommonMenuDao {

	@Override
	public List getMenus(String userguid) {
			// PORTAL_T_COMMONMENU has no user column: every userguid gets the same menus.
			String sql = SqlFactory.getSQL("portal", "commonmenu.list");

		return this.queryForList(sql);
	}

	@Override
	public void addCommonMenu(CommonMenuDTO commonMenuDTO) {
		String sql = SqlFactory.getSQL("portal", "commonmenu.add");
		// The four values bind in this order (guid, menu guid, name, class name), so they must
		// match the placeholder order of "commonmenu.add".
		this.update(sql, new Object[]{commonMenuDTO.getGuid(),commonMenuDTO.getMenuGuid(),commonMenuDTO.getCname(),commonMenuDTO.getClassName()}); //访问数据库

	}

	@Override
	public void updateCommonMenu(CommonMenuDTO commonMenuDTO) {//修改
		try {
			// An AppException is printed here and not rethrown, so the caller cannot tell whether
			// the update failed.
			this.update(commonMenuDTO, "PORTAL_T_COMMONMENU");
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delCommonMenuByGuid(CommonMenuDTO commonMenuDTO) {

		String sql = SqlFactory.getSQL("portal", "commonmenu.del");
		this.update(sql,new Object[]{commonMenuDTO.getGuid()});

	}

	@Override
	public void batchDelCommonMenuByGuid(List<CommonMenuDTO> list) {

	}


	/**
	 * 查询菜单树所有数据
	 * @param usertype
	 * @return
	 */
	@Override
	public List queyFaspAllMenu(int usertype){
		// The usertype argument is not used, so every user type gets the same full menu list.
		String sql =SqlFactory.getSQL("portal", "commonmenu.allMenu");
		return this.queryForList(sql);
	}


	/**
	 * 根据粗来的menuguid 查询 fasp表中数据
	 * @param guid
	 * @return
	 */
	public List getMenuByGuid(String guid){
		String sql = SqlFactory.getSQL("portal", "commonmenu.getMenuByGuid");
		return this.queryForList(sql,guid);
	}

	@Override
	public void delCommonMenuByGuid(String guid) {
		String sql = SqlFactory.getSQL("portal", "commonmenu.del");
		// This uses the same "commonmenu.del" statement as the DTO overload, but binds the guid
		// directly.
		this.update(sql,new Object[]{guid});

	}
}
