package gov.calridor.fasp2.dicnorm.dataset.rule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRuleDTO;

import java.util.Collection;
import java.util.List;

/**
 * Rule service for a data set, keyed by the data set guid and a version string; every method takes
 * the version so reads and writes stay within one version.
 */
public interface IDataSetRuleService {
	/**
	 * 新增、编辑业务要素精细数据规则
	 * @param dsguid 业务要素主键
	 * @param dataSetRules 规则对象或对象集合
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSetRule(String dsguid, Collection<DataSetRuleDTO> dataSetRules, String version)throws DataSetAppException, AppException ;
	
	/**
	 * 删除业务要素精细数据规则
	 * @param guid 规则对象的主键（DataSetRuleDTO.guid）集合
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDataSetRuleByGuid(Collection<String> guid, String version)throws DataSetAppException, AppException;
	
	/**
	 * 根据数据要素主键，删除所有业务要素精细数据规则
	 * @param dsguid
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDataSetRulesByDataSetGuid(String dsguid, String version)throws DataSetAppException, AppException;
	
	/**
	 * 根据数据要素主键，删除部分业务要素精细数据规则
	 * @param dsGuid
	 * @param rangeGuidlist
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean deleteDataSetRulesByDataSetGuid(String dsGuid,Collection<String> rangeGuidlist, String version)throws DataSetAppException, AppException;
	
	/**
	 * 根据业务要素主键，查询业务要素的所有规则
	 * @param dsguid 业务要素主键
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetRuleDTO> getDsRulesByDsGuid(String dsguid, String version) throws DataSetAppException, AppException ;
	
	/**
	 * 根据规则对象主键，查询业务要素精细数据规则
	 * @param guid
	 * @param version 适用年度（版本号）
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DataSetRuleDTO getDataSetRuleByGuid(String guid, String version) throws DataSetAppException, AppException ;
	
}
