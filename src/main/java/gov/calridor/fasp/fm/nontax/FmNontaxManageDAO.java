/*
 * Reads and writes non-tax revenue records: rows in t_fmnontaxdata and the v_fmnontaxdata view,
 * remote fi04 rows reached through a database link named by the caller, and receipt-type,
 * export-config, base-info and share-plan entities handled by the inherited Hibernate helpers.
 * Plain SQL goes through executeQuery/executeUpdate with positional parameter lists. Steps that
 * need a raw JDBC connection run inside HibernateCallback blocks on the session's connection,
 * including two pkg_tax stored procedures called with integer ids. A status number links the
 * steps: rows are found by status and then moved on by rid or by batch number (groupno).
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p/>
 * FmNontaxManageDAO(非税管理)
 */
public class FmNontaxManageDAO extends CommonHibernateDAOSupport implements IFmNontaxManageDAO {

	/**
	 *  检索fm_nontax_data表的数据
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 * @throws AppException 自定义错误信息
	 */
	public List findNontaxDatas(int status) throws AppException {
		// status is appended as a literal, so no parameter list is passed; ordering by groupno,
		// then rid, then datetime keeps each batch's rows together.
		final StringBuffer sql = new StringBuffer(200);
		sql.append("SELECT * FROM  v_fmnontaxdata");
		sql.append(" WHERE status="); 
		sql.append(status);
		sql.append(" order by groupno,rid,datetime");
		return executeQuery(sql.toString(),null);
	}

	/**
	 * 检索非税票据表t_fi04信息
	 * @param dblink 跨系统us_fasp_db_link(缴库系统)
	 * @param groupno 批次号
	 * @return 符合条件的非税票据
	 * @throws AppException 自定义错误信息
	 */
	public List findNontaxDataFI04(final String dblink, final String groupno)
			throws AppException {
		StringBuffer sql = new StringBuffer(200);
		sql.append(" SELECT * FROM ");
		// The dblink name follows "@" so fi04 is read on the linked database; only groupno is
		// bound, compared with afi020.
		sql.append(" fi04@");
		sql.append(dblink);
		sql.append(" WHERE afi020=?");
		List params = new ArrayList();
		params.add(groupno);
		
		return executeQuery(sql.toString(),params);
	}

	/**
	 * 更新非税票据表FI04
	 * @param dblink 跨系统us_fasp_db_link(缴库系统)
	 * @param hmFI04 fm_nontax_data数据
	 * @throws AppException 自定义错误信息
	 */
	public void updateNontaxDataFI04(final String dblink, final Map hmFI04)
			throws AppException {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE fi04@");
		sql.append(dblink);
		// The three placeholders take afi031, afi035 and then afi020, the order makeParamValue
		// builds; afi032 gets the database's sysdate instead of a bound value, and every fi04 row
		// with that afi020 is updated.
		sql.append(" fi SET fi.afi031=?,fi.afi035=?");
		sql.append(" ,afi032=sysdate WHERE afi020=?");//groupno
		List params = makeParamValue(hmFI04);
		executeUpdate(sql.toString(), params);
	}

	/**
	 * A key absent from hmFI04 leaves null in its slot, because Map.get returns null for a missing
	 * key.
	 */
	private List makeParamValue(Map hmFI04) {
		List params = new ArrayList();
		params.add(hmFI04.get("afi031"));
		params.add(hmFI04.get("afi035"));
		params.add(hmFI04.get("afi020"));
		return params;
	}

	/**
	 * 根据回单类型查找对应的FmReceiptTable
	 * @param bstype 回单类型(非税)
	 * @return 对应的回单类型
	 * @throws AppException 自定义错误信息
	 */
	public ReceiptTableDTO findFmReceiptTable(int bstype) throws AppException {
		// Looks up ReceiptTableDTO by primary key, with bstype boxed as an Integer.
		return (ReceiptTableDTO) get(ReceiptTableDTO.class, new Integer(bstype), null);
	}

	/**
	 * 根据回单类型找出对应的回单对应表实体
	 * @param tableCode 回单类型
	 * @return 回单类型对应表实体
	 * @throws AppException 自定义错误信息
	 */
	public List findFmReceiptColumns(String tableCode) throws AppException {
		return this.findByNamedParam("from ReceiptColumnDTO where tablecode=:tablecode", "tablecode",
				tableCode);
	}

	/**
	 * 根据回单类型查出相关的内部回单对应实体
	 * @param innerTableCode 内部回单类型
	 * @return 回单类型对应表实体
	 * @throws AppException 自定义错误信息
	 */
	public List findFmInnerReceiptColumns(String innerTableCode) throws AppException {
		// Reuses the parameter name tablecode, but matches the tablecodeinner property instead of
		// tablecode.
		return this.findByNamedParam("from ReceiptColumnDTO where tablecodeinner=:tablecode", "tablecode",
				innerTableCode);
	}

	/**
	 * 保存日志表数据
	 * @param nontaxLog 日志表
	 * @throws AppException 自定义错误信息
	 */
	public void saveFmNontaxLog(FmNontaxLogDTO nontaxLog) throws AppException {
		this.saveOrUpdate(nontaxLog);
	}

	/**
	 * 批量保存t_fm_nontax_data
	 * @param params t_fm_nontax_data数据
	 * @throws AppException 自定义错误信息
	 */
	public void saveFmNontaxData(final List params) throws AppException {
		// Each map in params becomes its own INSERT. Keys are column names, and values go into the
		// SQL text as their string forms, so a text value must already carry its own quotes, and a
		// null value becomes the SQL word null. For example, {rid=5, status=0} gives INSERT INTO
		// t_fmnontaxdata(rid,status) VALUES(5,0), with column order following the map's key
		// iteration.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(500);
				StringBuffer sbColumn = new StringBuffer(100);
				StringBuffer sbVal = new StringBuffer(100);
				Connection conn = session.connection();
				for (Iterator it = params.iterator(); it.hasNext();) {
					Map hmParam = (Map) it.next();
					// The buffers are reset for each map, so one row's columns and values never
					// carry into the next statement.
					sql.setLength(0);
					sql.append("INSERT INTO t_fmnontaxdata(");
					sbColumn.setLength(0);
					sbVal.setLength(0);
					for (Iterator iter = hmParam.keySet().iterator(); iter
							.hasNext();) {
						String column = (String) iter.next();
						sbColumn.append(column);
						sbColumn.append(",");
						Object value = hmParam.get(column);
						sbVal.append(value);
						sbVal.append(",");
					}
					// Both lists end with a comma after their last item when FmUtil.subEndString
					// is applied to them.
					sql.append(FmUtil.subEndString(sbColumn.toString()));
					sql.append(")");
					sql.append(" VALUES(");
					sql.append(FmUtil.subEndString(sbVal.toString()));
					sql.append(")");
					// The statement has no placeholders; it runs once per map, and every map uses
					// the same session connection.
					PreparedStatement pstmt = conn.prepareStatement(sql.toString());
					pstmt.executeUpdate();
					pstmt.close();
				}
				return null;
			}
		});
	}

	/**
	 * 根据scoperuleid查询T_RUSCOPEMAIN
	 * @param scoperuleid 预算范围规则对应编号
	 * @return T_RUSCOPEMAIN
	 * @throws AppException 自定义错误信息
	 */
	public List findElementScope(int scoperuleid) throws AppException {
		StringBuffer sql = new StringBuffer(500);
		sql.append("SELECT c.elementcode element,d.basevalue FROM");
		sql.append(" t_ruscopemain a,t_ruscopesub b,");
		sql.append(" t_ruscopeitem c,t_rubasevalue d");
		sql.append(" WHERE a.scoperuleid=b.scoperuleid");
		sql.append(" AND b.scopesubid=c.scopesubid");
		sql.append(" AND c.scopeitemid =d.scopeitemid");
		// The join runs rule main to sub to item to base value; scoperuleid is appended as an
		// integer literal, and each row gives an element code (aliased element) with its
		// basevalue.
		sql.append(" AND a.scoperuleid =");
		sql.append(scoperuleid);
		return executeQuery(sql.toString(), null);
	}

	/**
	 * 查询T_NONTAXEXPORTCONFIG
	 * @return 所有记录(T_NONTAXEXPORTCONFIG)
	 * @throws AppException 自定义错误信息
	 */
	public List findAllNontaxExportConfig() throws AppException {
		// Rows come back ordered by idx.
		return find("from FmNontaxExportConfigDTO order by idx ");
	}

	/**
	 * 查询当前科目对应的最大rid
	 * @param element 预算科目
	 * @return rid 当前科目对应t_nontaxexportbaseinfo的最大rid
	 * @throws AppException 自定义错误信息
	 */
	 public int findMaxRidByElement(String element) throws AppException {
		// The subquery finds the largest rid for the element, and the outer query returns rows
		// with that rid. For example, rows with rid 3 and 7 for one element give 7; any row
		// sharing that rid yields the same number.
		StringBuffer hsql = new StringBuffer(200);
		hsql.append(" from FmNontaxExportBaseInfoDTO ");
		hsql.append(" where rid=(");
		hsql.append("select max(rid) rid ");
		hsql.append(" from FmNontaxExportBaseInfoDTO ");
		hsql.append(" where element =:element)");
		List nontaxBaseInfos = findByNamedParam(hsql.toString(), "element", element);
		int sequence = 0;
		// When ValidateFmVoucherUtil.isNullOrEmpty accepts the list, 0 is returned; otherwise the
		// rid of the first row is returned.
		if(ValidateFmVoucherUtil.isNullOrEmpty(nontaxBaseInfos)){
			return sequence;
		}else{
			FmNontaxExportBaseInfoDTO baseinfo =(FmNontaxExportBaseInfoDTO) nontaxBaseInfos.get(0);
			sequence = baseinfo.getRid();
			return sequence;
		}
	}
	 
	/**
	 * 保存同步过的业务支出编码规则基础值
	 * @param baseInfo 同步基础值
	 * @throws AppException 自定义错误信息
	 */
	public void saveFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException {
		this.save(baseInfo);
	}
	
	/**
	 * 批量保存fi01数据
	 * @param params fi01基础数据
	 * @throws AppException 自定义错误信息
	 */
	public void saveFI01(List params) throws AppException {
		StringBuffer sql = new StringBuffer(200);
		sql.append("INSERT INTO fi01(AFI010,AFI011,AFI012,AFI013,AAZ032,");
		sql.append(" AFI015,AAZ031,AAZ006,AAZ007,AAZ009,");
		sql.append(" AFI016,AAA010,GROUP_ID,AFI017,AFI018)");
		// params fills fifteen placeholders in the column order listed, so its size and order must
		// match exactly.
		sql.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		executeUpdate(sql.toString(), params);
	}
	
	/**
	 * 删除同步过的数据
	 * @param baseInfo 同步基础值
	 * @throws AppException 自定义错误信息
	 */
	public void deleteFmNontaxExportBaseInfo(FmNontaxExportBaseInfoDTO baseInfo)
			throws AppException {
		this.delete(baseInfo);
	}

	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录(T_NONTAXRESULTANT)
	 */
	public List findAllFmNontaxResultant() {
		return find("from FmNontaxResultantDTO ");
	}

	/**
	 * 批量保存T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 */
	public void saveFmNontaxResultant(List resultants) {
		this.saveOrUpdateAll(resultants);
	}

	/**
	 * 批量删除T_NONTAXRESULTANT
	 * @param resultants T_NONTAXRESULTANT数据
	 */
	public void deleteFmNontaxResultant(List resultants) {
		this.deleteAll(resultants);
	}
	
	/**
	 * 调用pkg_tax.doSynBaseInfo同步非税基础数据
	 * @param userid 用户id
	 */
	public void exportNontaxBaseInfo(final int userid) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// The procedure gets the user id as its only argument; no result or out parameter
				// is read back.
				CallableStatement cstmt = conn.prepareCall("{call pkg_tax.doSynBaseInfo(?)}");
				cstmt.setInt(1, userid);
				cstmt.execute();
				cstmt.close();
				return null;
			}
		});
	}

	/**
	 * 根据datacode查找对应的FmReceiptTable
	 * @param datacode 业务类型代码
	 * @return 对应的回单类型
	 * @throws AppException 自定义错误信息
	 */
	public ReceiptTableDTO findReceiptTable(String datacode) throws AppException {
		List receiptTables = this.findByNamedParam("from ReceiptTableDTO where datatablecode=:datacode", "datacode",
				datacode);
		// If no ReceiptTableDTO has this datacode, an AppException with code "0" is thrown; when
		// several match, only the first is returned.
		if (ValidateFmVoucherUtil.isNullOrEmpty(receiptTables)) {
			throw new AppException("0", "回单类型中未注册代码为" + datacode + "的业务类型！", "");
		}
		return (ReceiptTableDTO) receiptTables.get(0);
	}
	
	/**
	 * 根据acctsystypeid转化数据
	 * @param acctsystypeid 业务系统id
	 * @param userid 用户id
	 * @throws AppException 自定义错误信息
	 */
	public void translateNontax(final int acctsystypeid, final int userid) throws AppException{
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// acctsystypeid and userid are bound in that order to the procedure's two
				// parameters.
				CallableStatement cstmt = conn.prepareCall("{call pkg_tax.doChangerCode(?,?)}");
				cstmt.setInt(1, acctsystypeid);
				cstmt.setInt(2, userid);
				cstmt.execute();
				cstmt.close();
				return null;
			}
		});
	}

	/**
	 * 检索fm_nontax_data表的数据 
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 * @throws AppException 自定义错误信息
	 */
	public List findFmNontaxDataInner(final int status) throws AppException {
		// This single-argument variant has no ORDER BY, so row order is left to the database.
		final StringBuffer sql = new StringBuffer(500);
		sql.append(" SELECT * FROM t_fmnontaxdata WHERE");
		sql.append("  status=");
		sql.append(status);
		
		return executeQuery(sql.toString(),null);
		
	}

	/**
	 * 更新fm_nontax_data表的数据状态
	 * @param rid fm_nontax_data表主键
	 * @param status 数据状态
	 */
	public void updateFmNontaxDataStatus(final int rid, final int status){
		// Both ints are appended as literals, so executeUpdate gets no parameters; only the row
		// with this rid changes.
		final StringBuffer sql = new StringBuffer(500);
		sql.append(" UPDATE t_fmnontaxdata SET ");
		sql.append("  status=");
		sql.append(status);
		sql.append(" WHERE rid=");
		sql.append(rid);

		executeUpdate(sql.toString(), null);
	}
	
	/**
	 * 按批次号更新fm_nontax_data表的数据状态
	 * @param groupno  批次号
	 * @param status 数据状态
	 */
	public void updateFmNontaxStatusByGroupno(final String groupno, final int status){
		// Same status change as updateFmNontaxDataStatus, but for every row sharing groupno, with
		// both values bound.
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(500);
				sql.append(" UPDATE t_fmnontaxdata SET ");
				sql.append("  status=?");
				sql.append(" WHERE groupno=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, status);
				pstmt.setString(2, groupno);
				pstmt.executeUpdate();
				pstmt.close();
				return null;
			}
		});
	}
	
	/**
	 * 根据条件查找fmnontaxdata
	 * @param status 数据状态
	 * @return 符合条件的数据list
	 * @throws AppException 自定义错误信息
	 */
	public List findFmNontaxDataInner(final int status, final String datacode,
			PaginationDTO pagin, final String filter) throws AppException {
		// First resolves datacode to the id in t_fmrceiptimporttable. An id of 0 means no match,
		// and it also occurs when the stored id itself is 0.
		Integer receiptType = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(200);
				sql.append("SELECT id FROM t_fmrceiptimporttable ");
				sql.append(" WHERE datatablecode=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1, datacode);
				ResultSet rs = pstmt.executeQuery();
				Integer receiptType = new Integer(0);
				if (rs.next()) {
					receiptType = new Integer(rs.getInt("id"));
				}
				rs.close();
				pstmt.close();
				return receiptType;
			}
		});
		// With no receipt type found, an empty list is returned and t_fmnontaxdata is not queried.
		if (receiptType.intValue() == 0) {
			return new ArrayList();
		}
		StringBuffer sql = new StringBuffer(500);
		sql.append(" SELECT * FROM t_fmnontaxdata FD WHERE");
		sql.append(" status = " + status);

		// filter is appended verbatim after "and", so it must be a complete SQL condition, written
		// against the alias FD where it needs one.
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)) {
			sql.append(" and ").append(filter).append(" ");
		}
		
		sql.append(" AND rid");
		// Status 0 keeps rows whose rid has no feedback row for this receipt type; any other
		// status keeps only rows that have one. For example, status 0 and receipt type 12 give rid
		// NOT IN (SELECT bsbillid ... WHERE BSTYPEID =12).
		if (status==0) {//未生成回单
			sql.append(" NOT ");
		}
		sql.append(" IN(");
		sql.append(" SELECT bsbillid FROM t_fmbsbillfeedback FB ");
		sql.append(" WHERE ");
		sql.append(" BSTYPEID =").append(receiptType.intValue());
		sql.append(" )ORDER BY groupno,rowno ");
		String strSQL = "";
		// Without pagin the whole query runs. With pagin, the query is wrapped in parentheses and
		// passed to findPageBySql, and the SQL run is the one from the returned object's
		// getQuerySQL.
		if (pagin == null) {
			strSQL = sql.toString();
		} else {
			// Assigning to pagin here changes only the local variable, not the caller's reference.
			pagin = super.findPageBySql(null, null, pagin, new StringBuilder(
					"(").append(sql.toString()).append(")").toString(), null,
					null);
			strSQL = pagin.getQuerySQL();
		}
		return this.executeQuery(strSQL, null);
	}

	/**
	 * 根据rid查找fm_nontax_data数据
	 * @param rid fm_nontax_data表主键
	 * @throws AppException 自定义错误信息
	 */
	public String findFmNontaxByRid(final int rid) throws AppException {

		// Returns the groupno of the row with this rid, or null when no row matches.
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(500);
				sql.append(" SELECT groupno FROM t_fmnontaxdata FD WHERE");
				sql.append(" rid=?");
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, rid);
				ResultSet rs = pstmt.executeQuery();
				String groupno = null;
				if (rs.next()) {
					groupno = rs.getString(1);
				}
				rs.close();
				pstmt.close();
				return groupno;
			}
		});
	}

	/**
	 * 保存非税分成方案
	 * @param nontaxShares 非税分成方案数据
	 * @return 非税分成方案List
	 * @throws AppException 自定义错误信息
	 */
	public List saveorupdateNontaxShare(List nontaxShares) throws AppException {
		// A null or empty list throws AppException before anything is saved; on success the same
		// list object is returned.
		if(ValidateFmVoucherUtil.isNullOrEmpty(nontaxShares)){
			throw new AppException("", "没有保存的数据");
		}
		this.saveOrUpdateAll(nontaxShares);
		return nontaxShares;
	}

	/**
	 * 批量删除非税分成方案
	 * @param nontaxShares 非税分成方案数据
	 * @throws AppException 自定义错误信息
	 */
	public void deleteNontaxShare(List nontaxShares) throws AppException {
		// A null or empty list throws AppException before anything is deleted.
		if(ValidateFmVoucherUtil.isNullOrEmpty(nontaxShares)){
			throw new AppException("", "没有删除的数据");
		}
		this.deleteAll(nontaxShares);		
	}

	/**
	 * 根据itemid查找对应的非税分成方案
	 * @param itemid 非税分成方案对应预算科目id
	 * @return 非税分成方案List
	 * @throws AppException 自定义错误信息
	 */
	public List findNontaxShareByitemid(String itemid) throws AppException {
		// itemid is matched against the expfunc property of FmnontaxshareDTO.
		return this.findByNamedParam("from FmnontaxshareDTO where expfunc=:itemid", "itemid", itemid);
	}

	/**
	 * 查询所有的非税分成方案
	 * @return 所有记录
	 * @throws AppException 自定义错误信息
	 */
	public List findAllNontaxShare() throws AppException {
		return this.find("from FmnontaxshareDTO");
	}

}
