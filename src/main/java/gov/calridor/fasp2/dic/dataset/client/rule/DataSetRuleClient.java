/*
 * Forwards each data set rule operation unchanged to an IDataSetRuleService delegate held in a
 * field, so callers can depend on the interface while the real implementation is injected. The
 * setter must be called before any other method; until then the field is null and every call
 * throws NullPointerException. Arguments, return values and both declared exception types pass
 * through without checking, wrapping or catching.
 */
package gov.calridor.fasp2.dic.dataset.client.rule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dic.dataset.ruleservice.IDataSetRuleService;

import java.util.List;

/**
 * 
 * 数据集规则服务客户端
 * 
 */
public class DataSetRuleClient implements IDataSetRuleService {
	/**
	 * The delegate that receives every call and the only state this client holds; each setter call
	 * replaces it outright.
	 */
	private IDataSetRuleService dataSetRuleService;
	
	public void setDataSetRuleService(IDataSetRuleService dataSetRuleService) {
		this.dataSetRuleService = dataSetRuleService;
	}

	public boolean addDataSetRule(String dsGuid, List<DataSetRuleDTO> dsRules)
			throws DataSetAppException, AppException {
		return dataSetRuleService.addDataSetRule(dsGuid, dsRules);
	}

	public boolean deleteDataSetRuleByGuid(String dsRuleGuid)
			throws DataSetAppException, AppException {
		return dataSetRuleService.deleteDataSetRuleByGuid(dsRuleGuid);
	}

	public boolean deleteDataSetRulesByDataSetGuid(String dsGuid)
			throws DataSetAppException, AppException {
		return dataSetRuleService.deleteDataSetRulesByDataSetGuid(dsGuid);
	}

	public List<DataSetRuleDTO> getDsRulesByDsGuid(String dsGuid)
			throws DataSetAppException, AppException {
		return dataSetRuleService.getDsRulesByDsGuid(dsGuid);
	}

	public List<DataSetRuleDTO> getDataSetRulesByDsElementcode(
			String dsElementcode) throws DataSetAppException, AppException {
		return dataSetRuleService.getDataSetRulesByDsElementcode(dsElementcode);
	}

	public DataSetRuleDTO getDataSetRuleByGuid(String dsRuleGuid)
			throws DataSetAppException, AppException {
		return dataSetRuleService.getDataSetRuleByGuid(dsRuleGuid);
	}

	/**
	 * The boolean comes straight from the delegate; nothing here checks the two GUIDs against each
	 * other.
	 */
	public boolean validateDataSetRangeIsLegal(String dsGuid,
			String dsRangeGuid) throws DataSetAppException, AppException {
		return dataSetRuleService.validateDataSetRangeIsLegal(dsGuid, dsRangeGuid);
	}
}
