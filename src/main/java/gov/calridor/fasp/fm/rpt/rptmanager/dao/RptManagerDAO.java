/*
 * Provides the Hibernate-backed data access for report definitions: reports, report types, their
 * definition parameters, parameter-input UI controls, special fill-in fields, amount units and
 * report relations. Most reads are HQL queries through the inherited find and findByNamedParam
 * helpers. A few lookups, duplicate-code checks and batch operations instead use JDBC on the
 * session's connection or call database stored procedures. Report types and amount units are
 * cached through getCache(). Amount units are held as one list loaded on first use, and report
 * types as a map keyed by the type id's decimal string, filled one entry at a time. Each of the
 * three report-type write methods calls updateFmRptCache after its database change, so the cached
 * entry is dropped or reloaded.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ParameterDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Implements IRptManagerDAO on top of CommonHibernateDAOSupport, whose inherited helpers (find,
 * get, save, delete, getCache, getSession, execute) do all the persistence work. The class holds
 * no state of its own beyond constant cache keys and mode flags.
 */
public class RptManagerDAO extends CommonHibernateDAOSupport implements
		IRptManagerDAO {

	/** 报表金额单位缓存KEY。 */
	private final String CACHE_RPTAMTUNIT_LIST = "rpt.amtunit.list";

	/***************************************************************************
	 * 加载所有报表金额单位到缓存。
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	private void loadRptAmtUnit() {
		// Loads every amount unit row in one unordered query and stores the whole list under the
		// single cache key, replacing whatever list was there.
		List arrRptAmtUnit = find("from RptAmtUnitDTO");
		getCache().put(CACHE_RPTAMTUNIT_LIST, arrRptAmtUnit);
	}

	/***************************************************************************
	 * 获取所有报表金额单位。
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReportAmtUnit() throws AppException {
		// Lazy cache read: the first caller finds no list, triggers one load, and then reads back
		// what the load stored, so later calls skip the database. Nothing in this class clears the
		// key, so the list stays as first loaded.
		List arrRptAmtUnit = (List) getCache().get(CACHE_RPTAMTUNIT_LIST);
		if (arrRptAmtUnit == null) {
			loadRptAmtUnit();
			arrRptAmtUnit = (List) getCache().get(CACHE_RPTAMTUNIT_LIST);
		}
		return arrRptAmtUnit;
	}

	/***************************************************************************
	 * 根据报表ID获取特殊填报说明信息
	 * 
	 * @param reportid
	 *            报表ID
	 * @throws AppException
	 **************************************************************************/
	public ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportid)
			throws AppException {
		// A primary-key lookup, so the report id passed in is used directly as the identifier of
		// the special fill-in record.
		return (ReportSpecFieldDTO) get(
				ReportSpecFieldDTO.class, reportid);
	}

	/***************************************************************************
	 * 获取所有报表
	 * 
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReport() throws AppException {

		// Ordered by id so callers see a stable sequence; there is no filter, so reports of every
		// type and system come back.
		return find("from ReportDTO rpt order by rpt.reportid");
	}

	/***************************************************************************
	 * 获取所有报表类型。
	 * 
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReportType() throws AppException {
		return find("from ReportTypeDTO type order by type.reporttypeid");
	}

	/***************************************************************************
	 * 获取所有报表定义参数。
	 * 
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReportParameter() throws AppException {

		return find("from RptParameterDTO r order by r.parameterid");
	}

	/***************************************************************************
	 * 获取所有报表参数录入参数。
	 * 
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReportParamInterFace() throws AppException {

		return find("from RptParamInterFaceDTO r order by r.rptparamuiid");
	}

	/***************************************************************************
	 * 根据报表ID获取一个报表。
	 * 
	 * @param rptid
	 *            报表ID
	 **************************************************************************/
	public ReportDTO getRpt(Integer rptid) throws AppException {
		// Uses a query rather than a key lookup and keeps only the first match; null is returned
		// both when nothing matches and when the helper returns null.
		List list = findByNamedParam("from ReportDTO r where r.reportid=:reportid", "reportid", rptid);
		if (list != null && !list.isEmpty()) {
			return (ReportDTO) list.get(0);
		}
		return null;
	}

	/***************************************************************************
	 * 根据报表类型ID获取一种报表类型。
	 * 
	 * @param rptTypeid
	 *            报表类型ID
	 **************************************************************************/
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {

		// A null or zero id is treated as "no type" and short-circuits to null without touching
		// the cache.
		if (ValidateFmVoucherUtil.isNullOrZero(rptTypeid)) {
			return null;
		}
		int iRptTypeid = rptTypeid.intValue();

		Map hmCacheRptType = null;
		ReportTypeDTO rptType = null;

		// The cache holds one map for all report types, keyed by the id as a decimal string; for
		// example, id 12 is stored under "12".
		hmCacheRptType = (Map) getCache().get(FM_CACHE_REPORTTYPE);
		// With a missing or empty map, only this one type is loaded, which creates the map if
		// needed and stores it back; the map is then re-read from the cache.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hmCacheRptType)) {
			loadFmRptType(iRptTypeid);
			hmCacheRptType = (Map) getCache().get(FM_CACHE_REPORTTYPE);
			rptType = (ReportTypeDTO) hmCacheRptType.get(String.valueOf(iRptTypeid));

		} else {
			rptType = (ReportTypeDTO) hmCacheRptType.get(String.valueOf(iRptTypeid));
			// The map exists but has no value for this id, so loadFmRptType adds just that entry
			// and the map is fetched again. If the database has no such type, a null value is
			// stored and null is returned, so a missing type is queried again on every call.
			if (rptType == null) { // 当前缓存存在，次缓存不存在.
				loadFmRptType(iRptTypeid);
				hmCacheRptType = (Map) getCache().get(FM_CACHE_REPORTTYPE);
				rptType = (ReportTypeDTO) hmCacheRptType.get(String
						.valueOf(iRptTypeid));
			}
		}
		return rptType;
	}

	/***************************************************************************
	 * 根据标识ID获取一个报表参数录入对象
	 * 
	 * @param rptparamuiid
	 *            标识ID
	 **************************************************************************/
	public RptParamInterFaceDTO findRptParamInterFaceById(String rptparamuiid)
			throws AppException {
		// As with getRpt, only the first row is used, and an empty or null result gives null.
		List list = findByNamedParam("from RptParamInterFaceDTO f where f.rptparamuiid=:rptparamuiid", "rptparamuiid", rptparamuiid);
		if (list != null && !list.isEmpty()) {
			return (RptParamInterFaceDTO) list.get(0);
		}
		return null;
	}

	/***************************************************************************
	 * 新增报表
	 * 
	 * @param report
	 *            ReportDTO 报表对象
	 * @return ReportDTO 成功,返回保存对象
	 **************************************************************************/
	public ReportDTO createReport(ReportDTO report) {
		// Returns the passed instance itself rather than a reloaded copy.
		save(report);
		return report;
	}

	/***************************************************************************
	 * 新增报表类型
	 * 
	 * @param reporttype
	 *            ReportTypeDTO 报表类型对象
	 * @return ReportTypeDTO 成功,返回保存对象
	 **************************************************************************/
	public ReportTypeDTO createReportType(ReportTypeDTO reporttype) {
		// The save comes first so the row exists before the cache is refreshed. With
		// FM_CACHE_UPDATE, the cache entry for that id is dropped and re-read from the database.
		save(reporttype);
		updateFmRptCache(reporttype.getReporttypeid(), FM_CACHE_UPDATE);
		return reporttype;
	}

	/***************************************************************************
	 * 修改报表
	 * 
	 * @param report
	 *            ReportDTO 报表对象
	 * @return ReportDTO 成功,返回保存对象
	 **************************************************************************/
	public ReportDTO updateReport(ReportDTO report) {
		// After saving the report, removes every parameter row whose rptid is null, meaning rows
		// not attached to any report. This clean-up is not limited to the report being updated.
		saveOrUpdate(report);
		delete("from RptParameterDTO f where f.rptid is null");
		return report;
	}

	/***************************************************************************
	 * 修改报表类型
	 * 
	 * @param reporttypeList
	 *            报表类型对象集合
	 * @return ReportTypeDTO 成功,返回保存对象
	 **************************************************************************/
	public List updateReportType(List reporttypeList) {
		// A null or empty list returns a new empty list rather than the argument, so callers never
		// get null back.
		if (ValidateFmVoucherUtil.isNullOrEmpty(reporttypeList)) {
			return new ArrayList();
		}
		Iterator it = reporttypeList.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rptType = (ReportTypeDTO) it.next();
			// Types are saved and their cache entries refreshed one at a time, in list order.
			saveOrUpdate(rptType);
			updateFmRptCache(rptType.getReporttypeid(), FM_CACHE_UPDATE);
		}
		return reporttypeList;
	}

	/***************************************************************************
	 * 删除报表
	 * 
	 * <pre>
	 * 1.删除报表参数；
	 * 2.删除报表参数录入界面参数；
	 * 3.删除报表权限；
	 * 4.删除报表。
	 * </pre>
	 * 
	 * @param report
	 *            报表对象
	 **************************************************************************/
	public void deleteReport(ReportDTO report) {

		// 删除报表参数
		delete("from RptParameterDTO p where p.rptid=?", report.getReportid(),
				Hibernate.INTEGER);

		// 删除报表参数录入界面参数
		delete("from RptParamInterFaceDTO r where r.reportid=?",
				report.getReportid(), Hibernate.INTEGER);

		// 删除报表权限
		delete("from RptAuthorDTO a where a.reportid=?",
				report.getReportid(), Hibernate.INTEGER);
		// The report row is deleted last, after its parameters, input-UI controls and permission
		// rows, so none of those tables still names its id.
		delete(report);
	}

	/***************************************************************************
	 * 删除报表类型
	 * 
	 * @param reporttype
	 *            ReportTypeDTO 报表对象
	 **************************************************************************/
	public void deleteReportType(ReportTypeDTO reporttype) {
		// The database delete happens before the cache update. FM_CACHE_REMOVE only drops the
		// entry, so a later getRptType goes back to the database for that id.
		delete(reporttype);
		updateFmRptCache(reporttype.getReporttypeid(), FM_CACHE_REMOVE);
	}

	/***************************************************************************
	 * 根据SQL获取值(带参数列)
	 * 
	 * @param sql
	 *            查询SQL
	 * @return ParameterDTO列表
	 * @throws AppException
	 **************************************************************************/
	public List findValueInfoBySql(String sql) throws AppException {
		// Runs caller-supplied SQL directly on the JDBC connection obtained from the Hibernate
		// session. Only the result set and statement are closed here; the connection is not.
		Session session = getSession();
		List list = new ArrayList();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		ParameterDTO parameterDTO = null;
		try {
			con = session.connection();
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			// Each row becomes one ParameterDTO holding its first three columns as strings. The
			// query must return at least three columns, or getString(3) fails and the error
			// surfaces as AppException. Example: a row (1, 'A', 'Alpha') gives parameter1 "1",
			// parameter2 "A" and parameter3 "Alpha".
			while (rs.next()) {
				parameterDTO = new ParameterDTO();
				parameterDTO.setParameter1(rs.getString(1));
				parameterDTO.setParameter2(rs.getString(2));
				parameterDTO.setParameter3(rs.getString(3));
				list.add(parameterDTO);
			}
		} catch (Exception e) {
			// Any failure, bad SQL included, is rethrown as AppException with code 210001, and the
			// original exception is not attached.
			throw new AppException("210001",
					"\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef",
					"\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef");
		} finally {
			try {
				// Each resource is closed only if it was opened, since the try block can fail
				// before either is assigned.
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new AppException("210001",
						"\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef",
						"\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
			}
		}
		return list;
	}

	/***************************************************************************
	 * 根据会计体系类型ID查询报表类型
	 * 
	 * @param iAcctSysTypeId
	 *            会计体系类型ID
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		// Returns every report type under one accounting-system type, unordered.
		return findByNamedParam("from ReportTypeDTO reportType where reportType.acctsystypeid=:acctsystypeid",
				"acctsystypeid", iAcctSysTypeId);
	}

	/***************************************************************************
	 * 根据报表的Otherid,系统标识查询报表
	 * 
	 * @param otherId
	 *            报表的Otherid
	 * @param systemCode
	 *            系统标识
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByOtherId(String otherId, String systemCode) throws AppException {
		// Matches reports by otherid whose own type carries the given system code. The exists
		// subquery links report and type through reporttypeid.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt where rpt.otherid = :otherid");
		buffer.append(" and exists (from ReportTypeDTO type where type.systemcode = :systemcode");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");
		// Names and values are paired by position, so the two arrays must stay in the same order.
		String[] parms = { "otherid", "systemcode" };
		Object[] values = { otherId, systemCode };
		return findByNamedParam(buffer.toString(), parms, values);
	}

	/***************************************************************************
	 * 根据模块编码查询模块ID
	 * 
	 * @param menucode
	 *            模块编码
	 * @throws AppException
	 **************************************************************************/
	public int findMenuid(String menucode) throws AppException {
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		int menuid = 0;
		// Codes are compared case-insensitively by upper-casing both sides in SQL.
		String sql = "select menuid from t_pubmenu  where upper(code)=upper(?)";
		try {
			con = session.connection();
			ps = con.prepareStatement(sql);
			ps.setString(1, menucode);
			rs = ps.executeQuery();
			// Only the first matching row is read. When none matches, 0 is returned, so callers
			// cannot tell "not found" from a menu whose id is 0.
			if (rs.next()) {
				menuid = rs.getInt("menuid");
			}
		} catch (Exception e) {
			throw new AppException("210001",
					"\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef",
					"\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new AppException("210001",
						"\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef",
						"\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
			}
		}
		return menuid;
	}

	/***************************************************************************
	 * 新增报表参数录入界面参数
	 * 
	 * @param rptParamInterFace
	 *            报表参数录入界面参数
	 * @throws AppException
	 **************************************************************************/
	public RptParamInterFaceDTO createRptParamInterFace(RptParamInterFaceDTO rptParamInterFace)
			throws AppException {
		// Saves a single control row; the list overload below calls this once per element.
		save(rptParamInterFace);
		return rptParamInterFace;
	}

	/***************************************************************************
	 * 新增报表参数录入界面参数
	 * 
	 * <pre>
	 * 1.删除已有的报表录入界面控件接口参数配置
	 * 2.创建新的报表录入界面控件接口参数配置
	 * </pre>
	 * 
	 * @param rptParamInterFaces
	 *            报表参数录入界面参数集合
	 * @param report
	 *            报表对象
	 * @throws AppException
	 **************************************************************************/
	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException {
		// Replace-all: first loads every existing control for the report and deletes them, then
		// saves the new ones. The id is turned into a string by concatenation, so 42 becomes "42".
		List list = findReportParamInterFaceByReportId(""
				+ report.getReportid());
		if (list != null) {
			deleteRptParamInterFace(list);
		}
		// An empty or null new list still leaves the old controls deleted, and the method then
		// returns null instead of an empty list.
		if (rptParamInterFaces != null && !rptParamInterFaces.isEmpty()) {
			Iterator it = rptParamInterFaces.iterator();
			while (it.hasNext()) {
				RptParamInterFaceDTO rptParamInterFace = (RptParamInterFaceDTO) it
						.next();
				createRptParamInterFace(rptParamInterFace);
			}
			return rptParamInterFaces;
		}
		return null;
	}

	/***************************************************************************
	 * 根据报表ID查询报表定义参数
	 * 
	 * @param reportid
	 *            报表ID
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportParameterByReportId(String reportid) throws AppException {
		// The string id is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException rather than AppException.
		return findByNamedParam("from RptParameterDTO r where r.rptid =:reportid", "reportid", Integer.valueOf(reportid));
	}

	/***************************************************************************
	 * 根据报表ID查询报表参数录入界面控件接口参数配置
	 * 
	 * @param reportid
	 *            报表ID
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportParamInterFaceByReportId(String reportid) throws AppException {
		// Unlike the parameter lookup above, the id is bound as the string itself. Results are
		// ordered by control position: top first, then left.
		return findByNamedParam("from RptParamInterFaceDTO r where r.reportid =:reportid order by controltop,controlleft",
				"reportid", reportid);
	}

	/***************************************************************************
	 * 根据会计体系类型Id查询所有报表
	 * 
	 * @param iAcctSysTypeId
	 *            会计体系类型Id
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByAcctSysType(Integer iAcctSysTypeId)
			throws AppException {
		StringBuffer buffer = new StringBuffer();
		// Only the exact all-upper and all-lower spellings of otherid match; a mixed-case value is
		// not found.
		buffer.append("from ReportDTO rpt where (rpt.otherid = 'ACCOUNTVCH' or rpt.otherid = 'accountvch')");
		buffer.append(" and exists (from ReportTypeDTO type where type.acctsystypeid=:acctsystypeid");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");

		return findByNamedParam(buffer.toString(), "acctsystypeid",
				iAcctSysTypeId);
	}

	/***************************************************************************
	 * 根据报表类型Id查询所有报表
	 * 
	 * @param iReportTypeId
	 *            报表类型Id
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByTypeId(Integer iReportTypeId) throws AppException {
		// A plain filter on the report's own type id, unordered.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt  ");
		buffer.append(" where rpt.reporttypeid=:reporttypeid");
		return findByNamedParam(buffer.toString(), "reporttypeid",
				iReportTypeId);
	}

	/***************************************************************************
	 * 根据报表类型Id获取报表类型
	 * 
	 * @param rptTypeId
	 *            报表类型Id
	 * @throws AppException
	 **************************************************************************/
	public ReportTypeDTO findRptTypeById(Object rptTypeId) throws AppException {
		// Accepts any object whose toString is a decimal integer, such as the String "7" or the
		// Integer 7; a non-numeric value throws NumberFormatException. Null and zero give null
		// before the cache is consulted.
		if (rptTypeId == null) {
			return null;
		}
		Integer iRptTypeid = new Integer(rptTypeId.toString());
		if (iRptTypeid.intValue() == 0) {
			return null;
		}
		return getRptType(iRptTypeid);
	}

	/***************************************************************************
	 * 删除报表录入界面控件对象
	 * 
	 * @param rptParamInterFaces
	 *            报表录入界面控件集合
	 * @throws AppException
	 **************************************************************************/
	public void deleteRptParamInterFace(List rptParamInterFaces)
			throws AppException {
		// Removes exactly the given entities; createRptParamInterFace uses this for its
		// replace-all step.
		deleteAll(rptParamInterFaces);
	}

	/***************************************************************************
	 * 根据系统标识查询所有报表
	 * 
	 * @param systemcode
	 *            系统标识
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findAllReportBySystemCode(String systemcode)
			throws AppException {
		// Same exists pattern as findReportByOtherId but with only the system-code filter, so
		// every report whose type carries that code is returned.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt where");
		buffer
				.append(" exists (from ReportTypeDTO type where type.systemcode=:systemcode");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");

		return findByNamedParam(buffer.toString(), "systemcode", systemcode);
	}

	/***************************************************************************
	 * 保存特殊填报说明
	 * 
	 * @param specs
	 *            特殊填报对象列表
	 * @throws AppException
	 **************************************************************************/
	public List updateReportSpecField(List specs) throws AppException {
		// Saves or updates each element and hands the same list back.
		saveOrUpdateAll(specs);
		return specs;
	}

	/***************************************************************************
	 * 保存单个特殊填报说明
	 * 
	 * @param spec
	 *            特殊填报说明对象
	 * @throws AppException
	 **************************************************************************/
	public ReportSpecFieldDTO updateReportSpecField(ReportSpecFieldDTO spec)
			throws AppException {
		saveOrUpdate(spec);
		return spec;
	}

	/***************************************************************************
	 * 保存报表参数列表
	 * 
	 * @param reportid
	 *            报表ID
	 * @param params
	 *            报表参数列表
	 * @throws AppException
	 **************************************************************************/
	public void updateReportParameter(String reportid, List params)
			throws AppException {

		// Replace-all: every parameter of the report is deleted first, then the given list is
		// saved, so passing null or an empty list leaves the report with no parameters. The string
		// id must be numeric, or Integer.valueOf throws.
		delete("from RptParameterDTO r where r.rptid=?", Integer.valueOf(reportid),
				Hibernate.INTEGER);
		if (params != null && params.size() != 0) {
			saveAll(params);
		}
	}

	/***************************************************************************
	 * 检查会计体系类型下要插入的报表编码是否存在
	 * 
	 * @param acctSystypeId
	 *            会计体系类型id
	 * @param reportCode
	 *            报表编码
	 * @param reportId
	 *            报表id null或0时表示新增报表
	 * @throws AppException
	 **************************************************************************/
	public Integer checkRecportCodeExist(final Integer acctSystypeId,
			final String reportCode, final Integer reportId)
			throws AppException {

		// Runs inside the inherited execute callback, which supplies the session. The count from
		// the first result row is returned as an Integer, and it stays 0 if no row comes back.
		return (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int num = 0;
				StringBuffer sql = new StringBuffer(
						"SELECT COUNT(1) FROM t_rpttype a, t_rptmanager b ");
				sql
						.append(" WHERE a.reporttypeid = b.reporttypeid AND (b.reportid > :reportid OR b.reportid < :reportid) ")
						.append(
								"AND a.acctsystypeid = :acctsystypeid AND b.reportcode = :reportCode");
				Connection con = session.connection();
				PreparedStatement ps = con
						.prepareStatement(sql.toString());
				// A null reportId is bound as 0, the same value the javadoc uses to mean a new
				// report.
				if (reportId != null) {
					ps.setInt(1, reportId.intValue());
					ps.setInt(2, reportId.intValue());
				} else {
					ps.setInt(1, 0);
					ps.setInt(2, 0);
				}
				// acctSystypeId is unboxed here, so a null value throws NullPointerException.
				ps.setInt(3, acctSystypeId.intValue());
				ps.setString(4, reportCode);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					num = rs.getInt(1);
				}
				rs.close();
				ps.close();
				return new Integer(num);
			}
		});
	}

	/***************************************************************************
	 * 根据会计体系类型Id和报表编码查询报表
	 * 
	 * @param acctSysTypeId
	 *            会计体系类型Id
	 * @param reportCode
	 *            报表编码
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		// Looks up a report code across all report types of one accounting system, joined through
		// the exists subquery on reporttypeid.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt where rpt.reportcode = :reportcode");
		buffer
				.append(" and exists (from ReportTypeDTO type where type.acctsystypeid=:acctsystypeid");
		buffer.append(" and rpt.reporttypeid = type.reporttypeid )");

		String[] parms = { "reportcode", "acctsystypeid" };
		Object[] values = { reportCode, acctSysTypeId };
		return findByNamedParam(buffer.toString(), parms, values);
	}

	/***************************************************************************
	 * 检查报表类型下要插入的报表编码是否存在
	 * 
	 * @param reportTypeId
	 *            报表类型id
	 * @param reportCode
	 *            报表编码
	 * @param reportId
	 *            报表id null或0时表示新增报表
	 * @throws AppException
	 **************************************************************************/
	public Integer checkRecportCodeExistByType(final Integer reportTypeId,
			final String reportCode, final Integer reportId)
			throws AppException {

		return (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				int num = 0;
				// Table alias c is the given type and b is any type sharing c's accounting-system
				// type. The count therefore spans every report type in that accounting system, not
				// only c itself.
				StringBuffer sql = new StringBuffer("SELECT count(1) FROM t_rptmanager a, t_rpttype b, t_rpttype c");
				sql
						.append(" WHERE b.acctsystypeid = c.acctsystypeid AND a.reporttypeid = b.reporttypeid").append(
								" AND a.reportid <> :reportid AND a.reportcode = :reportCode AND c.reporttypeid = :typeid ");
				Connection con = session.connection();
				PreparedStatement ps = con
						.prepareStatement(sql.toString());
				// A null reportId is bound as 0, as in checkRecportCodeExist.
				if (reportId != null) {
					ps.setInt(1, reportId.intValue());
				} else {
					ps.setInt(1, 0);
				}
				ps.setString(2, reportCode);
				// reportTypeId is auto-unboxed for setInt, so null throws NullPointerException.
				ps.setInt(3, reportTypeId);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					num = rs.getInt(1);
				}
				rs.close();
				ps.close();
				return new Integer(num);
			}
		});
	}
	
	/***************************************************************************
	 * 根据报表类型Id和报表编码查询报表
	 * 
	 * @param reportTypeId
	 *            报表类型Id
	 * @param reportCode
	 *            报表编码
	 * @throws AppException
	 **************************************************************************/
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode) throws AppException {
		// Unlike findReportByCode, this filters on one exact report type, not on every type of an
		// accounting system.
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt where rpt.reportcode = :reportcode")
		.append(" and rpt.reporttypeid = :reporttypeid");

	String[] parms = { "reportcode", "reporttypeid" };
	Object[] values = { reportCode, reportTypeId };
	return findByNamedParam(buffer.toString(), parms, values);
}

	/***************************************************************************
	 * 报表参数拷贝
	 * 
	 * @param flag
	 *            flag=1时在拷贝报表参数之外再拷贝参数录入界面
	 * @param sourceId
	 *            源报表ID
	 * @param targetid
	 *            目标报表ID
	 * @throws AppException
	 **************************************************************************/
	public void genParamsFromReport(int flag, int sourceId, int targetid)
			throws AppException {
		// The copy runs as two separate procedure calls on the session's connection, and the
		// parameter copy always runs first.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{ call PKG_RPTFUNCTION.COPYRPTPARAMTER (?,?) }";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, sourceId);
			proc.setInt(2, targetid);
			proc.executeUpdate();
		} catch (Exception e) {
			// Procedure failures become AppException 101006 carrying the driver's message; close
			// failures below use code 101003.
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(), "\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
		// The input-UI copy runs only when flag is exactly 1, and only if the first call
		// succeeded, since a failure there has already thrown. Any other flag value copies
		// parameters alone.
		if (flag == 1) {
			sql = "{ call PKG_RPTFUNCTION.COPYRPTPARAINTERFACE (?,?) }";
			// proc is reset so that, if prepareCall below throws, the finally block does not try
			// to close the already-closed first statement.
			proc = null;
			try {
				con = session.connection();
				proc = con.prepareCall(sql);
				proc.setInt(1, sourceId);
				proc.setInt(2, targetid);
				proc.executeUpdate();
			} catch (Exception e) {
				throw new AppException("101006", e
						.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
			} finally {
				if (proc != null) {
					try {
						proc.close();
					} catch (SQLException e) {
						throw new AppException("101003", e
								.getMessage(), "\u6570\u636e\u5e93\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
					}
				}
			}
		}
	}

	/***************************************************************************
	 * 根据会计体系编码和菜单编码查询报表关系
	 * 
	 * @param acctsyscode
	 *            会计体系编码
	 * @param menucode
	 *            菜单编码
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByAcctAndMenu(String acctsyscode, String menucode) throws AppException {
		// The menu code is always filtered. The accounting-system code is added only when
		// non-null, so null means all accounting systems for that menu.
		StringBuffer buffer = new StringBuffer(
				"from RptRelationDTO rpt where rpt.menucode = :menucode");
		if (acctsyscode != null) {
			buffer.append(" and rpt.acctsyscode = :acctsyscode");
			String[] parms = { "menucode", "acctsyscode" };
			Object[] values = { menucode, acctsyscode };
			return findByNamedParam(buffer.toString(), parms, values);
		}
		return findByNamedParam(buffer.toString(), "menucode", menucode);
	}

	/***************************************************************************
	 * 批量复制报表
	 * 
	 * @param reportids
	 *            报表id串
	 * @param acctsystypeids
	 *            会计体系类型id串
	 * @throws AppException
	 **************************************************************************/
	public void batchCopyReport(String reportids, String acctsystypeids)
			throws AppException {
		// Both strings are passed through unchanged; their format is interpreted by the stored
		// procedure, not here.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_RptBatchProc.BatchCopyReport(?,?) }";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setString(1, reportids);
			proc.setString(2, acctsystypeids);
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(),
							"\u5b58\u50a8\u8fc7\u7a0b\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
	}

	/***************************************************************************
	 * 批量删除报表
	 * 
	 * @param reportids
	 *            报表id
	 * @param acctsystypeids
	 *            会计体系id
	 * @throws AppException
	 **************************************************************************/
	public void batchDeleteReport(String reportids, String acctsystypeids)
			throws AppException {
		// Same call and error-handling pattern as batchCopyReport, using the delete procedure
		// instead.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_RptBatchProc.BatchDeleteReport(?,?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setString(1, reportids);
			proc.setString(2, acctsystypeids);
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(),
							"\u5b58\u50a8\u8fc7\u7a0b\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
	}

	/***************************************************************************
	 * 报表类型缓存维护。 1.更新缓存中的报表类型; 2.从缓存中移除报表类型；
	 **************************************************************************/
	/** 报表类型缓存KEY。 */
	private final String FM_CACHE_REPORTTYPE = "fm.cache.reporttype";

	/**
	 * Mode flag for updateFmRptCache: drop the entry, then reload it from the database.
	 */
	private final int FM_CACHE_UPDATE = 0;

	/**
	 * Mode flag for updateFmRptCache: drop the entry only.
	 */
	private final int FM_CACHE_REMOVE = 1;

	/***************************************************************************
	 * 加载报表类型。
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	private void loadFmRptType(int rpttypeid) {
		// Adds at most one entry, and returns at once if the map already holds a non-null value
		// for this id.
		Map map = (Map) getCache().get(FM_CACHE_REPORTTYPE);
		String sRptType = String.valueOf(rpttypeid);
		if (!ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			ReportTypeDTO rptType = (ReportTypeDTO) map.get(sRptType);
			if (rptType != null) {
				return;
			}
		}
		// An empty but existing map is reused; only a missing map is replaced by a new HashMap.
		if (map == null) {
			map = new HashMap();
		}
		// The result of get is stored even when it is null. The key then exists with a null value,
		// and getRptType calls this method again on the next lookup.
		ReportTypeDTO rptType = (ReportTypeDTO) get(ReportTypeDTO.class,
				new Integer(rpttypeid));
		map.put(sRptType, rptType);
		// The map is put back under the key on every load, which is how a newly created map
		// reaches the cache.
		getCache().put(FM_CACHE_REPORTTYPE, map);
	}

	/***************************************************************************
	 * 维护报表类型缓存。
	 * 
	 * @param rpttypeid
	 *            报表类型ID
	 * @param type
	 *            FM_CACHE_UPDATE-更新；FM_CACHE_REMOVE-移除；
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	private void updateFmRptCache(int rpttypeid, int type) {
		// A missing or empty map is first seeded with this id, so the map exists before remove is
		// called on it.
		Map map = (Map) getCache().get(FM_CACHE_REPORTTYPE);
		if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
			loadFmRptType(rpttypeid);
			map = (Map) getCache().get(FM_CACHE_REPORTTYPE);
		}
		String sRptType = String.valueOf(rpttypeid);
		// The entry is always dropped first. Example: updating type 3 removes key "3", then
		// loadFmRptType finds no entry and re-reads type 3 from the database. Removing type 3
		// stops right after the remove.
		map.remove(sRptType);
		if (FM_CACHE_REMOVE == type) {
			return;
		}
		// A type value other than the two flags also ends after the remove, so it behaves like
		// FM_CACHE_REMOVE.
		if (type == FM_CACHE_UPDATE) {
			loadFmRptType(rpttypeid);
		}
	}

	/***************************************************************************
	 * 根据报表类型Id查询所有报表
	 * 
	 * @param reporttypeid
	 *            报表类型Id
	 * @throws AppException
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public List findReportByReportId(Integer reporttypeid) throws AppException {
		// Despite its name, this method filters by report type id. A null or 0 id returns null
		// rather than an empty list.
		if (reporttypeid == null || reporttypeid.intValue() == 0)
			return null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("from ReportDTO rpt ");
		buffer.append(" where  rpt.reporttypeid = :reporttypeid ");
		return findByNamedParam(buffer.toString(), "reporttypeid", reporttypeid);
	}

	/***************************************************************************
	 * 查询报表类型名称
	 * 
	 * @param reporttypeId
	 *            报表类型Id
	 * @throws AppException
	 **************************************************************************/
	public String getReportTypeName(final Integer reporttypeId) throws AppException {
		// Returns an empty string, not null, when no row comes back; a null id is bound as 0.
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String rpttypename = "";
				StringBuffer sql = new StringBuffer(
						"SELECT ReportTypeName FROM t_rpttype ");
				sql.append(" WHERE  reporttypeid = :reporttypeid");
				Connection con = session.connection();
				PreparedStatement ps = con
						.prepareStatement(sql.toString());
				if (reporttypeId != null) {
					ps.setInt(1, reporttypeId.intValue());
				} else {
					ps.setInt(1, 0);
				}
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					rpttypename = rs.getString(1);
				}
				rs.close();
				ps.close();
				return rpttypename;
			}
		});
	}

	/***************************************************************************
	 * 调用存储过程创建逻辑表
	 * 
	 * @param report
	 *            报表
	 * @throws AppException
	 **************************************************************************/
	public void createLogicTable(ReportDTO report, String paramstr)
			throws AppException {
		// Makes one procedure call keyed by the report id and passes paramstr through unchanged. A
		// report without an id fails on intValue(), and that NullPointerException is caught and
		// rethrown as AppException 101006.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_RptBatchProc.CreateLogicTable(?,?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, report.getReportid().intValue());
			proc.setString(2, paramstr);
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(),
							"\u5b58\u50a8\u8fc7\u7a0b\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
	}

	/***************************************************************************
	 * 调用存储过程删除逻辑表
	 * 
	 * @param report
	 *            报表
	 * @throws AppException
	 **************************************************************************/
	public void deleteLogicTable(ReportDTO report) throws AppException {
		// Mirrors createLogicTable, with the report id as the only argument.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_RptBatchProc.DeleteLogicTable(?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, report.getReportid().intValue());
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(),
							"\u5b58\u50a8\u8fc7\u7a0b\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
	}

	/***************************************************************************
	 * 调用存储过程删除动态规则
	 * 
	 * @param tablecode
	 *            触发表名称
	 * @param params
	 *            参数串
	 * @param isDelAll
	 *            是否删除没关联的动态规则标识，0:否，1：是
	 * @throws AppException
	 **************************************************************************/
	public void deleteRule(String tablecode, String params, int isDelAll)
			throws AppException {
		// The three inputs are passed straight to the procedure in declared order, with isDelAll
		// sent as an int.
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_RptBatchProc.DeleteRule(?, ?, ?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setString(1, tablecode); 
			proc.setString(2, params);
			proc.setInt(3, isDelAll);
			proc.executeUpdate();
		} catch (Exception e) {
			throw new AppException("101006", e
					.getMessage(), "\u5b58\u50a8\u8fc7\u7a0b\u6267\u884c\u5931\u8d25");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e
							.getMessage(),
							"\u5b58\u50a8\u8fc7\u7a0b\u5173\u95ed\u64cd\u4f5c\u9519\u8bef");
				}
			}
		}
	}
}
