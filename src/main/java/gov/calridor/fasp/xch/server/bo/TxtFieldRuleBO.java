/*
 * Business logic for field rules that belong to a text file rule. Reads, deletes and writes go to
 * TxtFieldRuleDAO, while adding a rule first resolves its parent file rule through TxtFileRuleDAO
 * and attaches it to the new rule. Updates load the stored rule, copy the argument onto it and
 * save the loaded instance. Missing parents or records are logged and raised as AppException code
 * 210001. Finds and delete pass DAO results and failures through unchanged. Both DAOs come in
 * through the setters and must be set before use.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.TxtFieldRuleDAO;
import gov.calridor.fasp.xch.server.dao.TxtFileRuleDAO;
import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TxtFieldRuleBO {
	private static Log log = LogFactory.getLog(TxtFieldRuleBO.class);
	
	private TxtFieldRuleDAO txtFieldRuleDAO;
	private TxtFileRuleDAO txtFileRuleDAO;
	
	public void setTxtFieldRuleDAO(TxtFieldRuleDAO txtFieldRuleDAO) {
		this.txtFieldRuleDAO = txtFieldRuleDAO;
	}
	
	public void setTxtFileRuleDAO(TxtFileRuleDAO txtFileRuleDAO) {
		this.txtFileRuleDAO = txtFileRuleDAO;
	}

	/**
	 * Passes the DAO result through unchanged, including when no rule matches the id.
	 */
	public TxtFieldRule findTxtFieldRuleById(Integer txtFieldRuleId) {
		return txtFieldRuleDAO.findTxtFieldRuleById(txtFieldRuleId);
	}

	public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId)
			throws AppException{
		return txtFieldRuleDAO.findTxtFieldRuleByTxtFileRuleId(txtFileRuleId);
	}

	/**
	 * The parent file rule is looked up first so that a field rule is never inserted without one.
	 * The argument is modified to point at that parent, and the DAO's new id is returned.
	 */
	public Integer addTxtFieldRule(TxtFieldRule txtFieldRule,
			Integer txtFileRuleId) throws AppException{
		
		//先要查找相关的TXT文件规则存在不?
		TxtFileRule txtFileRule = txtFileRuleDAO.findTxtFileRuleById(txtFileRuleId);
		if(txtFileRule==null) {
			String errorMessage ="找不到应用系统[txtFileRuleId="+txtFileRuleId+"]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		txtFieldRule.setTxtFileRule(txtFileRule);
		
		return txtFieldRuleDAO.addTxtFieldRule(txtFieldRule);
		
	}
	

	/**
	 * checkTxtFieldRule is called with mode 1 before the stored rule is fetched, so any
	 * AppException it raises stops the update before it reaches the DAO.
	 */
	public void updateTxtFieldRule(TxtFieldRule txtFieldRule)
			throws AppException {
		//首先检查对数据对象有效性
		this.checkTxtFieldRule(txtFieldRule, 1);
		
		Integer txtFieldRuleId = txtFieldRule.getTxtFieldRuleId();
		TxtFieldRule oldTxtFieldRule =txtFieldRuleDAO.findTxtFieldRuleById(txtFieldRuleId);
		if(oldTxtFieldRule==null) {
			String errorMessage ="找不到TXT字段规则[txtFieldRuleId="+txtFieldRuleId+"]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);						
		}
		// The argument is copied onto the loaded rule, and that loaded rule, not the argument, is
		// the one passed to the DAO for saving.
		ExchUtils.copyProperties(oldTxtFieldRule, txtFieldRule);
		txtFieldRuleDAO.updateTxtFieldRule(oldTxtFieldRule);
		
	}

	/**
	 * There is no existence check, unlike update, so what happens for an unknown id is decided by
	 * the DAO.
	 */
	public void deleteTxtFieldRule(Integer txtFieldRuleId) throws AppException {
		txtFieldRuleDAO.deleteTxtFieldRule(txtFieldRuleId);
	}
	private void checkTxtFieldRule(TxtFieldRule txtFieldRule, int i) throws AppException {
	}
}
