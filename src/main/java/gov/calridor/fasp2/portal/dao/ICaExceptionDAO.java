package gov.calridor.fasp2.portal.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.portal.dto.CaExceptionDTO;

import java.util.List;

/**
 * Read access to CA failure records and the guidance shown for them.
 */
public interface ICaExceptionDAO {
	
	/**
	 * 用于查出所有CA异常
	 * @return
	 * @throws AppException
	 */
	List<CaExceptionDTO> findAllExceptions() throws AppException;
	
	/**
	 * 通过各种CA失败信息的guid还有，查出的失败信息页面失败指导
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	List<CaExceptionDTO> findExceptionsByGuid(String guid) throws AppException;
}
