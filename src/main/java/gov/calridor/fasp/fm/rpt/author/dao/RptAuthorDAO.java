/*
 * Reads and writes RptAuthorDTO records through the Hibernate support base class. Lookups build
 * HQL strings, mostly by appending an id into the query text, and writes pass the DTO straight to
 * save, saveOrUpdate or delete. The fixed list queries sort by authorid, except the id-and-type
 * lookup, which has no order clause.
 */
package gov.calridor.fasp.fm.rpt.author.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class RptAuthorDAO extends CommonHibernateDAOSupport implements
		IRptAuthorDAO {

	/**
	 * @throws AppException
	 * @return List
	 */
	public List findAllRptAuthor() throws AppException {

		// The new ArrayList is overwritten on the next line, so the caller receives whatever find
		// returns.
		List rptAuthors = new ArrayList();
		rptAuthors = super.find("from RptAuthorDTO au order by au.authorid");
		return rptAuthors;
	}

	/**
	 * @param authorid
	 * @throws AppException
	 * @return RptAuthorDTO
	 */
	public RptAuthorDTO getRptAuthor(Integer authorid) throws AppException {
		// Loads by the primary key authorid and casts the base class's Object result to the DTO
		// type.
		return (RptAuthorDTO) super.get(RptAuthorDTO.class, authorid, null);

	}

	/**
	 * @param rptAuthor
	 * @throws AppException
	 */
	public RptAuthorDTO createRptAuthor(RptAuthorDTO rptAuthor)
			throws AppException {
		super.save(rptAuthor);
		// Returns the argument instance itself rather than a reloaded record.
		return rptAuthor;
	}

	/**
	 * @param rptAuthor
	 * @throws AppException
	 */
	public RptAuthorDTO updateRptAuthor(RptAuthorDTO rptAuthor)
			throws AppException {

		super.saveOrUpdate(rptAuthor);
		return rptAuthor;
	}

	/**
	 * @param rptAuthor
	 * @throws AppException
	 */
	public void deleteRptAuthor(RptAuthorDTO rptAuthor) throws AppException {
		super.delete(rptAuthor);
	}

	/**
	 * @see gov.calridor.fasp.fm.rpt.author.dao.IRptAuthorDAO#findRptAuthor(java.lang.Integer)
	 */
	public List findRptAuthor(Integer roleOrUserid) throws AppException {
		// The id is appended into the HQL text, so a null Integer becomes the literal text null in
		// the query.
		return super.find("from RptAuthorDTO au where au.roleoruserid="
				+ roleOrUserid + " order by au.authorid");
	}
	
	public List findRptAuthorByRptID(Integer rptid) throws AppException {
		return super.find("from RptAuthorDTO au where au.reportid="
				+ rptid + " order by au.authorid");
	}

	/**
	 * 
	 * @see gov.calridor.fasp.fm.rpt.author.dao.IRptAuthorDAO#findRptAuthor(java.lang.String)
	 */
	public List findRptAuthor(String hsql) throws AppException {
		return super.find(hsql);
	}

	/**
	 * @param roleOrUserid
	 * @param type
	 * @throws AppException
	 */
	public void deleteRptAuthorByIdAndType(Integer roleOrUserid, int type)
			throws AppException {
		// Removes every record whose roleoruserid and usertype both match, using the base class's
		// delete that takes an HQL string.
		this.delete("from RptAuthorDTO a where a.roleoruserid = " + roleOrUserid
				+ " and a.usertype = " + type);
	}

	/**
	 * @param rptid
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public List findRptAuthorByIdAndType(Integer rptid, int type)
			throws AppException {
		// Despite the parameter name, the filter is on roleoruserid, not reportid, combined with
		// usertype.
		return this.find("from RptAuthorDTO a where a.roleoruserid = " + rptid
				+ " and a.usertype = " + type);
	}
}
