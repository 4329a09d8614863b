/*
 * Reads and writes data element code version records through the inherited Hibernate template. HQL
 * lookups filter versions by element code, optionally together with a key value. Deletes work
 * either on a list of loaded entities or on the rows a query finds. One delete instead runs plain
 * SQL against the detail table on the session's own JDBC connection.
 */
package gov.calridor.fasp.dic.elementcodeversion.dao;

import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * <p>内容摘要： 数据元代码变更版本DAO的实现类。
 */
public class ElementCodeVersionDAO extends CommonHibernateDAOSupport implements
		IElementCodeVersionDAO {

	/**
	 * 根据数据元代码查询历史版本
	 * 
	 * @param elementCode
	 *            元数据代码
	 * @return List 数据元代码对应的所有的变更版本
	 */
	public List findHistoryVersionByElementCode(String elementCode) {
		// Matches every key value for the code; the named parameter ":elementCode" must match the
		// second argument exactly.
		return super.getHibernateTemplate()
				.findByNamedParam(
						"from ElementCodeVersionDTO where elementcode = :elementCode",
						"elementCode", elementCode);
	}

	/**
	 * 根据数据元代码查历史版本
	 * 
	 * @param elementCode
	 *            元数据代码
	 * @param keyValue
	 *            元数据代码锁定的主键值
	 * @return List 数据元代码对应的所有的变更版本
	 */
	public List findHistoryVersionByElementCode(String elementCode,
			String keyValue) {
		// Names and values pair by position, so args[0] binds to values[0]; reordering one array
		// without the other swaps the filters.
		String[] args = { "elementcode", "keyvalue" };
		String[] values = { elementCode, keyValue };
		return super
				.getHibernateTemplate()
				.findByNamedParam(
						"from ElementCodeVersionDTO where elementcode = :elementcode and keyvalue = :keyvalue",
						args, values);
	}

	/**
	 * 删除元数据代码历史版本
	 * 
	 * @param elementCodeVersionDtl
	 *            元数据代码变更对应的多条字段信息
	 * @return List 删除的元数据代码对应的多条字段信息
	 */
	public List deleteHistoryVersion(List elementCodeVersionDtl) {
		// Returns the same list reference it was given, so callers get back the objects just
		// removed, not a fresh query result.
		super.getHibernateTemplate().deleteAll(elementCodeVersionDtl);
		return elementCodeVersionDtl;
	}

	/**
	 * 插入一条数据元变更版本的数据
	 * 
	 * @param elementCodeVersionDTO
	 *            元数据变更版本对应的信息
	 * @return elementCodeVersionDTO 数据元变更版本对应的信息
	 */
	public ElementCodeVersionDTO createElementCodeVersion(
			ElementCodeVersionDTO elementCodeVersionDTO) {
		// Inserts a transient DTO and updates a persistent one; flush sends the SQL at once, so a
		// generated id or constraint error shows up before returning.
		getHibernateTemplate().saveOrUpdate(elementCodeVersionDTO);
		super.getHibernateTemplate().flush();
		return elementCodeVersionDTO;
	}

	/**
	 * 删除对应的历史版本
	 * 
	 * @param element
	 *            数据元代码
	 * @param itemId
	 *            数据元的主键值
	 */
	public void deleteHistoryVersionByElementCode(String element, String itemId) {
		String[] args = { "felementcode", "fkeyvalue" };
		String[] values = { element, itemId };

		// Loads the matching entities first because deleteAll takes objects, not a condition; an
		// empty result deletes nothing.
		List elementCodeVersion = super
				.getHibernateTemplate()
				.findByNamedParam(
						"from ElementCodeVersionDTO where "
								+ " elementcode = :felementcode and keyvalue = :fkeyvalue",
						args, values);
		super.getHibernateTemplate().deleteAll(elementCodeVersion);
	}

	/**
	 * 根据字段代码查询出DTO信息
	 * 
	 * @param columnCode
	 *            字段代码
	 * @return ElementCodeVersionDtlDTO 元数据代码变更对应的字段DTO信息
	 */
	public ElementCodeVersionDtlDTO findElementCodeVersionDtlByColumnCode(
			String columnCode) {

		List ElementCodeVersionDtlList = super.getHibernateTemplate()
				.findByNamedParam(
						"from ElementCodeVersionDtlDTO where  "
								+ "columncode = :fcolumncode", "fcolumncode",
						columnCode);
		// When several rows share a column code only the first is returned; no match yields null,
		// which callers must check.
		if ((ElementCodeVersionDtlList != null)
				&& (ElementCodeVersionDtlList.size() > 0)) {
			return (ElementCodeVersionDtlDTO) ElementCodeVersionDtlList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 实现根据历史版本ID删除历史版本
	 * 
	 * @param versiondtlID
	 *            历史版本ID
	 */
	public void deleteHistoryVersionByVersiondtlID(long versiondtlID) {
		// The plain JDBC delete shares the session's connection and transaction but bypasses
		// Hibernate mapping, so any already loaded entity for that row stays in the session.
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Connection con = session.connection();
				String sqlStr = "delete from t_dicelementcodeversiondtl where versiondtlid = ?";
				PreparedStatement ps = con.prepareStatement(sqlStr);
				ps.setLong(1, versiondtlID);
				// The affected row count is ignored, so an id with no row passes silently.
				ps.executeUpdate();
				ps.close();

				return null;
			}
		});
	}
}
