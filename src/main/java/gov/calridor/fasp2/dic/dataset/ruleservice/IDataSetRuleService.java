package gov.calridor.fasp2.dic.dataset.ruleservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;

import java.util.List;

/**
 * Manages flow rules attached to a data set, keyed by data set guid or rule guid.
 */
public interface IDataSetRuleService {
	
	/**
	 * 在维度表中 增加数据流规规则 
	 * 
	 * @param dsGuid
	 * @param ruleList
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public boolean addDataSetRule(String dsGuid, List<DataSetRuleDTO> ruleList)
			throws DataSetAppException, AppException; 
	
	public boolean deleteDataSetRuleByGuid(String ruleGuid)
			throws DataSetAppException, AppException;
	
	/**
	 * Removes every rule belonging to one data set.
	 */
	public boolean deleteDataSetRulesByDataSetGuid(String dsGuid)
			throws DataSetAppException, AppException;
	
	/**
	 * 通过数据流guid 获取该数据流所有流向规则 
	 * 
	 * @param dsGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetRuleDTO> getDsRulesByDsGuid(String dsGuid)
			throws DataSetAppException, AppException;
	
	/**
	 * Looks up rules by the data set's element code instead of its guid.
	 */
	public List<DataSetRuleDTO> getDataSetRulesByDsElementcode(String elementcode) 
			throws DataSetAppException, AppException ;
	
	/**
	 * 通过数据流规则guid 获取数据流规则 
	 * 
	 * @param ruleGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public DataSetRuleDTO getDataSetRuleByGuid(String ruleGuid)
			throws DataSetAppException, AppException;
	
	
	
	/**
	 * Checks whether a range code is allowed for the given guid under that data set's rules.
	 */
	public boolean validateDataSetRangeIsLegal(String guid, String dsRangeCode)
			throws DataSetAppException, AppException ;
	
	
	
}
