/*
 * Manages import schemes (ImpSchemeDTO) through Hibernate and clears the data a scheme targets.
 * deleteData loads the scheme and picks a path from its table code or element code: fixed user and
 * rights tables, dictionary element codes through dicService, or any other table emptied by
 * deleteTable. deleteTable runs raw SQL on the session's JDBC connection only after
 * existingTableName finds the table in the database metadata. dicService must be injected before
 * deleteData handles element-code schemes. User classifications are read once and kept in a shared
 * cache.
 */
package gov.calridor.fasp.dm.impelement.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ImpElementDAO extends CommonHibernateDAOSupport implements
		ImpElementDAOService {
	private IDictionary dicService;

	public ImpSchemeDTO findImpSchemeById(Integer schemeId) {
		// get(0) throws IndexOutOfBoundsException when no scheme has this id, so both delete
		// methods fail the same way.
		return (ImpSchemeDTO) getHibernateTemplate()
				.findByNamedParam("from ImpSchemeDTO as scheme "
						+ "where scheme.schemeid = :iSchemeId", "iSchemeId",
						schemeId).get(0);
	}

	public void createImpScheme(ImpSchemeDTO impScheme) {
		save(impScheme);
	}

	public void deleteImpScheme(Integer schemeId) {
		ImpSchemeDTO t = findImpSchemeById(schemeId);
		delete(t);
	}

	public List findAllImpScheme() {
		String hql = ("from ImpSchemeDTO t order by t.schemename");
		return getHibernateTemplate().find(hql);
	}

	public void updateImpScheme(ImpSchemeDTO impScheme) {
		update(impScheme);
	}

	public void deleteData(Integer impSchemeID) throws AppException {
		ImpSchemeDTO scheme = findImpSchemeById(impSchemeID);
		if (scheme.getTablecode().equalsIgnoreCase("T_CAUSER")) {
			// Rights rows are emptied first, then every user except the one with code ADMIN.
			deleteTable("T_CADATARIGHT", null);
			deleteTable("T_CAUSER", " code != 'ADMIN' ");

		} else if (scheme.getTablecode().equalsIgnoreCase(
				"T_CADATARIGHT")) {
			deleteTable("T_CADATARIGHT", null);
		} else if (StringUtils.isNotBlank(scheme.getElementcode())) {
			String elementCode = scheme.getElementcode().toUpperCase();
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = dicService.findElementCodeIncludeSuper(elementCode, "1=1",
					page, true);
			List elementCodeList = page.getResult();
			// Nothing is deleted when the dictionary lookup returns no codes.
			if (CollectionUtils.isEmpty(elementCodeList)) {
				return;
			}
			dicService.deleteElementCode(scheme.getElementcode(),
					elementCodeList);
		} else {
			deleteTable(scheme.getTablecode(), null);
		}

	}

	/**
	 * A blank or null filter deletes every row; otherwise it is appended verbatim as the WHERE
	 * clause.
	 */
	private void deleteTable(final String tableName, final String filter) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				String sql = new StringBuilder("delete from ").append(
						existingTableName(con, tableName)).toString();
				if (StringUtils.isNotBlank(filter)) {
					sql += (" where " + filter);
				}
				PreparedStatement ps = con.prepareCall(sql);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * Splits an optional schema at the last dot, so "APP.T_X" gives schema APP and name T_X, while
	 * ".T_X" (dot at 0) is not split. Both parts are case-folded to the database's identifier
	 * storage so getTables can match.
	 */
	private String existingTableName(Connection con, String tableName)
			throws SQLException {
		String schema = null;
		String name = tableName == null ? "" : tableName.trim();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			schema = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		DatabaseMetaData meta = con.getMetaData();
		if (meta.storesUpperCaseIdentifiers()) {
			schema = schema == null ? null : schema.toUpperCase();
			name = name.toUpperCase();
		} else if (meta.storesLowerCaseIdentifiers()) {
			schema = schema == null ? null : schema.toLowerCase();
			name = name.toLowerCase();
		}
		ResultSet rs = meta.getTables(null, schema, name, null);
		try {
			while (rs.next()) {
				if (name.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
					// Returns the caller's trimmed name, not the folded one.
					return tableName.trim();
				}
			}
		} finally {
			rs.close();
		}
		// Thrown when no match is found, so deleteTable never issues a delete.
		throw new SQLException("Table not found: " + tableName);
	}
	/**
	 * 获取用户分类
	 */
	public Map findUserCls(){
		Map result = (Map)getCache().get("UserClsDTO.map");
		// An empty cached map counts as a miss and is rebuilt from type 0 rows.
		if(result!=null && !result.isEmpty()){
			return result;
		}else{
			result = new HashMap();
		}
		List arr = super.find("from UserClsDTO t where t.type=0");
		for (int i = 0; i < arr.size(); i++) {
			UserClsDTO cls = (UserClsDTO) arr.get(i);
			// Keyed by name, so a later row with a duplicate name replaces the earlier one.
			result.put(cls.getName(), cls);
		}
		getCache().put("UserClsDTO.map",result);
		return result;
	}
	
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
}
