/*
 * Exposes data check rule operations to callers by delegating every call unchanged to the injected
 * DataCheckRuleBO, adding no logic of its own. The setter must run before any other method, since
 * each method dereferences that field. Main rules, sub rules with their scope sets, and data
 * checking by table code all go through this single delegate.
 */
package gov.calridor.fasp.rule.datacheck.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.bo.DataCheckRuleBO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;

import java.util.List;
import java.util.Set;

/**
 * 类DataCheckRuleBPO为数据检查规则BPO实现类
 */
public class DataCheckRuleBPO implements IDataCheckRuleBPO {

	/**
	 * Only collaborator; it stays null until setDataCheckRuleBO is called, and any delegating call
	 * made before that throws NullPointerException.
	 */
	private DataCheckRuleBO dataCheckRuleBO;

	/**
	 * Injection point for the delegate; calling it again replaces the target for every later call.
	 */
	public void setDataCheckRuleBO(DataCheckRuleBO dataCheckRuleBO) {
		this.dataCheckRuleBO = dataCheckRuleBO;
	}

	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException {
		return dataCheckRuleBO.findCls(datacheckruleid);
	}

	public DataCheckRuleDTO findClsByCode(String tablecode) throws AppException {
			return dataCheckRuleBO.findClsByCode(tablecode);
	}

	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException {
		dataCheckRuleBO.deleteCls(dataCheckRuleDTO);
	}

	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException {
		return dataCheckRuleBO.createCls(dataCheckRuleDTO);
	}

	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException {
		return dataCheckRuleBO.UpdateCls(dataCheckRuleDTO);
	}

	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException {
		dataCheckRuleBO.delete(dataCheckRuleSubDTO);
	}

	/**
	 * The scope set travels with the sub rule into the BO, which decides how it is stored.
	 */
	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException {
		return dataCheckRuleBO.create(dataCheckRuleSubDTO,scopesubruleset);
	}

	/**
	 * Same hand-off as create, for an existing sub rule and its scope set.
	 */
	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException {
		return dataCheckRuleBO.update(dataCheckRuleSubDTO,scopesubruleset);
	}

	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException {
		return dataCheckRuleBO.find(datacheckrulesubid);
	}

	public DataCheckRuleSubDTO findByCode(String code) throws AppException {
		return dataCheckRuleBO.findByCode(code);
	}
	


	/**
	 * Overload chosen at compile time: an argument declared as Object lands here even if it holds
	 * a List at runtime.
	 */
	public void checkData(String tablecode, Object data)throws AppException {
		dataCheckRuleBO.checkData(tablecode, data);
	}

	/**
	 * Taken only when the argument's declared type is List, for checking a batch of records
	 * against one table's rules.
	 */
	public void checkData(String tablecode, List datas)throws AppException {
		dataCheckRuleBO.checkData(tablecode, datas);
	}

	public List findAllMain() throws AppException {
		return dataCheckRuleBO.findAllMain();
	}

	public List findAllSub() throws AppException {
		return dataCheckRuleBO.findAllSub();
	}

	/**
	 * Returns the same delegate instance the setter stored, or null if none was injected.
	 */
	public DataCheckRuleBO getDataCheckRuleBO() {
		return dataCheckRuleBO;
	}
	
}
