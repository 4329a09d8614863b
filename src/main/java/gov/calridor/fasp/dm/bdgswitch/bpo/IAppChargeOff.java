/*
 * Contract for charging off a set of yearly control records under one switch configuration passed
 * in the same call. Failures are reported as AppException.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;

import java.util.List;

public interface IAppChargeOff {
	/**
	 * 方法描述:按年份控制记录冲销
	 * <p>
	 * 
	 * @param:ctrlRecs原年份控制记录集合
	 * 		  scfg冲销配置信息
	 * @throws AppException
	 */
	void chargeOff(List ctrlRecs, GLSwitchCfgDTO scfg)throws AppException;
}
