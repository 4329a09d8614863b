package gov.calridor.fasp2.fsb.change.dbsource.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.change.dbsource.dto.DbsourceDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeManageDTO;

import java.util.List;

/**
 * The Interface IDbsourceDAO.
 */
public interface IDbsourceDAO {

	/**
	 * Creates the dbsource.
	 * 
	 * @param dbsourceDTO
	 *            the dbsource DTO
	 * @throws AppException
	 *             the app exception
	 */
	void createDbsource(DbsourceDTO dbsourceDTO) throws AppException;

	/**
	 * Update dbsource.
	 * 
	 * @param dbsourceDTO
	 *            the dbsource DTO
	 * @throws AppException
	 *             the app exception
	 */
	void updateDbsource(DbsourceDTO dbsourceDTO) throws AppException;

	/**
	 * Delete dbsources.
	 * 
	 * @param guids
	 *            the guids
	 * @throws AppException
	 *             the app exception
	 */
	void deleteDbsources(String[] guids) throws AppException;

	/**
	 * Gets the all dbsources.
	 * 
	 * @return the all dbsources
	 * @throws AppException
	 *             the app exception
	 */
	List<DbsourceDTO> getAllDbsources() throws AppException;

	/**
	 * Gets the dbsource by guid.
	 * 
	 * @param guid
	 *            the guid
	 * @return the dbsource by guid
	 * @throws AppException
	 *             the app exception
	 */
	DbsourceDTO getDbsourceByGuid(String guid) throws AppException;

	public List findDbsourceByCondition(String condition);

	public List<FsbChangeManageDTO> findChangeByDbsource(
			String dbscourceguid) throws AppException;
}
