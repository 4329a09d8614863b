package gov.calridor.fasp2.buspa.agencytemp;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

/**
  * Interface Service for temporary agencies
  */
public interface IAgencyTempService {

	/**
	 * 获取机构信息列表
	 * @param finintorgGuid
	 * @return
	 * @throws AppException
	 */
	public List getFinintorgItem(String finintorgGuid) throws AppException;
}
