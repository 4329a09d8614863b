/*
 * Service layer for general-ledger posting records that forwards most calls to one DAO and adds
 * user and table context. Calls without a userId read the current user's guid from SecureUtil and
 * pass it to the matching userId overload, which then reaches the DAO. The two view-data methods
 * build a where clause from a bill guid and a book id, merge the record lists, and pack them for a
 * datatable together with mapper values, rule elements and dictionary columns. Several methods
 * resolve the record table name for an acctsystype through GLUtil.getRecordTable.
 */
package gov.calridor.fasp2.gl.record.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.gl.dto.IGLRecordDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLRecordDTO;
import gov.calridor.fasp2.gl.record.dao.GLRecordDAO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * Holds two collaborators, the DAO and the dictionary query service, set by resource name or by
 * setters, and keeps no other state.
 */
public class GLRecordService implements IGLRecordService {
	@Resource(name = "fasp2.gl.record.dao.GlrecordDAO")
	private GLRecordDAO glrecordDAO;
	@Resource(name = "fasp2.dictable.queryService")
	private IDicTableQueryService tableService;

	public GLRecordService() {
	}

	/**
	 * 通过spring注入
	 * 
	 * @param glrecordDAO
	 */
	public void setGlrecordDAO(GLRecordDAO glrecordDAO) {
		this.glrecordDAO = glrecordDAO;
	}

	/**
	 * 取登账DAO，未注入时从ServiceFactory获取
	 * 
	 * @return
	 */
	public GLRecordDAO getGlrecordDAO() {
		// When nothing was injected, the DAO is looked up under the same bean name used by the
		// field's @Resource and cached in the field. Only the userId overloads of add, audit,
		// cancel-audit and delete call this getter; the other methods read the field directly.
		if (glrecordDAO == null) {
			glrecordDAO = (GLRecordDAO) ServiceFactory
					.getBean("fasp2.gl.record.dao.GlrecordDAO");
		}
		return glrecordDAO;
	}

	public void setTableService(IDicTableQueryService tableService) {
		this.tableService = tableService;
	}

	// 判断凭证是否已登账
	public int isGLRecordsExist(String acctsystype) throws AppException {
		return glrecordDAO.isGLRecordsExist(acctsystype);
	}

	@Override
	public Map<String, Object> getGLRecordsData(HashMap param, String acctsystype)
			throws AppException, IOException {
		// A missing key becomes the text "null" through string concatenation, so the query then
		// matches that literal value instead of failing.
		String billGuid = ""+param.get("billguid");
		String booksid = ""+param.get("booksid");
		// Each single quote is doubled, so a value such as O'Brien becomes O''Brien inside the SQL
		// literal. Only records with dc=1 are selected here.
		String whereSql = "billguid='" + billGuid.replace("'", "''") + "' and booksid='" + booksid.replace("'", "''") + "' and dc=1";
		String tablecode = GLUtil.getRecordTable(acctsystype);
		List<IGLRecordDTO> list = getGLRecordsByWhereSql(acctsystype, whereSql);

        // The DAO's own lookup for the same bill and book is appended after the dc=1 rows, so the
        // dc=1 rows come first in the returned data.
        List<IGLRecordDTO> glrecDto = glrecordDAO.getGLRecords(acctsystype, billGuid, booksid);
        list.addAll(glrecDto);
        
		// Mapper values are built from the merged list against the resolved record table, so they
		// match the rows sent under "data".
		Map mapperData = DatatableMapperUtil.getMapperValue(list, tablecode);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", JsonUtils.ListToRecordSet(list));
		map.put("mpdata", mapperData);

		// 取来源要素项
		String ruleid = "";
		// With an empty list the rule id stays "", and that empty id is still passed to the
		// element query.
		if (list.size() > 0) {
			ruleid = list.get(0).getRuleid();
		}
		List elements = glrecordDAO.getGlRecordElementsByRuleid(ruleid,booksid, tablecode);
		map.put("sourceElements", elements);

		DicTableDTO dto = tableService.getDicTable(tablecode);
		Collection<DicColumnDTO> coll = dto.getListCol();
		List<Map> toElements = new ArrayList<Map>();
		Map<String, String> elemap = null;
		// Only dictionary columns with a non-empty csid are exposed as target elements, each one
		// as a map of columncode, name and csid.
		for (DicColumnDTO coldto : coll) {
			if (coldto.getCsid() != null && !"".equals(coldto.getCsid())) {
				elemap = new HashMap<String, String>();
				elemap.put("columncode", coldto.getColumncode());
				elemap.put("name", coldto.getName());
				elemap.put("csid", coldto.getCsid());
				toElements.add(elemap);
			}
		}
		map.put("toElements", toElements);
		return map;
	}

	@Override
	public void saveGLRecords(String acctsystype, String billGuid,
			ArrayList<Map> list) throws AppException {
		// A null list does nothing. An empty list still reaches directEditGLRecords, with nothing
		// to save.
		if (list == null)
			return;

		List<IGLRecordDTO> saveList = new ArrayList<IGLRecordDTO>();
		for (Map map : list) {
			IGLRecordDTO dto = new GLRecordDTO();
			// Every key of the incoming row is copied first and billguid is set afterwards from
			// the argument, so a billguid inside the row is replaced.
			dto.putAll(map);
			dto.setBillguid(billGuid);
			saveList.add(dto);
		}

		directEditGLRecords(acctsystype, saveList);
	}

	// 根据帐簿取记录 ，returnList 为IGLRecordDTO 的列表
	@Override
	public List<IGLRecordDTO> getGLRecordsByBooksid(String acctsystype,
			String booksid) throws AppException {
		return glrecordDAO.getGLRecordsByBooksid(acctsystype, booksid);
	}

	// 根据guid取记录 ，returnList 为IGLRecordDTO 的列表
	@Override
	public List<IGLRecordDTO> getGLRecordsByBillGuid(String acctsystype,
			String billGuid) throws AppException {
		return glrecordDAO.getGLRecordsByBillGuid(acctsystype, billGuid);
	}

	// 根据条件取记录 ，returnList 为IGLRecordDTO 的列表
	@Override
	public List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype,
			String whereSql) throws AppException {
		return glrecordDAO.getGLRecordsByWhereSql(acctsystype, whereSql);
	}

	// 根据传入的列表记录分析后登账
	@Override
	public void addGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		// The current user's guid is read here, and the userId overload below does the work
		// through the lazy DAO getter. The other two-argument audit, cancel, direct-audit, edit
		// and delete methods follow the same pattern.
		addGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}

	@Override
	public void keepGLRecords(List<IVoucherDTO> list, String acctsystype)
			throws AppException {
		// Passes the list and the account set straight to the DAO's list-first overload. No user
		// id is involved.
		glrecordDAO.addGLRecords(list, acctsystype);
	}

	// 修改登账信息
	@Override
	public void editGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		editGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}

	// （快速录入时）保存单据时直接修改登账信息
	@Override
	public void directEditGLRecords(String acctsystype, List<IGLRecordDTO> list)
			throws AppException {
		glrecordDAO.directEditGLRecords(acctsystype, list);
	}

	// 审核登账单
	@Override
	public void auditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		auditGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}

	// 反审核登账单
	@Override
	public void cancelAuditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		cancelAuditGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(),
				list);
	}

	// （快速录入时）保存单据时直接审核登账单
	@Override
	public void directAuditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		directAuditGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(),
				list);
	}

	// 删除登账单记录
	@Override
	public void deleteGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException {
		deleteGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}

	// 删除登账单记录
	@Override
	public void deleteGLRecords(String acctsystype, List<IVoucherDTO> list,
			String whereSql) throws AppException {
		deleteGLRecords(acctsystype, SecureUtil.getCurrentUser().getGuid(),
				list, whereSql);
	}

	// 重建内置登账单结构
	@Override
	public void rebuildGLRecords() throws AppException {
		glrecordDAO.rebuildGLRecords();
	}

	// 根据账套取内置登账单所在的帐簿
	@Override
	public List getGLRecordBooks(String acctsystype) throws AppException {
		return glrecordDAO.getGLRecordBooks(acctsystype);
	}

	@Override
	public List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype,
			String userId, int pageSize, int pagenum, String wheresql,
			String sortSQL) throws AppException {
		// The record table is resolved here from acctsystype so that the DAO receives both.
		// pageSize and pagenum pass through unchanged.
		String recordTable = GLUtil.getRecordTable(acctsystype);
		return glrecordDAO.getGLRecordsByWhereSql(acctsystype, userId,
				recordTable, pageSize, pagenum, wheresql, sortSQL);
	}

	@Override
	public int getGLCtrlByWhereSqlCount(String acctsystype, String userId,
			String wheresql) throws AppException {
		String recordTable = GLUtil.getRecordTable(acctsystype);
		// Resolves the table the same way as the paged query, so a count and a page taken with the
		// same wheresql refer to the same table.
		return glrecordDAO.getGLCtrlByWhereSqlCount(acctsystype, userId,
				recordTable, wheresql);
	}

	// 根据传入的列表记录分析后登账
	@Override
	public void addGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		getGlrecordDAO().addGLRecords(acctsystype, userId, list);
	}

	// 审核登账单
	@Override
	public void auditGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		getGlrecordDAO().auditGLRecords(acctsystype, userId, list);
	}

	// 反审核登账单
	@Override
	public void cancelAuditGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		getGlrecordDAO().cancelAuditGLRecords(acctsystype, userId, list);
	}

	// 删除登账单记录
	@Override
	public void deleteGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		getGlrecordDAO().deleteGLRecords(acctsystype, userId, list);
	}

	// 删除登账单记录
	@Override
	public void deleteGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list, String whereSql) throws AppException {
		getGlrecordDAO().deleteGLRecords(acctsystype, userId, list, whereSql);
	}

	@Override
	public Map<String, Object> getGLRecordsNewData(HashMap param,
			String acctsystype) throws AppException, IOException {
		String billGuid = ""+param.get("billguid");
		String booksid = ""+param.get("booksid");
		// Rows with dc=-1 are fetched first and rows with dc=1 are appended after them, so any
		// dc=-1 row supplies the rule id read below. Unlike getGLRecordsData, both parts use the
		// where-clause query.
		String whereSql = "billguid='" + billGuid.replace("'", "''") + "' and booksid='" + booksid.replace("'", "''") + "' and dc=-1";
		String tablecode = GLUtil.getRecordTable(acctsystype);
		List<IGLRecordDTO> list = getGLRecordsByWhereSql(acctsystype, whereSql);
		
		whereSql = "billguid='" + billGuid.replace("'", "''") + "' and booksid='" + booksid.replace("'", "''") + "' and dc=1";
		List<IGLRecordDTO> glrecDto = getGLRecordsByWhereSql(acctsystype, whereSql);
        list.addAll(glrecDto);
        
		Map mapperData = DatatableMapperUtil.getMapperValue(list, tablecode);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", JsonUtils.ListToRecordSet(list));
		map.put("mpdata", mapperData);

		// 取来源要素项
		String ruleid = "";
		if (list.size() > 0) {
			// Only the first row's rule id is used, even if later rows carry different ones.
			ruleid = list.get(0).getRuleid();
		}
		List elements = glrecordDAO.getGlRecordElementsByRuleid(ruleid,booksid, tablecode);
		map.put("sourceElements", elements);

		DicTableDTO dto = tableService.getDicTable(tablecode);
		Collection<DicColumnDTO> coll = dto.getListCol();
		List<Map> toElements = new ArrayList<Map>();
		Map<String, String> elemap = null;
		for (DicColumnDTO coldto : coll) {
			if (coldto.getCsid() != null && !"".equals(coldto.getCsid())) {
				elemap = new HashMap<String, String>();
				elemap.put("columncode", coldto.getColumncode());
				elemap.put("name", coldto.getName());
				elemap.put("csid", coldto.getCsid());
				toElements.add(elemap);
			}
		}
		map.put("toElements", toElements);
		return map;
	}

	/*
	 * 生成登账单的web地址
	 */
	@Override
	public String genWebUrl(String billguid, String tokenid, String acctsystype) {
		// Parameters are appended as given. For billguid B1, tokenid T9 and acctsystype glledger
		// the result is
		// /fasp/gl/record/lookglrecord.page?tokenid=T9&billguid=B1&acctsystype=glledger.
		return "/fasp/gl/record/lookglrecord.page?tokenid=" + tokenid
				+ "&billguid=" + billguid + "&acctsystype=" + acctsystype;
	}

	@Override
	public void directAuditGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		// Reads the field directly, so the DAO must already have been injected or fetched through
		// getGlrecordDAO.
		glrecordDAO.directAuditGLRecords(acctsystype, userId, list);
	}

	@Override
	public void editGLRecords(String acctsystype, String userId,
			List<IVoucherDTO> list) throws AppException {
		glrecordDAO.editGLRecords(acctsystype, userId, list);
	}

	@Override
	public void deleteBGTGLRecords(String acctsystype, List<IVoucherDTO> list,
			String userId) throws AppException {
		// Year and province are set from acctsystype and userId before the account set is checked,
		// so this call runs even when the check below then throws.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId); // 获取省份/年度
		// A null, empty or whitespace-only acctsystype ends in an AppException with code "0".
		// Otherwise the DAO deletes the list's records with an empty extra condition.
		if (acctsystype != null && !"".equals(acctsystype.trim())) {
			// 从acctsystype对应的凭证表中删除list中的记录
			glrecordDAO.deleteBGTGLRecords(acctsystype, list, "");
		} else {
			throw new AppException("0", "账套不能为空！");
		}
	}

	
	/**
	 * 将内存凭证数据直接插入数据库(新增)
	 * @param list 根据账套获取的凭证数据
	 * @param acctsystype	帐套类型
	 * @param userid	用户ID
	 * @throws AppException
	 */
	@Override
	public void addBGTGLRecords(List<IVoucherDTO> list, String acctsystype,
			String userid) throws AppException {
		// Follows the same order as deleteBGTGLRecords: the globals are set first, then the blank
		// check runs, then the DAO inserts the in-memory vouchers.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userid); // 获取省份/年度
		if (acctsystype != null && !"".equals(acctsystype.trim())) {
			// 把list插入到acctsystype对应的凭证表中
			glrecordDAO.addBGTGLRecords(acctsystype, list);
		} else {
			throw new AppException("0", "账套不能为空！");
		}
	}
}
