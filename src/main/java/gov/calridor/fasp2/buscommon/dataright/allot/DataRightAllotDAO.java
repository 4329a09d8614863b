package gov.calridor.fasp2.buscommon.dataright.allot;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;

/**
 * Data rights of a role on its menus (FASP_T_DATARIGHTRP).
 */
public class DataRightAllotDAO extends Fasp2DaoSupport {

	private static final String MIDTAB = "FASP_T_DATARIGHTRP";

	/**
	 * Replaces the role's relations on the given menus by the given ones.
	 */
	public void saveMenuAndDRData(String roleGuid, List<String> menuList, List<MidTableDTO> ralationList) throws AppException {
		if (!menuList.isEmpty()) {
			evictBySql("roleid=? and " + createInSql("menuid", menuList), new Object[] { roleGuid }, MIDTAB);
		}
		if (!ralationList.isEmpty()) {
			saveAll(ralationList, MIDTAB);
		}
	}
}
