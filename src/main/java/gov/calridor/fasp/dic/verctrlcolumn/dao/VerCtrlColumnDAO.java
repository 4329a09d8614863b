/*
 * Reads and writes VerCtrlColumnDTO records through the Hibernate template inherited from
 * CommonHibernateDAOSupport: all records, records for one element code, clearing them, or
 * replacing them with a new list.
 */
package gov.calridor.fasp.dic.verctrlcolumn.dao;

import gov.calridor.fasp.dic.verctrlcolumn.dto.VerCtrlColumnDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * <p>
 * Title: VerCtrlColumnDAO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段DAO
 * </p>
 */

public class VerCtrlColumnDAO extends CommonHibernateDAOSupport implements
		IVerCtrlColumnDAO {
	private VerCtrlColumnDTO verCtrlColumnDTO;

	public VerCtrlColumnDTO getVerCtrlColumnDTO() {
		return verCtrlColumnDTO;
	}

	public void setVerCtrlColumnDTO(VerCtrlColumnDTO verCtrlColumnDTO) {
		this.verCtrlColumnDTO = verCtrlColumnDTO;
	}

	public List findAllVerCtrlColumn() {
		return super.getHibernateTemplate().find("from VerCtrlColumnDTO");
	}

	public void updateVerCtrlColumn(List verCtrlColumns) {
        // The delete is given the same unfiltered query as findAllVerCtrlColumn and runs before
        // saveAll, so the supplied list is written after that delete.
        super.getHibernateTemplate().delete("from VerCtrlColumnDTO");
        super.saveAll(verCtrlColumns);
	}

	public List findVerCtrlColumnByElementCode(String elementCode) {
		// The element code is bound as the named parameter rather than concatenated into the query
		// text.
		return super.getHibernateTemplate()
				.findByNamedParam("from VerCtrlColumnDTO where elementcode = :elementcode",
						"elementcode", elementCode);
	}

	public void deleteAllVerCtrlColumn() {
		super.getHibernateTemplate().delete("from VerCtrlColumnDTO");
	}
}
