/*
 * Manages data-check rule categories, one per table code, together with their sub-rules, and
 * validates records against them. Category and sub-rule storage goes through the DAO. Before a
 * sub-rule is stored, its scope rule is first created, updated or deleted through the scope
 * configuration service, so the sub-rule carries the right scope id. checkData finds the category
 * for a table, collects each sub-rule's scope id, and asks the scope matcher which records fail.
 * It then throws a single AppException that lists every failing record. The DAO, the scope
 * configuration service and the scope matcher must all be injected before use.
 */
package gov.calridor.fasp.rule.datacheck.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.datacheck.dao.IDataCheckRuleDAO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataCheckRuleBO {

	private IDataCheckRuleDAO dataCheckRuleDAO;

	private IScopeRuleCfgService theScopeRuleService;

	private IScopeRule theScopeRule;

	public DataCheckRuleBO() {
	}

	// 设置 dao
	public void setDataCheckRuleDAO(IDataCheckRuleDAO dataCheckRuleDAO) {
		this.dataCheckRuleDAO = dataCheckRuleDAO;
	}

	// ***********************类别处理方法*************************
	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException {
		return dataCheckRuleDAO.findCls(datacheckruleid);
	}

	public DataCheckRuleDTO findClsByCode(String code) throws AppException {
		return dataCheckRuleDAO.findClsByCode(code);
	}

	/**
	 * The category is reloaded from storage, and the delete is refused while that stored copy
	 * still has any sub-rules. A category that is not found is still passed to the DAO delete.
	 */
	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException {
		DataCheckRuleDTO tempdataCheckRuleDTO = findCls(dataCheckRuleDTO
				.getDatacheckruleid());
		if (tempdataCheckRuleDTO != null
				&& tempdataCheckRuleDTO.getDatacheckrulesubset().size() > 0)
			throw new AppException("0",
					"此类别下面已经存在数据校验规则不能删除。");

		dataCheckRuleDAO.deleteCls(dataCheckRuleDTO);
	}

	/**
	 * The table code works as a unique key: creation is refused when another category with a
	 * different id already uses it. A stored record with the same id is let through.
	 */
	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO)
			throws AppException {
		DataCheckRuleDTO olddataCheckRuleDTO = dataCheckRuleDAO
				.findClsByCode(dataCheckRuleDTO.getTablecode());
		if (olddataCheckRuleDTO != null
				&& olddataCheckRuleDTO.getDatacheckruleid() != dataCheckRuleDTO
						.getDatacheckruleid())
			throw new AppException("0", new StringBuilder("已存在表名=[").append(
					dataCheckRuleDTO.getTablecode()).append("]记录！").toString());

		return dataCheckRuleDAO.createCls(dataCheckRuleDTO);
	}

	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO)
			throws AppException {
		return dataCheckRuleDAO.UpdateCls(dataCheckRuleDTO);
	}

	// *********************** 下游方法 *************************
	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO)
			throws AppException {

		// The sub-rule is removed first, and only then its scope rule, when it has one.
		dataCheckRuleDAO.delete(dataCheckRuleSubDTO);

		// 删除作用范围
		if (dataCheckRuleSubDTO.getScoperuleid() != null) {
			theScopeRuleService.deleteScopeRule(dataCheckRuleSubDTO
					.getScoperuleid());
		}

	}

	/**
	 * The scope is saved before the insert so that a newly created scope id is already set on the
	 * sub-rule when it is stored.
	 */
	public DataCheckRuleSubDTO create(
			DataCheckRuleSubDTO dataCheckRuleSubDTO, Set scopesubruleset)
			throws AppException {

		// 保存作用范围
		saveRule(dataCheckRuleSubDTO, scopesubruleset);

		// 保存入库
		return dataCheckRuleDAO.create(dataCheckRuleSubDTO);
	}

	public DataCheckRuleSubDTO update(
			DataCheckRuleSubDTO dataCheckRuleSubDTO, Set scopesubruleset)
			throws AppException {
		// 保存作用范围
		saveRule(dataCheckRuleSubDTO, scopesubruleset);
		// 保存入库
		return dataCheckRuleDAO.update(dataCheckRuleSubDTO);
	}

	/**
	 * A scope id of 0 is treated as having no scope. With no id, a non-empty set creates a type-11
	 * scope rule, and an empty or null set leaves the sub-rule unscoped. With an existing id, a
	 * non-empty set updates that scope rule, and an empty or null set deletes it and clears the
	 * id. Example: id 0 with an empty set ends with id null and nothing saved.
	 */
	private void saveRule(DataCheckRuleSubDTO dataCheckRuleSubDTO,
			Set scopesubruleset) throws AppException {

		if (dataCheckRuleSubDTO.getScoperuleid() != null
				&& dataCheckRuleSubDTO.getScoperuleid().intValue() == 0)
			dataCheckRuleSubDTO.setScoperuleid(null);
		// 保存作用范围
		if (dataCheckRuleSubDTO.getScoperuleid() == null) {
			// 新作用范围，保存作用范围
			if (scopesubruleset != null && scopesubruleset.size() > 0) {
				RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
				// TODO 定义数据校验规则类型常数
				scopeContextRule.setRuletypeid(11); // 数据校验规则类型=11
				scopeContextRule.setScopesubruleset(scopesubruleset);
				scopeContextRule.setRemark("数据校验规则");
				int defaultruid = theScopeRuleService
						.createScopeRule(scopeContextRule);
				// When the service returns an id of zero or below, scoperuleid stays null.
				if (defaultruid > 0) {
					dataCheckRuleSubDTO.setScoperuleid(new Integer(defaultruid));
				}
			}
		} else {
			if (scopesubruleset != null && scopesubruleset.size() > 0) {
				RuScopeMainDTO scopeContextRule = new RuScopeMainDTO();
				// TODO 定义数据校验规则类型常数
				scopeContextRule.setRuletypeid(11); // 数据校验规则类型=11
				scopeContextRule.setScopesubruleset(scopesubruleset);
				scopeContextRule.setScoperuleid(dataCheckRuleSubDTO
						.getScoperuleid());
				theScopeRuleService.updateScopeRule(scopeContextRule);
			} else {
				theScopeRuleService.deleteScopeRule(dataCheckRuleSubDTO
						.getScoperuleid());
				dataCheckRuleSubDTO.setScoperuleid(null);
			}
		}

	}

	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException {
		return dataCheckRuleDAO.find(datacheckrulesubid);
	}

	public DataCheckRuleSubDTO findByCode(String code) throws AppException {
		return dataCheckRuleDAO.findByCode(code);
	}

	/*
	 * 数据校验，检查单据tablecode数据是否符合规则; data:校验数据
	 */
	public void checkData(String tablecode, Object data) throws AppException {
		// 构造List列表
		List datalist = new ArrayList();
		// The single record is wrapped in a list, so in any error message it is reported as record
		// 1.
		datalist.add(data);
		// 进行数据校验
		checkData(tablecode, datalist);
	}

	/*
	 * 数据校验，检查单据tablecode数据是否与规则一致
	 */
	public void checkData(String tablecode, List datas) throws AppException {
		// 根据表查询数据校验规则
		DataCheckRuleDTO dataCheckRuleDTO = dataCheckRuleDAO
				.findClsByCode(tablecode);
		// Returns without checking anything when the table has no category or the category has no
		// sub-rules.
		switch (dataCheckRuleDTO == null ? 0
				: dataCheckRuleDTO.getDatacheckrulesubset() == null ? 0
						: dataCheckRuleDTO.getDatacheckrulesubset().size()) {
		case 0:
			return;
		}
		// 具有有效的数据校验规则,将其作用范围组织为列表
		List ruleidset = new ArrayList();
		Map ruleMap = new HashMap();
		Iterator it = dataCheckRuleDTO.getDatacheckrulesubset().iterator();
		while (it.hasNext()) {
			DataCheckRuleSubDTO dataCheckRuleSubDTO = (DataCheckRuleSubDTO) it
					.next();
			// If two sub-rules share a scope id, the map keeps only the last code-name label for
			// that id.
			ruleidset.add(dataCheckRuleSubDTO.getScoperuleid());
			ruleMap.put(dataCheckRuleSubDTO.getScoperuleid(), new StringBuilder(
					String.valueOf(dataCheckRuleSubDTO.getCode())).append("-")
					.append(dataCheckRuleSubDTO.getName()).toString());
		}

		// 进行数据校验;非0值为不匹配的作用范围id
		int[] matchRule = theScopeRule.matchRuleIds(ruleidset, datas, tablecode,
				new StringBuilder("DATACHECK_").append(
						tablecode.toUpperCase()).toString());
		// 处理错误数据
		StringBuffer strMessage = new StringBuffer("有以下数据不匹配数据校验规则:\n");
		boolean hasError = false;
		// Each array position stands for one record, in the order of datas. A nonzero value is the
		// scope id that record failed, and it is looked up in ruleMap to give the code-name label.
		// Example: {0, 57} adds a single line for record 2, naming the sub-rule whose scope id is
		// 57.
		for (int i = 0; i < matchRule.length; i++) {
			if (matchRule[i] != 0) {
				hasError = true;
				strMessage.append("第【").append(i + 1).append("】记录，不符合规则:")
						.append(tablecode).append(",").append(
								(String) ruleMap.get(new Integer(matchRule[i])))
						.append(";\n");
			}
		}
		// 有错误，抛出异常
		if (hasError)
			throw new AppException("0", strMessage.toString());

	}

	public List findAllMain() throws AppException {
		return dataCheckRuleDAO.findAllMain();
	}

	public List findAllSub() throws AppException {
		return dataCheckRuleDAO.findAllSub();
	}

	public IScopeRuleCfgService getTheScopeRuleService() {
		return theScopeRuleService;
	}

	public void setTheScopeRuleService(
			IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}

	public IDataCheckRuleDAO getDataCheckRuleDAO() {
		return dataCheckRuleDAO;
	}

	public IScopeRule getTheScopeRule() {
		return theScopeRule;
	}

	public void setTheScopeRule(IScopeRule theScopeRule) {
		this.theScopeRule = theScopeRule;
	}

}
