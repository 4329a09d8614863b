/*
 * Reads and rewrites the voucher settings attached to dictionary columns through Hibernate. The
 * native SQL queries left-join t_diccolumn to t_pavchcolumn, so each column comes back with its
 * voucher setting or with none, while the HQL queries return columns only. update removes the
 * settings of the given columns, saves the new list, then reloads the joined rows for one table or
 * for all.
 */
package gov.calridor.fasp.pa.vouchercolumn.dao;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class VchColumnDAO extends CommonHibernateDAOSupport implements
		IVchColumnDAO {

	public List findList(String plusSQL) {
		Session session = null;

		try {
			session = super.getSession();
			// Each row is an Object array holding the ColumnDTO first and the VchColumnDTO second,
			// null when no setting exists; plusSQL follows "1=1 " as written, so a condition needs
			// a leading "and".
			Query query = session.createSQLQuery(
					new StringBuilder()
							.append(
									"select {c.*},{vc.*} from   t_diccolumn {c} left outer join t_pavchcolumn {vc} on c.columnid = vc.columnid where  1=1 ")
							.append(plusSQL).toString())
					.addEntity("c", ColumnDTO.class).addEntity("vc",
							VchColumnDTO.class);
			return query.list();
		} catch (HibernateException he) {
			he.printStackTrace();
		}
		return null;
	}

	public VchColumnDTO findById(String id) {
		return null;
	}

	public List update(List columnList, List vchColumnList) {

		boolean byTable = false;
		String tableCode = null;
		if (columnList != null && columnList.size() != 0) {
			// restrict the reload to the table of the first column
			byTable = true;
			// Only the first column's table is reloaded, so a mixed list returns rows of that
			// table alone.
			tableCode = ((ColumnDTO) columnList.get(0)).getTable().getTablecode();
			ColumnDTO column = null;
			for (int i = 0; i < columnList.size(); i++) {
				column = (ColumnDTO) columnList.get(i);
				// A new object holding just the column id is passed to delete; deleting before
				// saving lets a saved setting replace the old one rather than be removed.
				VchColumnDTO vchColumn = new VchColumnDTO();
				vchColumn.setColumnid(column.getColumnid());
				this.getHibernateTemplate().delete(vchColumn);
			}
		}
		if (vchColumnList != null) {
			if (vchColumnList.size() > 0) {
				this.getHibernateTemplate().saveOrUpdateAll(vchColumnList);
			}
		}
		if (byTable) {
			return this.findListByTableCode(tableCode);
		}
		// A null or empty columnList reloads every column's row.
		return this.findList("");
	}

	private List findListByTableCode(String tableCode) {
		Session session = null;

		try {
			session = super.getSession();
			Query query = session.createSQLQuery(
					"select {c.*},{vc.*} from   t_diccolumn {c} left outer join t_pavchcolumn {vc} on c.columnid = vc.columnid where  1=1  and c.tablecode=:tablecode ")
					.addEntity("c", ColumnDTO.class).addEntity("vc",
							VchColumnDTO.class);
			query.setString("tablecode", tableCode);
			return query.list();
		} catch (HibernateException he) {
			he.printStackTrace();
		}
		return null;
	}

	public List findVchColumnList(String subHQL) {
		StringBuilder hql = new StringBuilder(
				"from ColumnDTO c where 1=1 ");
		hql.append(subHQL);
		return this.getHibernateTemplate().find(hql.toString());
	}

	public List findColumnListByTableCode(String tableCode) {
		return this.getHibernateTemplate().findByNamedParam(
				"from ColumnDTO c where c.table.tablecode =:tablecode ",
				"tablecode", tableCode);
	}
	
	public List findRuFieldByTableCode(String tableCode){
		
		// The join keeps only used columns whose source element has a table code.
		String hql = new StringBuilder().append("select c from ColumnDTO as c, ElementDTO as e where ").append(
				"c.sourceelement=e.elementcode and ").append("e.tablecode is not null and c.used=1 and ").append(
						"c.table.tablecode=:tablecode").toString();
		return this.getHibernateTemplate().findByNamedParam(hql, "tablecode", tableCode);
	}

}
