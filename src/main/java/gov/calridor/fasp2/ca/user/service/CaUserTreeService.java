/*
 * Builds the data for a selection tree, choosing which dictionary entries to show from a page id
 * and the session's selected province, year and current user. Each branch fills a node list, which
 * is returned with the selected province as root node, search enabled and one level expanded. Page
 * 4 returns a prebuilt data tree instead, and an unrecognised page id yields an empty list.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaUserTreeService implements ICaTreeService {
	private AgencyViewDao agencyViewDao;

	/**
	 * The agency view DAO is fetched from ServiceFactory once and serves the department, agency
	 * and data-tree queries.
	 */
	public CaUserTreeService() {
		agencyViewDao = ((AgencyViewDao) ServiceFactory
				.getBean("fasp2.agency.agencyViewDao"));
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map drawLeftTree(int pageid) throws AppException {
		CaUtil caUtil = CaUtil.getInstance();
		List<DicRangeDTO> list = new ArrayList<DicRangeDTO>();
		List list2 = new ArrayList();
		String code = SecureUtil.getUserSelectProvince();
		DicRangeDTO provincedDto = caUtil.getDrByCode(
				caUtil.getProvinceElementCode(), code, null);
		Map<String, Object> treeinfoMap = new HashMap<String, Object>();
		Integer year = SecureUtil.getUserSelectYear();
		String province = SecureUtil.getUserSelectProvince();
		UserDTO nowDto = SecureUtil.getCurrentUser();
		treeinfoMap.put("showRootNode", Boolean.TRUE);
		if (pageid == 0) {
			// AND binds tighter than OR, so the clause keeps departments with year up to the
			// selected year and status not 3, or status 3 with canceltime after that year. With
			// year 2020, a department cancelled in 2021 is still listed.
			String whereSql = " year <= " + year
					+ " and status<>3 and province='" + province + "' "
					+ "or (status=3 and year<=" + year + " and canceltime>"
					+ year + " and province='" + province + "') ";

			StringBuffer sql = new StringBuffer(" select  ");

			// The select list is built from the cached column names of FASP_T_PUBDEPARTMENT, and
			// the trailing comma is deleted before the from clause.
			Collection<String> columns = Fasp2DaoCacheUtil
					.getTableColumn2Query("FASP_T_PUBDEPARTMENT");
			for (String col : columns) {
				sql.append(col).append(",");
			}

			sql.delete(sql.length() - 1, sql.length() - 0).append(
					" from p#fasp_t_pubdepartment where 1=1 and ");
			sql.append(whereSql);
			list = (List<DicRangeDTO>) agencyViewDao.query(sql.toString(),
					agencyViewDao.getRowMapper(DicRangeDTO.class));
			List<DicRangeDTO> _l = new ArrayList<DicRangeDTO>();
			// Departments with status 2 are filtered out in memory after the query.
			for (DicRangeDTO d : list) {
				if (!"2".equals(d.get("status").toString()))
					_l.add(d);
			}
			list = _l;

		} else if (1 == pageid) {

			// Users of types other than 0 and 2 see every active agency in the province. Unit and
			// department users get the list narrowed to their own agency through
			// getAgencysByUserAg.
			if (nowDto.getUsertype() != 0 && 2 != nowDto.getUsertype()) {
				list = agencyViewDao.getAgencysByWhereSql(" province='" + code
						+ "' and status=1");
			} else {
				list = agencyViewDao.getAgencysByUserAg(" province='" + code
						+ "' and status=1", nowDto.getAgency());
			}

		} else if (-1 == pageid) {

			// Only the province node is listed, and the separate root node is hidden.
			list.add(provincedDto);
			treeinfoMap.put("showRootNode", Boolean.FALSE);
		} else if (2 == pageid) {

			int userType = nowDto.getUsertype();

			// Only unit or department users may open this page, and they see the children of their
			// upper agency.
			if (userType == 0 || 2 == userType) {
				list = caUtil.getSubDrByGuid(
						caUtil.getAgencyElementCode(), nowDto.getUpagencyid());
			} else {
				throw new AppException("11010015", "非部门用户或单位用户无法使用本页面");
			}

		} else if (3 == pageid) {
			list = caUtil.getDrByWhere(
					caUtil.getBankElementCode(), " province='" + code
							+ "' and status=1 ");
		} else if (4 == pageid) {

			List<FaspDTO> dataTree = new ArrayList<FaspDTO>();
			UserDTO userDTO = SecureUtil.getCurrentUser();
			// Users of type -1 get the whole data tree, and others get only the tree of their own
			// agency. This branch fills the map itself and returns before the shared tail.
			if (userDTO.getUsertype() == -1) {
				dataTree = agencyViewDao.getAllDataTree();
			} else {
				dataTree = agencyViewDao.getDataTree(userDTO.getAgency());
			}
			treeinfoMap.put("rootNode", provincedDto);
			treeinfoMap.put("dosearch", Boolean.TRUE);
			treeinfoMap.put("expandlevel", new Integer(1));
			treeinfoMap.put("datas", dataTree);

			return treeinfoMap;
		}
		treeinfoMap.put("rootNode", provincedDto);
		treeinfoMap.put("dosearch", Boolean.TRUE);
		treeinfoMap.put("expandlevel", new Integer(1));
		treeinfoMap.put("datas", list);
		return treeinfoMap;
	}
}
