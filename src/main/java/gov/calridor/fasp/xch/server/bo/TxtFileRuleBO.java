/*
 * Business logic for text file rules, each linked to one data type. Lookups, deletes and writes go
 * to TxtFileRuleDAO. Adding a rule first resolves its data type through DataTypeDAO, and updating
 * one merges the argument onto the stored rule before saving it. A missing data type or rule is
 * logged and raised as AppException code 210001. Both DAOs are injected through the setters.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.TxtFileRuleDAO;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFileRuleBO {
	private static Log log = LogFactory.getLog(TxtFileRuleBO.class);
	
	private TxtFileRuleDAO txtFileRuleDAO;
	private DataTypeDAO dataTypeDAO;
	
	public void setTxtFileRuleDAO(TxtFileRuleDAO txtFileRuleDAO) {
		this.txtFileRuleDAO = txtFileRuleDAO;
	}
	
	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}

	public TxtFileRule findTxtFileRuleById(Integer txtFileRuleId) {
		return txtFileRuleDAO.findTxtFileRuleById(txtFileRuleId);
	}

	/**
	 * Returns a single rule per data type, whatever the DAO finds for that id.
	 */
	public TxtFileRule findTxtFileRuleByDataTypeId(Integer dataTypeId)
			throws AppException{
		return txtFileRuleDAO.findTxtFileRuleByDataTypeId(dataTypeId);
	}

	/**
	 * Without a stored data type for dataTypeId nothing is inserted. Otherwise the argument is
	 * linked to that data type and the DAO's new id is returned.
	 */
	public Integer addTxtFileRule(TxtFileRule txtFileRule, Integer dataTypeId)
			throws AppException{
		//先要查找相关的数据类型存在不?
		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if(dataType==null) {
			String errorMessage ="找不到数据类型[dataTypeId="+dataTypeId+"]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		txtFileRule.setDataType(dataType);
		return txtFileRuleDAO.addTxtFileRule(txtFileRule);
		
	}

	/**
	 * checkTxtFileRule runs with mode 1 before the lookup. The stored rule then receives the
	 * argument's properties through ExchUtils.copyProperties, and that stored instance is what
	 * gets saved.
	 */
	public void updateTxtFileRule(TxtFileRule txtFileRule) throws AppException {
		//首先检查对数据对象有效性
		this.checkTxtFileRule(txtFileRule, 1);
		
		Integer txtFileRuleId=txtFileRule.getTxtFileRuleId();
		TxtFileRule oldTxtFileRule = txtFileRuleDAO.findTxtFileRuleById(txtFileRuleId);
		if(oldTxtFileRule==null) {
			String errorMessage ="找不到TXT文件规则[txtFileRuleId="+txtFileRuleId+"]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);						
		}
		ExchUtils.copyProperties(oldTxtFileRule, txtFileRule);
		txtFileRuleDAO.updateTxtFileRule(oldTxtFileRule);		
	}
	/**
	 * Deletes by id directly, with no lookup, so what happens for an unknown id is up to the DAO.
	 */
	public void deleteTxtFileRule(Integer txtFileRuleId) throws AppException {
		txtFileRuleDAO.deleteTxtFileRule(txtFileRuleId);
	}
	private void checkTxtFileRule(TxtFileRule txtFieldRule, int i) throws AppException {
	}
}
