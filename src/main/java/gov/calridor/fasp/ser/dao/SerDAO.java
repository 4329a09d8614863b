/*
 * Stores and queries service suppliers, services, service users, call logs and operation logs
 * through the inherited Hibernate helpers, keeping no state beyond one constant SQL fragment.
 * Create and update methods pass the entity to save or update. Delete methods join quoted ids into
 * an OR chain of HQL conditions. The finders ending in BySql put a caller-given condition after
 * "where", or read the whole entity when it is null or empty. findInstance turns a map of criteria
 * into a filter that selects one enabled service, and the two paged lookups delegate to
 * findPageBySqlWDto.
 */
package gov.calridor.fasp.ser.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SerDAO extends CommonHibernateDAOSupport implements ISerDAO {
	
	/**
	 * Derived table that adds each log row's user code and name, taken from t_causer by userid, so
	 * findSeropLog can page over the joined columns.
	 */
	private static final String SQL_SEROPLOG = "(select  l.*,u.code,u.name from t_seroperatelog l,t_causer u where l.userid=u.userid)";
	
	/**
	 * 创建服务供应商
	 */
	public SerSpInfoDTO createSerSp(SerSpInfoDTO serSpInfo) throws AppException {
		save(serSpInfo);
		return serSpInfo;
	}

	
	/**
	 * 删除服务供应商
	 */
	public void deleteSerSp(String[] id) throws AppException {
		StringBuffer sbHQL = new StringBuffer();
		for (String oneId : id) {
			// quotes are doubled so an id cannot leave the HQL literal
			sbHQL.append("c.id='").append(String.valueOf(oneId).replace("'", "''")).append("' or ");
		}
		// Only "or " is cut, so ids {"a","b"} give "c.id='a' or c.id='b' " with a harmless
		// trailing space. An empty array makes the end index -3, so substring throws before any
		// delete runs.
		String hql = sbHQL.substring(0, sbHQL.length() - "or ".length());
		delete("from SerSpInfoDTO c where " + hql);
	}

	public List findAllSerSp() throws AppException {
		return find("from SerSpInfoDTO order by code");
	}

	/**
	 * 根据条件查询供应商
	 * 
	 * @param sqlStatement
	 * @return
	 */
	public List findSerSpBySql(String sqlStatement) throws AppException {
		String hql = "";
		// Null and empty are treated the same: no where clause, so every supplier is returned.
		if (sqlStatement == null || sqlStatement.length() == 0) {
			hql = "from SerSpInfoDTO";
			return findByHqlQuery(hql);
		} else {
			hql = "from SerSpInfoDTO where " + sqlStatement;
			return findByHqlQuery(hql);
		}
	}
	
	/**
	 * 更新服务供应商
	 */
	public SerSpInfoDTO updateSerSp(SerSpInfoDTO serSpInfo) throws AppException {
		update(serSpInfo);
		return serSpInfo;
	}

	/**
	 * 服务器定位
	 */
	public SerSerInfoDTO findInstance(Map m) throws AppException {
		String hql = "";
		SerSerInfoDTO s = null;
		Iterator iterator = m.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// quotes are doubled so a value cannot leave the HQL literal
			String value = String.valueOf(entry.getValue()).replace("'", "''");
			// Only the keys name, supplier and version add conditions, and any other key is
			// ignored. Each condition starts with " and", which the "1=1" in the base query
			// absorbs.
			if (entry.getKey().equals("name")) {
				hql = hql + " and code" + "=" + "'" + value + "' ";
			}
			if (entry.getKey().equals("supplier")) {
				// The supplier value is a supplier code, mapped to its id through a subquery on
				// SerSpInfoDTO.
				hql = hql
						+ " and spid=(select s.id from SerSpInfoDTO s where s.code=" + "'"
						+ value + "') ";
			}
			if (entry.getKey().equals("version")) {
				hql = hql + " and version=" + "'" + value + "' ";
			}
		}
		// For {name=pay, version=1.0} this gives "... usestatus=1  and code='pay'  and
		// version='1.0' ", with the clause order following the map's iteration order.
		String findHql = "from SerSerInfoDTO where 1=1 and usestatus=1 " + hql;
		try {
			// When several enabled services match, the first row returned by find is used.
			s = (SerSerInfoDTO) this.find(findHql).get(0);
		} catch (java.lang.IndexOutOfBoundsException e) {
			try {
				// This AppException is not caught by the inner catch, so it leaves the method and
				// signals that no enabled service was found. The returned s is therefore only
				// reached on a match.
				throw new AppException("2003", new String("未找到启用的服务".getBytes("utf8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return s;
	}

	@Override
	public void startLog(SerCallLogDTO serCallLog) {
		save(serCallLog);
	}

	@Override
	public List findAllSerSerInfo() throws AppException {
		return find("from SerSerInfoDTO order by id");
	}

	@Override
	public void createSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		save(serSerInfo);
	}

	@Override
	public void deleteSerSer(String[] id) throws AppException {
		StringBuffer sbHQL = new StringBuffer();
		for (String oneId : id) {
			sbHQL.append("c.id='").append(String.valueOf(oneId).replace("'", "''")).append("' or ");
		}
		String hql = sbHQL.substring(0, sbHQL.length() - "or ".length());
		delete("from SerSerInfoDTO c where " + hql);
	}

	@Override
	public List findAllSeroplog() throws AppException {
		return this.find("from SerOperateLogDTO order by time");
	}
	
	/**
	 * 根据条件查询操作日志。并带有分页信息，
	 */

	@Override
	public PaginationDTO findSeropLog(String sql, PaginationDTO paginationDTO) {        
        // Paging runs over the joined SQL_SEROPLOG rows rather than the mapped entity, with sql as
        // the caller's filter.
        return super.findPageBySqlWDto(null, sql, paginationDTO,
        		SQL_SEROPLOG,"id", new SerOperateLogDTO());        
	}

	/**
	 * 根据条件查询操作日志
	 * 
	 * @param sqlStatement
	 * @return
	 */
	public List findSeroplogBySql(String sqlStatement) throws AppException {
		String hql = "";
		// Unlike the other BySql finders, both branches share a single findByHqlQuery call, with
		// the same effect.
		if (sqlStatement == null || sqlStatement.length() == 0) {
			hql = "from SerOperateLogDTO";
		} else {
			hql = "from SerOperateLogDTO where " + sqlStatement;
		}
		return this.findByHqlQuery(hql);
	}

	public List findSerCallLogBySql(String sqlStatement) throws AppException {
		String hql = "";
		if (sqlStatement == null || sqlStatement.length() == 0) {
			hql = "from SerCallLogDTO";
			return this.findByHqlQuery(hql);
		} else {
			hql = "from SerCallLogDTO where " + sqlStatement;
			return this.findByHqlQuery(hql);
		}
	}

	public List findSerSerBySql(String sqlStatement) throws AppException {
		String hql = null;
		if (sqlStatement == null || sqlStatement.length() == 0) {
			hql = "from SerSerInfoDTO";
			return this.findByHqlQuery(hql);
		} else {
			hql = "from SerSerInfoDTO where " + sqlStatement;
			return this.findByHqlQuery(hql);
		}
	}

	public void updateSerSer(SerSerInfoDTO serSerInfo) throws AppException {
		this.update(serSerInfo);
	}

	public void createSerUser(SerSerUserDTO serseruser) throws AppException {
		save(serseruser);
	}

	public List findSerUserBySql(String sqlStatement) throws AppException {
		String hql = null;
		if (sqlStatement == null || sqlStatement.length() == 0) {
			hql = "from SerSerUserDTO";
			return this.findByHqlQuery(hql);
		} else {
			hql = "from SerSerUserDTO where " + sqlStatement;
			return this.findByHqlQuery(hql);
		}
	}

	public void deleteSerUser(String[] id) throws AppException {
		StringBuffer sbHQL = new StringBuffer();
		for (String oneId : id) {
			sbHQL.append("c.id='").append(String.valueOf(oneId).replace("'", "''")).append("' or ");
		}
		// Same id chaining as deleteSerSp, and the same exception on an empty array.
		String hql = sbHQL.substring(0, sbHQL.length() - "or ".length());
		delete("from SerSerUserDTO c where " + hql);
	}

	@Override
	public void createOperateLog(SerOperateLogDTO serOperateLog)
			throws AppException {
		save(serOperateLog);
	}

	@Override
	public PaginationDTO findSerSpInfo(String filter,PaginationDTO dto) {
		// Pages over the raw t_serspinfo table with the filter as given, passing "code" where
		// findSeropLog passes "id".
		return super.findPageBySqlWDto(null, filter, dto, "t_serspinfo", "code", new SerSpInfoDTO());
	}
}
