/*
 * Reads and updates account rule records through Hibernate, and runs Oracle stored procedures in
 * PKG_FMACCOUNT to fetch account tree data and account detail data. findAllAccounttRule and
 * updateAccountRule use the inherited Hibernate helpers. getAccountTree and queryAccountDetailData
 * take the JDBC connection from the current Hibernate session, bind their inputs, and read a
 * cursor returned in the last parameter. Conditions arrive as SQLDTO lists: recognised item names
 * become procedure parameters, and the rest are prefixed with "t." and joined by SQLUtil into a
 * where fragment, which getWherSub also builds.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.hibernate.Session;

/**
 * <p>
 * Title:用于处理账户规则信息查询，修改，操作
 * </p>
 */


public class AccountRuleDAO extends CommonHibernateDAOSupport implements
		IAccountRuleDAO {

	public AccountRuleDAO() {
	}

	/**
	 * 根据账户体系ID获得所有账户规则对行
	 * 
	 * @param acctsystypeid
	 * @return 账户规则列表
	 * @throws AppException
	 */
	public List findAllAccounttRule(Integer acctsystypeid) throws AppException {

		// A null ID and a zero ID are both treated as no account system, and the method returns
		// null rather than an empty list.
		if (acctsystypeid != null && acctsystypeid.intValue() != 0) {
			StringBuffer buffer = new StringBuffer();
			buffer
					.append("from AccountRuleDTO where acctsystypeid = :acctsystypeid ");
			return this.findByNamedParam(buffer.toString(), "acctsystypeid",
					acctsystypeid);
		} else {
			return null;
		}
	}

	/**
	 * 根据账户规则列表，更新账户规则
	 * 
	 * @param acctRuleDTOs
	 * @return 传入参数对象
	 * @throws AppException
	 */
	public List updateAccountRule(List acctRuleDTOs) throws AppException {
		// Each DTO is updated in list order and the same list is returned; a null or empty input
		// returns null without touching the session.
		if (acctRuleDTOs != null && !acctRuleDTOs.isEmpty()) {
			Iterator it = acctRuleDTOs.iterator();
			while (it.hasNext()) {
				AccountRuleDTO rule = (AccountRuleDTO) it.next();
				this.update(rule);
			}
			return acctRuleDTOs;
		} else {
			return null;
		}
	}

	/**
	 * 调用存储过程，获得科目树形结构
	 * 
	 */
	public List getAccountTree(List elements,Integer acctsystypeid, Integer startterm,
			Integer endterm, Integer isunacct) throws AppException {
		List results = new ArrayList();
		Session session = this.getSession();
		Connection con = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		String sql = "{call PKG_FMACCOUNT.getAccountTreeData(?,?,?,?,?)}";

		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			// Each Integer argument is unboxed here, so a null argument throws, and the catch
			// turns that into AppException 101006.
			proc.setInt(1, acctsystypeid.intValue());
			proc.setInt(2, startterm.intValue());
			proc.setInt(3, endterm.intValue());
			proc.setInt(4, isunacct.intValue());

			// Parameter 5 is an Oracle REF CURSOR, read back as a ResultSet after execute.
			proc.registerOutParameter(5, OracleTypes.CURSOR);

			proc.execute();
			rs = (ResultSet) proc.getObject(5);

			// Row keys are ACCOUNT followed by one element code per element, in list order; for
			// example, elements with codes X and Y give keys ACCOUNT, X and Y.
			List columns = new ArrayList();
			columns.add("ACCOUNT");
			Iterator it = elements.iterator();
			while(it.hasNext()){
				FmManageElementDTO element = (FmManageElementDTO)it.next();
				columns.add(element.getElementcode());				
			}

			while (rs.next()) {
				Map hm = new HashMap();
				for (int i = 0; i < columns.size(); i++) {
					String key = (String) columns.get(i);
					
					// getString by column name throws if the cursor has no column for an element
					// code, and that aborts the whole call with AppException 101006.
					String value = rs.getString(key);				
					
						hm.put(key, value);						
				}

				results.add(hm);
			}

			return results;
		} catch (Exception e) {
			throw new AppException("101006", e.getMessage(), "存储过程执行失败");
		} finally {
			// A failure to close is thrown as AppException 101003, and that exception replaces any
			// exception already leaving the try block.
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e1) {
					throw new AppException("101003", e1.getMessage(), "存储过程关闭操作错误");
				}
			}
		}

	}

	/**
	 * 调用存储过程，获得科目明细分类数据
	 * 
	 */
	public List queryAccountDetailData(List sqlDTOs) throws AppException,
			SQLException {

		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			List WhereSubList = new ArrayList();
			Session session = this.getSession();
			Connection con = null;
			CallableStatement proc = null;
			ResultSet rs = null;

			try {
				String sql = "{call PKG_FMACCOUNT.getAccountData(?,?,?,?,?,?,?,?,?,?)}";
				con = session.connection();
				proc = con.prepareCall(sql);
				Iterator it = sqlDTOs.iterator();

				while (it.hasNext()) {

					SQLDTO sqlDTO = (SQLDTO) it.next();
					// Item names match case-insensitively, and each recognised name binds
					// getMinvalue at its fixed position; a non-numeric value for a numeric item
					// makes parseInt throw, which ends in AppException 101006.
					if ("AcctSysTypeId".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(1, Integer
								.parseInt(sqlDTO.getMinvalue()));
						continue;
					}
					if ("AcctYear".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(2, Integer
								.parseInt(sqlDTO.getMinvalue())
								);
						continue;
					}
					if ("AmtUnit".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(3, Integer.parseInt(sqlDTO.getMinvalue())
								);
						continue;
					}
					if ("StartTerm".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(4, Integer.parseInt(sqlDTO.getMinvalue())
								);
						continue;
					}
					if ("EndTerm".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(5, Integer.parseInt(sqlDTO.getMinvalue())
								);
						continue;
					}
					if ("IsUnAcct".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(6, Integer.parseInt(sqlDTO.getMinvalue())
								);
						continue;
					}
					if ("Acctrule".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setString(7, sqlDTO
								.getMinvalue());
						continue;
					}
					if ("Acctvalues".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setString(8, sqlDTO
								.getMinvalue());
						continue;
					}
					// Any unrecognised item becomes a filter condition, and the "t." prefix is
					// written into the caller's own DTO.
					sqlDTO.setItem(new StringBuilder("t.").append(sqlDTO.getItem()).toString());
					WhereSubList.add(sqlDTO);
				}

				if (WhereSubList.size() > 0) {

					// The logical connector is cleared on the last leftover condition only; with
					// no leftover conditions, parameter 9 gets an empty string.
					SQLDTO sqlDTO = (SQLDTO) WhereSubList.get(WhereSubList
							.size() - 1);
					sqlDTO.setLogical("");
					String WhereSub = SQLUtil
							.Collction2SQL(WhereSubList);
					proc.setString(9,WhereSub);
				} else {
					proc.setString(9, "");
				}

				proc.registerOutParameter(10, OracleTypes.CURSOR);

				proc.execute();
				rs = (ResultSet) proc.getObject(10);

				// AcctDetailDTO.getListByRs turns the cursor rows into the returned list.
				AcctDetailDTO acctDetailDTO = new AcctDetailDTO();

				return acctDetailDTO.getListByRs(rs);
			} catch (Exception e) {
				throw new AppException("101006", e.getMessage(), "存储过程执行失败");
			} finally {
				if (proc != null) {
					try {
						proc.close();
					} catch (SQLException e1) {
						throw new AppException("101003", e1.getMessage(),
								"存储过程关闭操作错误");
					}
				}
				// The result set is closed after the statement, and a failure here escapes as a
				// plain SQLException.
				if (rs != null) {
					rs.close();
				}
			}

		} else {
			return null;
		}

	}

	/**
	 * 拼接科目明细分类的条件语句，作为导出明细账数据页面的使用
	 * 
	 */
	public List getWherSub(List sqlDTOs) {
		// Unlike queryAccountDetailData, every condition is prefixed here and the last connector
		// is kept as given; the prefixes change the caller's DTOs.
		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			Iterator it = sqlDTOs.iterator();
			while (it.hasNext()) {
				SQLDTO sqlDTO = (SQLDTO)it.next();
				sqlDTO.setItem(new StringBuilder("t.").append(sqlDTO.getItem()).toString());
			}
			String whereString = SQLUtil.Collction2SQL(sqlDTOs);
			Map hm= new HashMap();
			// The where string is returned as a one-element list holding one map under the key
			// wheresub.
			hm.put("wheresub",whereString);
			List list = new ArrayList();
			list.add(hm);
			return list;
		} else {
			return null;
		}
	}

}
