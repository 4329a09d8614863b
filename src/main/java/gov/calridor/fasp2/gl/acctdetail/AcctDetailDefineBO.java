/*
 * Manages account-system detail rows of FASP_T_ACCTSYSDETAIL for the user's selected year and
 * province. All SQL goes through the injected AcctDetailDefineDAO, and rows are exchanged between
 * provinces through the ISendReceive hooks. Add and edit first run validataCode against stored
 * rows and return its status/errmsg map on a clash. After writing, they reload the acctsystype's
 * list into the "data" entry.
 */
package gov.calridor.fasp2.gl.acctdetail;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

public class AcctDetailDefineBO implements ISendReceive {
	private static final String TABCODE = "FASP_T_ACCTSYSDETAIL";
	@Resource(name = "fasp2.gl.acctdetail.AcctDetailDefineDAO")
	private AcctDetailDefineDAO accountDetailDAO;

	public List getAccountDetail(String acctsystype) throws AppException {

		return accountDetailDAO.getAccountDetail(acctsystype);
	}

	/**
	 * Before validation, the caller's map gets the acctsystype, session year, province,
	 * administrative division and status "1". It has no guid yet, so any stored row with the same
	 * code or name counts as a clash.
	 */
	public Map<String, Object> addAccountDetail(HashMap<String, Object> dto,
			String acctsystype) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		dto.put("acctsystype", acctsystype);
		dto.put("year", SecureUtil.getUserSelectYear());
		dto.put("province", SecureUtil.getUserSelectProvince());
		dto.put("admdiv", GLUtil.getAdmdiv());
		dto.put("status", "1");
		List<Map> list = this.getAccountDetail(acctsystype);
		map = validataCode(dto, list);
		if (!(Boolean) map.get("status")) {
			return map;
		}
		// Status is true only if save inserted exactly one row; the list is reloaded either way.
		map.put("status", accountDetailDAO.save(dto) == 1);
		list = this.getAccountDetail(acctsystype);
		map.put("data", list);
		return map;
	}

	public String deleteAccountDetail(HashMap<String, Object> dtos) {
		String guid = (String) dtos.get("guid");
		String acctsystype = (String) dtos.get("acctsystype");
		return accountDetailDAO.deleteAccountDetail(guid,acctsystype);
	}

	/**
	 * Every dto must carry a guid. Stored rows are read FOR UPDATE before validation. The guids
	 * add no IN list because the column name passed is null, so the lock spans the acctsystype's
	 * rows for the selected year and province.
	 */
	public Map<String, Object> editAccountDetail(
			ArrayList<HashMap<String, Object>> dtos, String acctsystype)
			throws AppException {
		Set<String> guids = new HashSet<String>(dtos.size() * 4 / 3);
		for (Map<String, Object> dto : dtos)
			guids.add((String) dto.get("guid"));

		List<Map> oldDtos = accountDetailDAO
				.lockAccountCls(guids, acctsystype);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map<String, Object> newDto : dtos) {
			map = validataCode(newDto, oldDtos);
			if (!(Boolean) map.get("status"))
				return map;
		}
		Set<String> columns = new HashSet<String>();
		Collection<String> tableColumn = Fasp2DaoCacheUtil
				.getTableColumn("FASP_T_ACCTSYSDETAIL");
		Iterator<String> it = tableColumn.iterator();
		do {
			String key = it.next();
			columns.add(key);
		} while (it.hasNext());
		// Writes every dictionary column of the table, keyed by guid; status is true only if the
		// update count equals the number of dtos.
		map.put("status", accountDetailDAO.updateAllByPK(columns, dtos, "guid",
				"FASP_T_ACCTSYSDETAIL") == dtos.size());
		List list = this.getAccountDetail(acctsystype);
		map.put("data", list);
		return map;
	}

	/**
	 * Code and name must be present, since both are read through toString. A continue inside a
	 * do-while jumps to the loop condition. So each stored row with a different guid is tested for
	 * the same code, then the same name, and the first hit returns status false with the matching
	 * duplicate message. Example: new {code 01, name A} against stored {code 02, name A} passes
	 * the code test and fails on name.
	 */
	public Map<String, Object> validataCode(Map dto, List<Map> oldDtos) {
		String code = dto.get("code").toString().trim();
		String name = dto.get("name").toString().trim();
		String guid = dto.get("guid") == null ? "" : dto.get("guid").toString();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("status", true);
		Iterator iterator = oldDtos.iterator();
		String oldname;
		String oldguid;
		do {
			if (!iterator.hasNext())
				return map;
			Map oldDto = (Map) iterator.next();
			String oldcode = oldDto.get("code").toString().trim();
			oldname = oldDto.get("name").toString().trim();
			oldguid = oldDto.get("guid").toString();
			if (!oldcode.equals(code) || guid.equals(oldguid))
				continue;
			map.put("status", false);
			map.put("errmsg", "编码重复!");
			return map;
		} while (!oldname.equals(name) || guid.equals(oldguid));
		map.put("status", false);
		map.put("errmsg", "名称重复!");

		return map;
	}

	/**
	 * A null or empty acctsystype returns an empty list without a query; an empty value adds no
	 * search condition.
	 */
	public List searchAccountDetail(String value, String acctsystype)
			throws AppException {
		List list = new ArrayList();
		if (acctsystype == null || "".equals(acctsystype)) {
			return list;
		}
		StringBuffer wheresql = new StringBuffer();
		if (value != null && !"".equals(value)) {
			// single quotes are doubled so the search text stays a literal
			String escaped = value.replace("'", "''");
			wheresql.append(" (code like '%").append(escaped)
					.append("%' or name like '%").append(escaped).append("%')");
		}
		Set<String> guids = new HashSet<String>();
		guids.add(acctsystype);
		return accountDetailDAO.queryForList(accountDetailDAO.getQuerySql(
				guids, wheresql.toString(), "acctsystype"));
	}

	public AcctDetailDefineDAO getAccountDetailDAO() {
		return accountDetailDAO;
	}

	public void setAccountDetailDAO(AcctDetailDefineDAO accountDetailDAO) {
		this.accountDetailDAO = accountDetailDAO;
	}

	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		return accountDetailDAO.issue(acctsystype);
	}

	/**
	 * The guid of the province's PROVINCE dictionary range serves as admdiv. An empty list returns
	 * before anything is deleted. Otherwise the acctsystype comes from the last row, rows of that
	 * type with another admdiv are deleted, and the stamped rows are saved. Always returns null.
	 */
	@Override
	public String receiveData(List<?> list, String province)
			throws AppException {
		IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
				.getBean("fasp2.dic.dataset.4MultiYear.service");
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode(null,
				"PROVINCE", province);
		String admdiv = dicRange.getGuid();

		Map m = null;
		for (int i = 0; i < list.size(); i++) {
			m = (Map) (list.get(i));
			m.put("province", province);
		}
		if (m == null) {
			return null;
		}
		String acctsystype = (String) m.get("acctsystype");

		accountDetailDAO.deleteOldReceiveData(admdiv, acctsystype);
		accountDetailDAO.saveReceiceData(list);

		return null;
	}
}
