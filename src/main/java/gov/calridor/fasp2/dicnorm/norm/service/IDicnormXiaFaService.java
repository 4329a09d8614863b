/*
 * Declares the issuing-side contract: one query that returns the issued state records for a given
 * norm package version.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;

import java.util.List;

public interface IDicnormXiaFaService {
	/**
	 * 查询下发信息版本 addtime version state 以及guid
	 * @return
	 * @throws AppException
	 */
	public List<NormStateDTO> getDicNormByVersion(String version) throws NormAppException,AppException;
}
