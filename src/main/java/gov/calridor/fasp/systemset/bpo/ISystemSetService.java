package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.Date;
import java.util.List;

/**
 * Service view of the system parameter operations.
 */
public interface ISystemSetService {

	List findAllSystemSet();

	SystemSetDTO findSystemSetByCode(String code);
	
	/**当前年度+1 的年度
	 * @return String 格式的年度
	 * @throws AppException 
	 */
	String findNextYear() throws AppException; 
	/**当前年度-1的年度
	 * @throws AppException 
	 * @return String 格式的年度
	 * */
	String findLastYear() throws AppException ;
	
	void updateSystemSet(List systemSetList);

	/**
	 * Returns null if the stored accounting date does not parse.
	 */
	Date getAcctdate();
	
	/**
	 * 更新机构权限
	 * @param systemSetList
	 */
	void updateOganDataRight(List systemSetList) throws AppException;
	
	/**
	 * 修改zip压缩级别
	 * @param level 1-9
	 */
	void changeZipLevel(int level) throws AppException;
}
