/*
 * Gives the account-rule screens their database access: HQL lookups and updates keyed by the
 * account system type, and calls to PKG_FMACCOUNT and PKG_FMACCOUNTTree stored procedures made
 * over the Hibernate session's JDBC connection. Each procedure call binds its inputs by position,
 * registers an Oracle ref cursor as an out parameter, then reads that cursor into maps or DTOs.
 * queryAccountDetailData passes the filter items it does not recognise to getWherSub, which builds
 * the WHERE text the procedure receives. Failures in the procedure-calling methods are rethrown as
 * AppException with code 101006.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountRuleDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountTreeDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AcctDetailDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.hibernate.Session;

/**
 * 会计规则维护模块基础对象DAO实现类
 * 
 */

public class AccountRuleDAO extends CommonHibernateDAOSupport implements
		IAccountRuleDAO {

	/**
	 * findAccountTree 根据acctsystypeid查询AccountTreeDTO　返回List
	 * 
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAccountTree(Integer acctsystypeid) throws AppException {

		// A null or zero id returns null rather than an empty list, so callers must check for
		// null.
		if (acctsystypeid != null && acctsystypeid.intValue() != 0) {
			StringBuffer queryString = new StringBuffer();
			queryString
					.append("from AccountTreeDTO where acctsystypeid = :acctsystypeid ");
			return findByNamedParam(queryString.toString(), "acctsystypeid",
					acctsystypeid);
		}
		return null;
	}

	/**
	 * findAllAccounttRule 根据acctsystypeid查询AccountRuleDTO　返回List
	 * 
	 * @param acctsystypeid
	 * @return List
	 * @throws AppException
	 */
	public List findAllAccounttRule(Integer acctsystypeid) throws AppException {
		// Same guard as findAccountTree: a null or zero id yields null.
		if (acctsystypeid != null && acctsystypeid.intValue() != 0) {
			StringBuffer queryString = new StringBuffer();
			queryString
					.append("from AccountRuleDTO where acctsystypeid = :acctsystypeid ");
			return findByNamedParam(queryString.toString(), "acctsystypeid",
					acctsystypeid);
		}
		return null;
	}

	/**
	 * 保存其他设置信息
	 * 
	 * @param acctRuleDTOs
	 * @return List
	 * @throws AppException
	 */
	public List updateAccountRule(List acctRuleDTOs) throws AppException {
		// Rules are updated one at a time, and the same list is returned. A null or empty list
		// returns null.
		if (acctRuleDTOs != null && !acctRuleDTOs.isEmpty()) {
			for (Iterator it = acctRuleDTOs.iterator(); it.hasNext();) {
				AccountRuleDTO rule = (AccountRuleDTO) it.next();
				update(rule);
			}
			return acctRuleDTOs;
		}
		return null;
	}

	/**
	 * Returns one map per cursor row, keyed by the column ACCOUNT plus each element's code. Every
	 * one of those columns must exist in the cursor, or getString fails and the error surfaces as
	 * AppException 101006.
	 */
	public List getAccountTree(List elements, Integer acctsystypeid,
			Integer startterm, Integer endterm, Integer isunacct)
			throws AppException {
		List results = new ArrayList();
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		String sql = "{call PKG_FMACCOUNT.getAccountTreeData(?,?,?,?,?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			// A null Integer argument throws NullPointerException here, which the catch block
			// turns into AppException 101006.
			proc.setInt(1, acctsystypeid.intValue());
			proc.setInt(2, startterm.intValue());
			proc.setInt(3, endterm.intValue());
			proc.setInt(4, isunacct.intValue());
			proc.registerOutParameter(5, OracleTypes.CURSOR);
			proc.execute();

			rs = (ResultSet) proc.getObject(5);

			
			// ACCOUNT comes first, then the element codes in list order. With two elements, each
			// row map gets three keys.
			List columns = new ArrayList();
			columns.add("ACCOUNT");
			Iterator it = elements.iterator();
			
			while (it.hasNext()) {
				FmManageElementDTO element = (FmManageElementDTO) it.next();
				columns.add(element.getElementcode());
			}
            while(rs.next())
            {
                Map hm = new HashMap();
    			int clnCount = columns.size();
        		for (int i=0;i<clnCount;i++)
    			{
    				String key = (String)columns.get(i);
    				String value = rs.getString(key);
    				hm.put(key, value); 	    				
    			}
        		results.add(hm);
            }

			return results;
		} catch (Exception e) {
			throw new AppException("101006", e.getMessage(), "");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e.getMessage(), "");
				}
			}
		}
	}
	
	/**
	 * Filter items are matched to procedure parameters 1 to 10 by name. Parameter 11 takes the
	 * WHERE text built from the remaining items, 12 and 13 take the paging values, and the
	 * procedure returns the page count in 14 and the rows as a cursor in 15. A null or empty
	 * filter list returns null.
	 */
	public PaginationDTO queryAccountDetailData(List sqlDTOs,
			PaginationDTO pagin) throws AppException, SQLException {

		List WhereSubList = new ArrayList();
		
		if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
			Session session = getSession();
			Connection con = null;
			CallableStatement proc = null;
			ResultSet rs = null;
			try {
				String sql = "{call PKG_FMACCOUNT.getAccountData(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
				con = session.connection();
				proc = con.prepareCall(sql);
				// Item names match case-insensitively. If an item appears twice, the later value
				// rebinds the same parameter.
				for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {
					SQLDTO sqlDTO = (SQLDTO) it.next();
					if ("AcctSysTypeId".equalsIgnoreCase(sqlDTO.getItem())) {
						// A non-numeric minvalue makes parseInt throw, and the error surfaces as
						// AppException 101006.
						proc.setInt(1, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("AcctYear".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(2, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("AmtUnit".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(3, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("StartTerm".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(4, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("EndTerm".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(5, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("IsUnAcct".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(6, Integer.parseInt(sqlDTO.getMinvalue()));
					} else if ("Acctrule".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setString(7, sqlDTO.getMinvalue());
					}else if ("Acctvalues".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setString(8, sqlDTO.getMinvalue());
					} else if ("AcctWholeName".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setString(9, sqlDTO.getMinvalue());
					} else if ("IsSum".equalsIgnoreCase(sqlDTO.getItem())) {
						proc.setInt(10, Integer.parseInt(sqlDTO.getMinvalue()));
					} else {
						sqlDTO.setItem(sqlDTO.getItem());	
						WhereSubList.add(sqlDTO);
					}
				      
				}

			if (WhereSubList.size() > 0) {
				// Clears the logical connector on the last leftover condition before the clause
				// text is built.
				SQLDTO sqlDTO = (SQLDTO) WhereSubList.get(WhereSubList.size() - 1);
				sqlDTO.setLogical("");
				String WhereSub = "";
				// getWherSub changes this list in place: it prefixes items with "t." and drops a
				// FUNDTYPE entry. It returns a single map under the key "wheresub".
				List list = getWherSub(WhereSubList);
				Map hm = (Map) list.get(0);
				if (hm.size() > 0) {
					WhereSub = (String) hm.get("wheresub");
				} else {
					WhereSub = "";
				}
				proc.setString(11, WhereSub);
			}else{
				proc.setString(11, "");
			}

			    int pageSize = 0;
				int currPage = 0;
				// When allflag is 0, the page size and page number come from the request, for
				// example 20 rows on page 3. Any other value sends 0 and 0.
				if (pagin.getAllflag() == 0) {
					pageSize = pagin.getRows();
					currPage = pagin.getCurrpage();
				}
				proc.setInt(12, pageSize);
				proc.setInt(13, currPage);
				proc.registerOutParameter(14, Types.INTEGER);
				proc.registerOutParameter(15, OracleTypes.CURSOR);

				proc.execute();

				int totalpages = proc.getInt(14);
				rs = (ResultSet) proc.getObject(15);
				AcctDetailDTO acctDetailDTO = new AcctDetailDTO();
				List recList = new ArrayList();
				recList = acctDetailDTO.getListByRs(rs);
				PaginationDTO result = new PaginationDTO();
				// The returned page number is the one that was sent, so it is 0 when every row was
				// requested.
				result.setTotalpages(totalpages);
				result.setCurrpage(currPage);
				result.setResult(recList);
				return result;
			} catch (Exception e) {
				throw new AppException("101006", e.getMessage(), "");
			} finally {
				if (proc != null) {
					try {
						proc.close();
					} catch (SQLException e) {
						throw new AppException("101003", e.getMessage(), "");
					}
				}
				// The result set is closed after the statement, and only when closing the
				// statement did not throw.
				if(rs !=null){
					rs.close();
				}
					
			}
		}
		return null;
		
	}
	/**
	 * Builds WHERE text from the conditions. A FUNDTYPE condition with a value becomes a
	 * hierarchical subquery, and every other item gets the table alias "t.". A null or empty list
	 * returns null.
	 */
	public List getWherSub(List sqlDTOs ) {


		int iFlag=-1;
		// 当前条件在列表中的位置
		int iPos=-1;
		
		if (sqlDTOs == null || sqlDTOs.isEmpty()){
			return null;
		}
		String whereString = "";
		
		for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {
         
	         // iPos holds the index of the current item, so the FUNDTYPE entry can be removed
	         // after the loop.
	         iPos++;
	         SQLDTO sqlDTO = (SQLDTO) it.next();
	         // The subquery selects the given fund type and all its descendants through CONNECT
	         // BY, with single quotes doubled. If several FUNDTYPE entries have values, only the
	         // last one becomes the subquery and is removed.
	         if ("FUNDTYPE".equalsIgnoreCase(sqlDTO.getItem()) && sqlDTO.getMinvalue()!=null) {
				whereString = "   t.FUNDTYPE IN ( SELECT ITEMID  FROM T_PUBFUNDTYPE T "
				+ "  CONNECT BY PRIOR "
				+ "  T.itemid = SUPERITEMID    START WITH  ITEMID= '"+sqlDTO.getMinvalue().replaceAll("'", "''")+"')  ";
				iFlag = iPos;
	        }else{
		        sqlDTO.setItem("t."+sqlDTO.getItem());											
	        }
	    }
		if (iFlag > -1 ) {
			// The removal waits until after the loop, because removing from the list during
			// iteration would break the iterator.
			sqlDTOs.remove(iFlag);
		}
        
		if(whereString.equals("")){
			whereString = SQLUtil.Collction2SQL(sqlDTOs);
		}else{
			// The SQLUtil output is appended directly after the subquery text.
			whereString = whereString + SQLUtil.Collction2SQL(sqlDTOs);
		}
	        
		// Wrapped as a one-entry list holding a map, which is the shape queryAccountDetailData
		// reads.
		Map hm = new HashMap();
		hm.put("wheresub", whereString);
		List list = new ArrayList();
		list.add(hm);
		return list;
	
}
	
	/**
	 * Maps each cursor row to a new FmAccountDTO. Unlike the tree methods, this one ignores a
	 * failure to close the statement.
	 */
	public List findAccountHappen(Integer acctsystypeid) throws AppException,
			SQLException {
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		String sql = "{call PKG_FMACCOUNT.findAccountHappen(?,?)}";
		List result = new ArrayList();
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, acctsystypeid.intValue());
			proc.registerOutParameter(2, OracleTypes.CURSOR);
			proc.execute();
			rs = (ResultSet) proc.getObject(2);
			while(rs.next()){
				result.add(getObjByReS(rs,createInstance(FmAccountDTO.class)));
			}
		return result;			
		} catch (Exception e) {
			throw new AppException("101006", e.getMessage(), "");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					// ignore close failure
				}
			}
			if(rs !=null){
				rs.close();
			}
				
		}
	}
	/**
	 * Runs the batch tree-building procedure for one account system type. Any failure throws, so
	 * the method returns true whenever it returns.
	 */
	public boolean createCOATree(Integer acctSysType) throws AppException,
			SQLException {

		boolean ifSuccess = true;
		Session session = getSession();

		Connection con = null;
		CallableStatement proc = null;
		String sql = "{call PKG_FMACCOUNTTree.createCOATreeBatch(?)}";
		List result = new ArrayList();
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, acctSysType.intValue());
			proc.execute();
		} catch (Exception e) {
			ifSuccess = false;
			throw new AppException("101006", e.getMessage(), "");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					// ignore close failure
				}
			}
		}
		return ifSuccess;
	}

	/**
	 * The parameter order differs from the method signature: ruleid is bound second and level
	 * third. The conditions are sent as text without the "t." prefix that getWherSub adds.
	 */
	public List getAccountTreeByRuleID(Integer acctsystypeid, Integer level,
			Integer startterm, Integer endterm, Integer isunacct,
			String ruleid, List sqlDTOs) throws AppException {
		
		List results = new ArrayList();
		Session session = getSession();
		Connection con = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		String sql = "{call PKG_FMACCOUNTTree.CreateTreeByCon(?,?,?,?,?,?,?,?)}";
		try {
			con = session.connection();
			proc = con.prepareCall(sql);
			proc.setInt(1, acctsystypeid.intValue());
			proc.setString(2, ruleid);
			proc.setInt(3, level.intValue());
			proc.setInt(4, startterm.intValue());
			proc.setInt(5, endterm.intValue());
			proc.setInt(6, isunacct.intValue());
			proc.setString(7, SQLUtil.Collction2SQL(sqlDTOs));
			proc.registerOutParameter(8, OracleTypes.CURSOR);
			proc.execute();

			rs = (ResultSet) proc.getObject(8);
			while(rs.next()){
				// Each row is copied into a new AccountTreeDTO.
				results.add(getObjByReS(rs,createInstance(AccountTreeDTO.class)));
			}

			return results;
		} catch (Exception e) {
			throw new AppException("101006", e.getMessage(), "");
		} finally {
			if (proc != null) {
				try {
					proc.close();
				} catch (SQLException e) {
					throw new AppException("101003", e.getMessage(), "");
				}
			}
		}	
	}
}
